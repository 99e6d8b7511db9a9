package com.lc.ibps.components.im.service;

import com.lc.ibps.components.im.model.IImGroup;
import com.lc.ibps.components.im.model.IImGroupMember;
import com.lc.ibps.components.im.model.IImUser;

import java.util.Date;

/**
 * IM持久化服务接口。
 * 
 * @see IImUser
 * @see IImGroup
 * @see IImGroupMember
 * 
 *
 */
public interface IImPersistenceService {
	
	/**
	 * 保存用户。
	 * @param user
	 */
	void saveUser(IImUser user);
	
	/**
	 * 保存用户
	 * @param json
	 */
	void saveUser(String json);
	
	/**
	 * 级联保存用户群组。
	 * @param group
	 */
	void saveGroupCascade(IImGroup group);
	
	/**
	 * 级联保存用户群组。
	 * @param json
	 */
	void saveGroupCascade(String json);
	
	/**
	 * 保存用户群组用户。
	 * @param groupMember
	 */
	void saveGroupMember(IImGroupMember groupMember);
	
	/**
	 * 保存用户群组用户。
	 * @param json
	 */
	void saveGroupMember(String json);
	
	/**
	 * 保存消息记录。
	 * @param json
	 * @return 保存成功返回保存的消息对象id，失败则返回空字符串("")
	 */
	String saveMessageJson(String json);
	
	/**
	 * 修改消息为已读取。
	 * @param id
	 */
	void updateMessage2Readed(String id);
	
	/**
	 * 修改消息为已读取。
	 * @param sendId
	 * @param recvId
	 * @param relId
	 * @param readTime
	 * @param relType
	 */
	void updateMessage2Readed(String sendId, String recvId, String relId, Date readTime, String relType);
	
	/**
	 * 修改消息为已读取。
	 * @param sendId
	 * @param recvId
	 * @param relId
	 * @param readTime
	 * @param relType
	 */
	void updateMessage2Readed(String sendId, String recvId, String relId, String readTime, String relType);
}
