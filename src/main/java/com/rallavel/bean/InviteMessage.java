package com.rallavel.bean;

/**
 * A friend invitation or group application, kept in the local invite table. The status is stored
 * there as its ordinal.
 */
public class InviteMessage {

	private int id;
	private String from;
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	private InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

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

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public enum InviteMesageStatus {
		/** a friend invitation received */
		BEINVITEED,
		/** the other side agreed to my friend request */
		BEAGREED,
		/** a group join application received */
		BEAPPLYED,
		/** I agreed */
		AGREED,
		/** I refused */
		REFUSED
	}

}
