/*
 * Runs each service path against an in-memory H2 database built from the schema script. Each test
 * compares the JSON output of one call with another call or with expected text.
 */
package com.lc.ibps.components.im.service.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.components.im.model.IImUser;
import org.junit.Test;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import java.util.Date;

import static org.junit.Assert.*;

public class ImServiceImplTest {

	/**
	 * An unnamed H2 memory database lasts only as long as its connection. The single non-closing
	 * connection keeps one database across all calls. JUnit creates a new instance for each test,
	 * so each test gets a fresh database.
	 */
	private final ImServiceImpl im = new ImServiceImpl(
			new SingleConnectionDataSource("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:im-schema.sql'", true));

	/**
	 * Saves a message from u1 in which both recvId and relId take relId through %2$s. sendTime is
	 * inserted as raw JSON, so pass quoted text or null; the service replaces null with the
	 * current time.
	 */
	private String msg(String id, String relId, String relType, String sendTime) {
		return im.saveMessageJson(String.format("{\"id\":\"%s\",\"sendId\":\"u1\",\"recvId\":\"%s\",\"relId\":\"%2$s\",\"relType\":\"%s\",\"sendTime\":%s}", id, relId, relType, sendTime));
	}

	@Test
	public void users() {
		im.saveUser(new IImUser() {
			public String getId() { return "u1"; }
			public String getAccount() { return "zs"; }
			public String getName() { return "Zhang San"; }
		});
		im.saveUser("{\"id\":\"u2\"}");
		String u1 = "{\"id\":\"u1\",\"account\":\"zs\",\"name\":\"Zhang San\"}";
		ImServiceImpl.CURR_USER_ID.set("u1");
		assertEquals(u1, im.getCurrUserJson());
		assertEquals(u1, im.getUserJson("zs", "account"));
		assertEquals("[" + u1 + "]", im.findUserJson("San"));
		assertEquals(im.findAllUserJson(), im.findUserByIdJson("u1,u2", null));
	}

	@Test
	public void groups() {
		for (String u : new String[] {"u1", "u2"}) {
			im.saveUser("{\"id\":\"" + u + "\"}");
			// The second pass replaces g1's member list, so only u2 remains a member.
			im.saveGroupCascade("{\"id\":\"g1\",\"type\":\"G\",\"members\":[{\"userId\":\"" + u + "\"}]}");
		}
		assertEquals("[" + im.getUserJson("u2", null) + "]", im.findUserByGroupIdJson("g1"));
		im.saveGroupMember("{\"groupId\":\"g1\",\"userId\":\"u1\"}");
		assertTrue(im.findUserByGroupIdJson("g1", "G").contains("u1"));
		assertEquals("[" + im.getGroupJson("g1") + "]", im.findGroupByTypeJson("G"));
	}

	@Test
	public void messages() {
		assertEquals("", im.saveMessageJson("{bad"));
		String m1 = "[" + im.getMessageJson(msg("m1", "g1", "G", "\"2026-01-02 10:00:00\"")) + "]";
		msg("m2", "g2", "T", null);
		assertEquals(m1, im.findMsgByRelIdJson("g1", "G"));
		assertEquals(m1, im.findMsgByRecvIdTypeJson("g1", "G"));
		assertEquals(m1, im.findMsgByRelIdTypeJson("g1", "u1", "G", new Date(0), "2026-01-02 10:00:00"));
	}

	@Test
	public void unread() {
		msg("a", "u2", "T", null);
		msg("b", "u2", "T", null);
		im.updateMessage2Readed("a");
		assertEquals("[" + im.getMessageJson("b") + "]", im.findMsgByRecvIdJson("u2"));
		// Only b is still unread, so only b takes this time; the assertion below checks that a
		// kept its own non-null read time.
		im.updateMessage2Readed("u1", "u2", "u2", "2026-01-02 10:00:00", "T");
		assertEquals("[]", im.findMsgByRecvIdJson("u2", "T"));
		assertFalse(im.getMessageJson("a").matches(".*(2026-01-02|Time.:null).*"));
	}

	@Test
	public void chatLog() {
		for (int i = 3; i > 0; i--) {
			// Messages are inserted newest first, so the order comes from send_time rather than
			// insertion. Page 2 of size 2 is offset 2 and holds only m3.
			msg("m" + i, "u2", "T", "\"2026-01-0" + i + " 10:00:00\"");
		}
		assertEquals(3, im.chatLogTotal("u1", "u2", "T"));
		assertEquals(2, im.chatLogPageTotal("u1", "u2", "T", 2));
		assertEquals("[" + im.getMessageJson("m3") + "]", im.queryChatLogJson("u1", "u2", "T", new Page(2, 2)));
	}
}
