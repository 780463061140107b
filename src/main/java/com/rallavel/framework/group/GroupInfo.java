/*
 * Serializable holder of a chat group's id, name, owner, description, member list and members-only
 * flag, with plain getters and setters and no checks.
 */
package com.rallavel.framework.group;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {

	private String groupId;
	private String groupName;
	private String owner;
	private String description;
	/**
	 * setMembers stores the list reference it gets, so the object serializes only if that list
	 * does.
	 */
	private List<String> members;
	private boolean membersOnly;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}

	/**
	 * membersOnly stays false until this is called.
	 */
	public void setMembersOnly(boolean membersOnly) {
		this.membersOnly = membersOnly;
	}

}
