/*
 * Callback contract for group events: join applications, invitations, group destruction and member
 * removal. Each event is delivered with two to four String arguments, and one implementing object
 * receives every kind of event.
 */
package com.rallavel.framework.group;

public interface IGroupChangeListener {

	abstract void onApplicationAccept(String paramString1, String paramString2,
			String paramString3);

	abstract void onApplicationDeclined(String paramString1,
			String paramString2, String paramString3, String paramString4);

	abstract void onApplicationReceived(String paramString1,
			String paramString2, String paramString3, String paramString4);

	abstract void onGroupDestroy(String paramString1, String paramString2);

	abstract void onInvitationAccpted(String paramString1,
			String paramString2, String paramString3);

	abstract void onInvitationDeclined(String paramString1,
			String paramString2, String paramString3);

	abstract void onInvitationReceived(String paramString1,
			String paramString2, String paramString3, String paramString4);

	abstract void onUserRemoved(String paramString1, String paramString2);

}
