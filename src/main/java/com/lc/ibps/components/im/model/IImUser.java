/*
 * Read-only view of an IM user with its id, account and name.
 */
package com.lc.ibps.components.im.model;

/**
 * IM用户。
 */
public interface IImUser {

	String getId();

	String getAccount();

	String getName();
}
