package com.lc.ibps.components.im.service;

import com.lc.ibps.api.base.page.Page;

import java.util.Date;
import java.util.List;

/**
 * IM查询服务接口。
 * @see com.lc.ibps.components.im.model.IImUser
 * @see com.lc.ibps.components.im.model.IImGroup
 * @see com.lc.ibps.components.im.model.IImGroupMember
 * 
 *
 */
public interface IImService {

	/**
	 * 获取消息。
	 * @param id
	 * @return
	 */
	String getMessageJson(String id);

	/**
	 * 根据发送人查询消息。
	 * @param sendId
	 * @return
	 */
	String findMsgBySendIdJson(String sendId);
	
	/**
	 * 根据接收人查询未读取的消息，包括：个人消息（收件箱）、群组消息、系统消息，系统通知消息（票据即将过期）。
	 * @param recvId
	 * @return
	 */
	String findMsgByRecvIdJson(String recvId);

	/**
	 * 根据关联ID和关联类型获取消息。
	 * @param relId
	 * @param relType 关联类型：群组(G)、中转站(T)、邮箱(M)、系统(S)、系统级别：（系统（S）>邮箱（M）中转站（T）>群组（G））
	 * @return
	 */
	String findMsgByRelIdJson(String relId, String relType);

	/**
	 * 根据接收者ID和关联类型获取未读取的消息，包括：个人消息（收件箱）、群组消息、系统消息，系统通知消息（票据即将过期）。
	 * @param recvId
	 * @param relType
	 * @return
	 */
	String findMsgByRecvIdJson(String recvId, String relType);
	
	/**
	 * 根据关联类型获取消息。
	 * @param relType
	 * @return
	 */
	String findMsgByTypeJson(String relType);
	
	/**
	 * 根据发送者ID和关联类型获取消息
	 * @param sendId
	 * @param relType
	 * @return
	 */
	String findMsgBySendIdTypeJson(String sendId, String relType);
	
	/**
	 * 根据接收者ID和关联类型获取消息
	 * @param recvId
	 * @param relType
	 * @return
	 */
	String findMsgByRecvIdTypeJson(String recvId, String relType);
	
	/**
	 * 根据关联ID、用户ID和关联类型获取消息
	 * @param relId
	 * @param userId
	 * @param relType
	 * @return
	 */
	String findMsgByRelIdTypeJson(String relId, String userId, String relType);
	
	/**
	 * 查询聊记录表（即时通讯消息表），关联3个字段为【发送者ID（senderId）作为列表索引，关联ID（relId）用于区分不同的聊天窗口，关联类型（relType）用于区分群聊、中转】。
	 * @param senderId 聊天用户的IM服务器的唯一ID，表格的INDEX，便于索引和查询。
	 * @param receiverId 群ID或另一个用户ID
	 * @param relType 关联类型：群组(G)、中转站(T)、邮箱(M)、系统(S)、系统级别：（系统（S）>邮箱（M）中转站（T）>群组（G））
	 * @param page
	 * @return
	 */
	String queryChatLogJson(String senderId, String receiverId, String relType, Page page);
	
	/**
	 * 根据接收者ID、关联ID和关联类型获取消息
	 * @param recvId 接收人ID
	 * @param relid 关联ID
	 * @param relType 关联类型
	 * @return
	 */
	String findMsgByRecvIdTypeJson(String recvId, String relid, String relType);
	
	/**
	 * 根据用户ID、关联ID，关联类型和起始时间获取消息
	 * @param userId
	 * @param relid
	 * @param relType
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	String findMsgByRelIdTypeJson(String relid, String userId, String relType, Date startTime, String endTime);
	
	/**
	 * 获取群组。
	 * @param groupId
	 * @return
	 */
	String getGroupJson(String groupId);

	/**
	 * 获取所有群组。
	 * @return
	 */
	String findAllGroupJson();

	/**
	 * 根据群组类型获取群组。
	 * @return
	 */
	String findGroupByTypeJson(String type);

	/**
	 * 根据群组创建者获取群组。
	 * @return
	 */
	String findGroupByOwnerIdJson(String createUserId);
	
	/**
	 * 根据群组创建者和类型获得群组
	 * @param createUserId
	 * @param type
	 * @return
	 */
	String findGroupByOwnerIdJson(String createUserId, String type);

	/**
	 * 获取当前用户信息。
	 * @return
	 */
	String getCurrUserJson();

	/**
	 * 获取用户。
	 * @return
	 */
	String getUserJson(String subject, String authType);

	/**
	 * 获取所有用户。
	 * @return
	 */
	String findAllUserJson();

	/**
	 * 根据名称模糊获取用户。
	 * @return
	 */
	String findUserJson(String subject);

	/**
	 * 根据ID批量获取用户信息。
	 * @param subject
	 * @param authType
	 * @return
	 */
	String findUserByIdJson(String subject, String authType);

	/**
	 * 根据ID集合批量获取用户信息。
	 * @param subjects
	 * @param authType
	 * @return
	 */
	String findUserByIdsJson(List<String> subjects, String authType);

	/**
	 * 根据群组批量获取用户。
	 * @param groupId
	 * @return
	 */
	String findUserByGroupIdJson(String groupId);
	
	/**
	 * 根据群组批量获取用户。
	 * @param groupId
	 * @param type
	 * @return
	 */
	String findUserByGroupIdJson(String groupId, String type);
	
	/**
	 * 查询聊天记录分页总数（即时通讯消息表），关联3个字段为【发送者ID（senderId）作为列表索引，关联ID（relId）用于区分不同的聊天窗口，关联类型（relType）用于区分群聊、中转】。
	 * @param senderId 聊天用户的IM服务器的唯一ID，表格的INDEX，便于索引和查询。
	 * @param receiverId 群ID或另一个用户ID
	 * @param relType 关联类型：群组(G)、中转站(T)、邮箱(M)、系统(S)、系统级别：（系统（S）>邮箱（M）中转站（T）>群组（G））
	 * @param pageSize
	 * @return
	 */
	int chatLogPageTotal(String senderId, String receiverId, String relType, int pageSize);
	
	/**
	 * 查询聊天记录总数（即时通讯消息表），关联3个字段为【发送者ID（senderId）作为列表索引，关联ID（relId）用于区分不同的聊天窗口，关联类型（relType）用于区分群聊、中转】。
	 * @param senderId
	 * @param receiverId
	 * @param relType
	 * @return
	 */
	int chatLogTotal(String senderId, String receiverId, String relType);
}
