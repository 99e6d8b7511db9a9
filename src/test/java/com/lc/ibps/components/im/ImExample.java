/*
 * Shows basic use against a named in-memory H2 database. It saves one user and one unread message
 * to that user, then prints the name-search result and the unread-message JSON.
 */
package com.lc.ibps.components.im;

import com.lc.ibps.components.im.service.impl.ImServiceImpl;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 示例：保存一个用户和一条消息，打印查询结果。
 */
public class ImExample {

	public static void main(String[] args) {
		// DB_CLOSE_DELAY=-1 keeps the named database alive across the separate connections that
		// this data source opens.
		ImServiceImpl im = new ImServiceImpl(new DriverManagerDataSource(
				"jdbc:h2:mem:im;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:im-schema.sql'"));
		im.saveUser("{\"id\":\"u1\",\"account\":\"zs\",\"name\":\"Zhang San\"}");
		im.saveMessageJson("{\"sendId\":\"u2\",\"recvId\":\"u1\",\"content\":\"Hello\"}");
		System.out.println(im.findUserJson("San"));
		System.out.println(im.findMsgByRecvIdJson("u1"));
	}
}
