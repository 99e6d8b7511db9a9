/*
 * Read-only view of one membership linking a user to a group.
 */
package com.lc.ibps.components.im.model;

/**
 * IM用户群组用户。
 */
public interface IImGroupMember {

	String getId();

	String getGroupId();

	String getUserId();
}
