// Stand-in for the IM SDK's group manager: groups and members in the in-memory store, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

/**
 * The store ("server") holds each group once; each account keeps its local groups (those it is in,
 * and those saved with createOrUpdateLocalGroup). Group events go to the group change listeners
 * registered on EMChatManager, once the addressed account is logged in.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Local groups are always in memory; nothing to load. */
	public void loadAllGroups() {
	}

	/** The logged-in account's local groups (a copy; empty when logged out). */
	public List<EMGroup> getAllGroups() {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			return a == null ? new ArrayList<EMGroup>() : new ArrayList<EMGroup>(a.localGroups.values());
		}
	}

	/** A local group, or null. */
	public EMGroup getGroup(String groupId) {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			return a == null ? null : a.localGroups.get(groupId);
		}
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			if (a != null && group != null) {
				a.localGroups.put(group.groupId, group);
			}
		}
	}

	/** The groups the logged-in user is in; they replace the local groups. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.current();
			LinkedHashMap<String, EMGroup> mine = new LinkedHashMap<String, EMGroup>();
			for (EMGroup g : EMStore.groups.values()) {
				if (g.members.contains(a.name)) {
					mine.put(g.groupId, g);
				}
			}
			a.localGroups = mine;
			return new ArrayList<EMGroup>(mine.values());
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMStore.LOCK) {
			EMStore.current();
			return EMStore.group(groupId);
		}
	}

	/**
	 * A public group owned by the logged-in user. isOpen: anyone may join (joinGroup); otherwise
	 * joining goes through applyJoinToGroup and the owner's acceptApplication.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean isOpen,
			int maxUsers) throws EaseMobException {
		return createGroup(groupName, desc, members, true, !isOpen, true, maxUsers);
	}

	/** A private group: members only come in by invitation (by anyone if allowInvites). */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites,
			int maxUsers) throws EaseMobException {
		return createGroup(groupName, desc, members, false, true, allowInvites, maxUsers);
	}

	private EMGroup createGroup(String groupName, String desc, String[] members, boolean isPublic,
			boolean membersOnly, boolean allowInvites, int maxUsers) throws EaseMobException {
		EMGroup g;
		synchronized (EMStore.LOCK) {
			EMStore.Account me = EMStore.current();
			if (groupName == null || groupName.length() == 0) {
				throw new EaseMobException(EMStore.ERROR_GROUP, "group name is empty");
			}
			g = new EMGroup(EMStore.newGroupId(), groupName, desc, me.name, isPublic, membersOnly, allowInvites,
					maxUsers);
			EMStore.groups.put(g.groupId, g);
			me.localGroups.put(g.groupId, g);
		}
		addMembers(g, members, null);
		return g;
	}

	/** The owner adds users; each is told by onInvitationReceived. */
	public void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
		EMGroup g;
		synchronized (EMStore.LOCK) {
			g = EMStore.group(groupId);
			if (!EMStore.current().name.equals(g.owner)) {
				throw new EaseMobException(EMStore.ERROR_GROUP, "only the owner adds users");
			}
		}
		addMembers(g, newmembers, null);
	}

	/** A member invites users; they join at once and are told by onInvitationReceived. */
	public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws EaseMobException {
		EMGroup g;
		synchronized (EMStore.LOCK) {
			String me = EMStore.current().name;
			g = EMStore.group(groupId);
			if (!g.members.contains(me) || (!me.equals(g.owner) && !g.allowInvites)) {
				throw new EaseMobException(EMStore.ERROR_GROUP, "no right to invite to group " + groupId);
			}
		}
		addMembers(g, beInvitedUsernames, reason);
	}

	private void addMembers(final EMGroup g, String[] users, final String reason) throws EaseMobException {
		final String me;
		List<String> added = new ArrayList<String>();
		synchronized (EMStore.LOCK) {
			me = EMStore.current().name;
			if (users != null) {
				for (String u : users) {
					if (u == null || u.length() == 0 || g.members.contains(u)) {
						continue;
					}
					if (g.maxUsers > 0 && g.members.size() >= g.maxUsers) {
						throw new EaseMobException(EMStore.ERROR_GROUP, "group " + g.groupId + " is full");
					}
					g.members.add(u);
					EMStore.account(u).localGroups.put(g.groupId, g);
					added.add(u);
				}
			}
		}
		for (String u : added) {
			EMStore.deliver(u, new Event() {
				@Override
				void fire(EMGroupChangeListener l) {
					l.onInvitationReceived(g.groupId, g.getGroupName(), me, reason);
				}
			});
		}
	}

	/** Joins an open public group. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (EMStore.LOCK) {
			EMStore.Account me = EMStore.current();
			EMGroup g = EMStore.group(groupId);
			if (g.members.contains(me.name)) {
				return;
			}
			if (!g.isPublic || g.membersOnly) {
				throw new EaseMobException(EMStore.ERROR_GROUP, "group " + groupId + " needs an application");
			}
			if (g.maxUsers > 0 && g.members.size() >= g.maxUsers) {
				throw new EaseMobException(EMStore.ERROR_GROUP, "group " + groupId + " is full");
			}
			g.members.add(me.name);
			me.localGroups.put(g.groupId, g);
		}
	}

	/** Asks to join; the owner gets onApplicationReceived. */
	public void applyJoinToGroup(String groupId, final String reason) throws EaseMobException {
		final String me;
		final EMGroup g;
		synchronized (EMStore.LOCK) {
			me = EMStore.current().name;
			g = EMStore.group(groupId);
		}
		EMStore.deliver(g.owner, new Event() {
			@Override
			void fire(EMGroupChangeListener l) {
				l.onApplicationReceived(g.groupId, g.getGroupName(), me, reason);
			}
		});
	}

	/** Lets the applicant in; they get onApplicationAccept. */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		final String me;
		final EMGroup g;
		synchronized (EMStore.LOCK) {
			me = EMStore.current().name;
			g = EMStore.group(groupId);
			if (g.members.contains(username)) {
				return;
			}
			if (g.maxUsers > 0 && g.members.size() >= g.maxUsers) {
				throw new EaseMobException(EMStore.ERROR_GROUP, "group " + groupId + " is full");
			}
			g.members.add(username);
			EMStore.account(username).localGroups.put(g.groupId, g);
		}
		EMStore.deliver(username, new Event() {
			@Override
			void fire(EMGroupChangeListener l) {
				l.onApplicationAccept(g.groupId, g.getGroupName(), me);
			}
		});
	}

	/** Removes a member; they get onUserRemoved. */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		final EMGroup g;
		synchronized (EMStore.LOCK) {
			EMStore.current();
			g = EMStore.group(groupId);
			if (!g.members.remove(username)) {
				throw new EaseMobException(EMStore.ERROR_GROUP, username + " is not in group " + groupId);
			}
			EMStore.account(username).localGroups.remove(groupId);
		}
		EMStore.deliver(username, new Event() {
			@Override
			void fire(EMGroupChangeListener l) {
				l.onUserRemoved(g.groupId, g.getGroupName());
			}
		});
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (EMStore.LOCK) {
			EMStore.Account me = EMStore.current();
			EMStore.group(groupId).members.remove(me.name);
			me.localGroups.remove(groupId);
		}
	}

	/** Destroys the group; the other members get onGroupDestroy. */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		final EMGroup g;
		List<String> others;
		synchronized (EMStore.LOCK) {
			EMStore.Account me = EMStore.current();
			g = EMStore.group(groupId);
			others = new ArrayList<String>(g.members);
			others.remove(me.name);
			EMStore.groups.remove(groupId);
			for (String u : g.members) {
				EMStore.account(u).localGroups.remove(groupId);
			}
		}
		for (String u : others) {
			EMStore.deliver(u, new Event() {
				@Override
				void fire(EMGroupChangeListener l) {
					l.onGroupDestroy(g.groupId, g.getGroupName());
				}
			});
		}
	}

	public void changeGroupName(String groupId, String groupName) throws EaseMobException {
		synchronized (EMStore.LOCK) {
			EMStore.current();
			EMStore.group(groupId).groupName = groupName;
		}
	}

	/** A group event; it waits until a group change listener is registered. */
	private abstract static class Event extends EMStore.Pending {

		@Override
		boolean ready() {
			return !EMChatManager.getInstance().getGroupChangeListeners().isEmpty();
		}

		@Override
		void fire() {
			for (EMGroupChangeListener l : EMChatManager.getInstance().getGroupChangeListeners()) {
				fire(l);
			}
		}

		abstract void fire(EMGroupChangeListener l);
	}
}
