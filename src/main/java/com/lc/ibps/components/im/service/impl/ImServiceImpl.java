/*
 * Stores and queries IM users, groups, members and messages over JDBC, and returns results as JSON
 * text. Queries go through list or one, whose row mapper keys each row by its camelCase column
 * name before the shared ObjectMapper serializes it. Save methods turn JSON text or a model object
 * into a map and pass it to save. save deletes any row with the same id and then inserts the map,
 * so saving again replaces the row.
 */
package com.lc.ibps.components.im.service.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.components.im.model.IImGroup;
import com.lc.ibps.components.im.model.IImGroupMember;
import com.lc.ibps.components.im.model.IImUser;
import com.lc.ibps.components.im.service.IImPersistenceService;
import com.lc.ibps.components.im.service.IImService;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.support.JdbcUtils;
import tools.jackson.databind.ObjectMapper;

import javax.sql.DataSource;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** IM查询与持久化服务的JDBC实现。 */
public class ImServiceImpl implements IImService, IImPersistenceService {

	/** 当前用户ID，由调用者为本线程设置。 */
	public static final ThreadLocal<String> CURR_USER_ID = new ThreadLocal<>();

	/**
	 * LOG binds send_id, rel_id and rel_type in that order; callers pass the receiver or relation
	 * id as the second argument.
	 */
	private static final String MSG = "select * from im_message where ";
	private static final String LOG = " from im_message where send_id = ? and rel_id = ? and rel_type = ?";
	private static final String GROUP = "select * from im_group";
	private static final String USER = "select * from im_user where ";
	private static final String GROUP_USER = USER + "id in (select user_id from im_group_member where group_id = ?)";

	private final JdbcTemplate jdbcTemplate;
	private final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Keys become camelCase, e.g. SEND_TIME becomes sendTime, which matches the keys that save
	 * accepts.
	 */
	private final ColumnMapRowMapper rowMapper = new ColumnMapRowMapper() {
		@Override
		protected String getColumnKey(String columnName) {
			return JdbcUtils.convertUnderscoreNameToPropertyName(columnName);
		}
	};

	public ImServiceImpl(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Serializes all rows as a JSON array; a query with no rows gives [].
	 */
	private String list(String sql, Object... args) {
		return mapper.writeValueAsString(jdbcTemplate.query(sql, rowMapper, args));
	}

	/**
	 * Returns the first row as a JSON object, or null when no row matches.
	 */
	private String one(String sql, Object... args) {
		return jdbcTemplate.query(sql, rowMapper, args).stream().findFirst().map(mapper::writeValueAsString).orElse(null);
	}

	/**
	 * JSON text is parsed into a map, while model objects and maps are converted through Jackson.
	 * Malformed JSON throws an unchecked Jackson exception.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> map(Object value) {
		return value instanceof String json ? mapper.readValue(json, Map.class) : mapper.convertValue(value, Map.class);
	}

	/**
	 * A missing or null id gets a random UUID. SimpleJdbcInsert matches table columns to map keys
	 * by name or camelCase form, so sendId fills send_id and keys without a column, such as
	 * members, are dropped. The id is returned as text.
	 */
	private String save(String table, Map<String, Object> row) {
		row.putIfAbsent("id", UUID.randomUUID().toString());
		String id = String.valueOf(row.get("id"));
		jdbcTemplate.update("delete from " + table + " where id = ?", id);
		new SimpleJdbcInsert(jdbcTemplate).withTableName(table).execute(new MapSqlParameterSource(row));
		return id;
	}

	/**
	 * Deletes all of the group's members, then inserts the members list with groupId forced to
	 * this group. The list therefore replaces the stored set, and a group saved without a members
	 * list keeps no members.
	 */
	private void saveGroup(Map<String, Object> group) {
		String groupId = save("im_group", group);
		jdbcTemplate.update("delete from im_group_member where group_id = ?", groupId);
		if (group.get("members") instanceof List<?> members) {
			for (Object member : members) {
				Map<String, Object> row = map(member);
				row.put("groupId", groupId);
				save("im_group_member", row);
			}
		}
	}

	/**
	 * Only the exact value account selects the account column; null or any other value means id.
	 */
	private String authColumn(String authType) {
		return "account".equals(authType) ? "account" : "id";
	}

	public void saveUser(IImUser user) {
		save("im_user", map(user));
	}

	public void saveUser(String json) {
		save("im_user", map(json));
	}

	public void saveGroupCascade(IImGroup group) {
		saveGroup(map(group));
	}

	public void saveGroupCascade(String json) {
		saveGroup(map(json));
	}

	/**
	 * A member without an id is always inserted as a new row; the group's other members are
	 * untouched.
	 */
	public void saveGroupMember(IImGroupMember groupMember) {
		save("im_group_member", map(groupMember));
	}

	public void saveGroupMember(String json) {
		save("im_group_member", map(json));
	}

	/**
	 * A missing or null sendTime becomes the current time. Any runtime failure, such as malformed
	 * JSON or a failed insert, returns an empty string.
	 */
	public String saveMessageJson(String json) {
		try {
			Map<String, Object> row = map(json);
			row.putIfAbsent("sendTime", new Date());
			return save("im_message", row);
		} catch (RuntimeException e) {
			return "";
		}
	}

	public void updateMessage2Readed(String id) {
		jdbcTemplate.update("update im_message set read_time = ? where id = ?", new Date(), id);
	}

	/**
	 * Only rows that are still unread change, so earlier read times are kept.
	 */
	public void updateMessage2Readed(String sendId, String recvId, String relId, Date readTime, String relType) {
		jdbcTemplate.update("update im_message set read_time = ? where send_id = ? and recv_id = ? and rel_id = ? and rel_type = ? and read_time is null",
				readTime, sendId, recvId, relId, relType);
	}

	/**
	 * readTime must be in a form that Timestamp.valueOf accepts, or IllegalArgumentException is
	 * thrown.
	 */
	public void updateMessage2Readed(String sendId, String recvId, String relId, String readTime, String relType) {
		updateMessage2Readed(sendId, recvId, relId, Timestamp.valueOf(readTime), relType);
	}

	public String getMessageJson(String id) {
		return one(MSG + "id = ?", id);
	}

	public String findMsgBySendIdJson(String sendId) {
		return list(MSG + "send_id = ?", sendId);
	}

	/**
	 * Returns unread messages only; findMsgByRecvIdTypeJson also returns messages that have been
	 * read.
	 */
	public String findMsgByRecvIdJson(String recvId) {
		return list(MSG + "recv_id = ? and read_time is null", recvId);
	}

	public String findMsgByRelIdJson(String relId, String relType) {
		return list(MSG + "rel_id = ? and rel_type = ?", relId, relType);
	}

	public String findMsgByRecvIdJson(String recvId, String relType) {
		return list(MSG + "recv_id = ? and rel_type = ? and read_time is null", recvId, relType);
	}

	public String findMsgByTypeJson(String relType) {
		return list(MSG + "rel_type = ?", relType);
	}

	public String findMsgBySendIdTypeJson(String sendId, String relType) {
		return list(MSG + "send_id = ? and rel_type = ?", sendId, relType);
	}

	public String findMsgByRecvIdTypeJson(String recvId, String relType) {
		return list(MSG + "recv_id = ? and rel_type = ?", recvId, relType);
	}

	/**
	 * userId binds to send_id and relId binds to rel_id.
	 */
	public String findMsgByRelIdTypeJson(String relId, String userId, String relType) {
		return list("select *" + LOG, userId, relId, relType);
	}

	/**
	 * Offset is (pageNo - 1) * pageSize: page 2 of size 2 gives limit 2 offset 2, so the page
	 * starts at the third message by send time.
	 */
	public String queryChatLogJson(String senderId, String receiverId, String relType, Page page) {
		return list("select *" + LOG + " order by send_time limit ? offset ?", senderId, receiverId, relType,
				page.getPageSize(), (page.getPageNo() - 1) * page.getPageSize());
	}

	public String findMsgByRecvIdTypeJson(String recvId, String relid, String relType) {
		return list(MSG + "recv_id = ? and rel_id = ? and rel_type = ?", recvId, relid, relType);
	}

	/**
	 * between includes both bounds; endTime is parsed with Timestamp.valueOf.
	 */
	public String findMsgByRelIdTypeJson(String relid, String userId, String relType, Date startTime, String endTime) {
		return list("select *" + LOG + " and send_time between ? and ?", userId, relid, relType, startTime, Timestamp.valueOf(endTime));
	}

	public String getGroupJson(String groupId) {
		return one(GROUP + " where id = ?", groupId);
	}

	public String findAllGroupJson() {
		return list(GROUP);
	}

	public String findGroupByTypeJson(String type) {
		return list(GROUP + " where type = ?", type);
	}

	public String findGroupByOwnerIdJson(String createUserId) {
		return list(GROUP + " where owner_id = ?", createUserId);
	}

	public String findGroupByOwnerIdJson(String createUserId, String type) {
		return list(GROUP + " where owner_id = ? and type = ?", createUserId, type);
	}

	/**
	 * If this thread has no id set, the null parameter matches no row and the result is null.
	 */
	public String getCurrUserJson() {
		return getUserJson(CURR_USER_ID.get(), null);
	}

	public String getUserJson(String subject, String authType) {
		return one(USER + authColumn(authType) + " = ?", subject);
	}

	public String findAllUserJson() {
		return list("select * from im_user");
	}

	public String findUserJson(String subject) {
		return list(USER + "name like ?", "%" + subject + "%");
	}

	/**
	 * Splits on commas without trimming, so "u1, u2" looks up " u2".
	 */
	public String findUserByIdJson(String subject, String authType) {
		return findUserByIdsJson(List.of(subject.split(",")), authType);
	}

	/**
	 * Adds one placeholder per subject; for example, two subjects give in (?,?).
	 */
	public String findUserByIdsJson(List<String> subjects, String authType) {
		return list(USER + authColumn(authType) + " in (" + String.join(",", Collections.nCopies(subjects.size(), "?")) + ")",
				subjects.toArray());
	}

	public String findUserByGroupIdJson(String groupId) {
		return list(GROUP_USER, groupId);
	}

	/**
	 * groupId is bound twice. The extra condition holds only when that group has the given type;
	 * otherwise the result is [].
	 */
	public String findUserByGroupIdJson(String groupId, String type) {
		return list(GROUP_USER + " and ? in (select id from im_group where type = ?)", groupId, groupId, type);
	}

	/**
	 * Ceiling division: 3 messages with pageSize 2 give (3 + 2 - 1) / 2 = 2 pages. A pageSize of 0
	 * throws ArithmeticException.
	 */
	public int chatLogPageTotal(String senderId, String receiverId, String relType, int pageSize) {
		return (chatLogTotal(senderId, receiverId, relType) + pageSize - 1) / pageSize;
	}

	/**
	 * Uses the same filter as queryChatLogJson, so the count and the pages agree.
	 */
	public int chatLogTotal(String senderId, String receiverId, String relType) {
		return jdbcTemplate.queryForObject("select count(*)" + LOG, Integer.class, senderId, receiverId, relType);
	}
}
