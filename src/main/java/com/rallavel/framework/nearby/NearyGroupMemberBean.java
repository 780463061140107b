package com.rallavel.framework.nearby;

import java.util.ArrayList;
import java.util.List;

/**
 * A nearby group with the member numbers of the local chat group; passed as the "bean" extra.
 */
public class NearyGroupMemberBean extends NearyGroupBean {

	private int maxUser;
	private int countUser;
	private List<String> membersList;

	public int getMaxUser() {
		return maxUser;
	}

	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public int getCountUser() {
		return countUser;
	}

	public void setCountUser(int countUser) {
		this.countUser = countUser;
	}

	public List<String> getMembersList() {
		return membersList;
	}

	/**
	 * Copied into an ArrayList so the bean stays serializable whatever list the chat group gives.
	 */
	public void setMembersList(List<String> membersList) {
		this.membersList = membersList == null ? null : new ArrayList<String>(membersList);
	}

}
