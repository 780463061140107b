// Stand-in for the IM SDK's group: one object per group in the in-memory store.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	final String groupId;
	String groupName;
	final String description;
	final String owner;
	/** The owner is a member too. Guarded by EMStore.LOCK. */
	final List<String> members = new ArrayList<String>();
	final boolean isPublic;
	final boolean membersOnly;
	final boolean allowInvites;
	final int maxUsers;

	EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic,
			boolean membersOnly, boolean allowInvites, int maxUsers) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.isPublic = isPublic;
		this.membersOnly = membersOnly;
		this.allowInvites = allowInvites;
		this.maxUsers = maxUsers;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		synchronized (EMStore.LOCK) {
			return groupName;
		}
	}

	public String getName() {
		return getGroupName();
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	/** A copy of the member user names, the owner first. */
	public List<String> getMembers() {
		synchronized (EMStore.LOCK) {
			return new ArrayList<String>(members);
		}
	}

	public boolean isPublic() {
		return isPublic;
	}

	/** True when joining needs the owner's approval (applyJoinToGroup). */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	@Override
	public String toString() {
		return getGroupName();
	}
}
