/*
 * Read-only view of an IM group with its type, owner and member list.
 */
package com.lc.ibps.components.im.model;

import java.util.List;

/**
 * IM用户群组。
 */
public interface IImGroup {

	String getId();

	String getName();

	String getType();

	String getOwnerId();

	List<? extends IImGroupMember> getMembers();
}
