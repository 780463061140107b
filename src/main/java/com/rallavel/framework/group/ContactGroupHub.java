/*
 * Single shared object that receives group-change events from the chat SDK's EMGroupChangeListener
 * and forwards them to every registered IGroupChangeListener, such as BaseGroupActivity
 * subclasses. Each callback writes a debug log line that includes the current listener count. It
 * then calls the method of the same name on each listener, in registration order, with the same
 * arguments. Listeners join with addGroupChange and leave with removeGroupChange on the instance
 * that getInstance() returns.
 */
package com.rallavel.framework.group;

import com.easemob.EMGroupChangeListener;
import com.rallavel.framework.log.Logdeal;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * shared between activities. manage the listeners ,when group has change.
 * 
 */
public class ContactGroupHub implements EMGroupChangeListener {

    /**
     * Copy-on-write, so dispatch walks a snapshot while listeners are added or removed on other
     * threads. A listener added twice receives each event twice.
     */
    private CopyOnWriteArrayList<IGroupChangeListener> mList = new CopyOnWriteArrayList<IGroupChangeListener>();

    private ContactGroupHub() {
    }

    public synchronized void addGroupChange(IGroupChangeListener listener) {
        mList.add(listener);
    }

    public void removeGroupChange(IGroupChangeListener listener) {
        mList.remove(listener);
    }

    public static ContactGroupHub getInstance() {
        return ContactGroupHubInner.inner;
    }

    /**
     * The holder is private, so the instance is created on the first getInstance() call, and class
     * initialization ensures that happens once.
     */
    private static class ContactGroupHubInner {
        public static ContactGroupHub inner = new ContactGroupHub();
    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
        Logdeal.D("ContactGroupHub -> onApplicationAccept " + groupId + " " + groupName + " " + accepter + " "
                + mList.size());
        // Listener exceptions are not caught, so one that throws stops delivery to the listeners
        // registered after it. The same holds for every callback below.
        for (IGroupChangeListener item : mList) {
            item.onApplicationAccept(groupId, groupName, accepter);
        }
    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String applyer, String reason) {
        Logdeal.D("ContactGroupHub -> onApplicationDeclined " + groupId + " " + groupName + " " + applyer
                + " " + reason + " " + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onApplicationDeclined(groupId, groupName, applyer, reason);
        }
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        Logdeal.D("ContactGroupHub -> onApplicationReceived " + groupId + " " + groupName + " " + applyer
                + " " + reason + " " + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onApplicationReceived(groupId, groupName, applyer, reason);
        }
    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        // The log line is written before dispatch, so it appears even when no listener is
        // registered.
        Logdeal.D("ContactGroupHub -> onGroupDestroy " + groupId + " " + groupName + " " + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onGroupDestroy(groupId, groupName);
        }

    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {
        Logdeal.D("ContactGroupHub -> onInvitationAccpted " + groupId + " " + inviter + " " + reason + " "
                + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onInvitationAccpted(groupId, inviter, reason);
        }

    }

    @Override
    public void onInvitationDeclined(String groupId, String inviter, String reason) {
        Logdeal.D("ContactGroupHub -> onInvitationDeclined " + groupId + " " + inviter + " " + reason + " "
                + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onInvitationDeclined(groupId, inviter, reason);
        }

    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        // This log line leaves out groupName, but groupName is still passed to each listener.
        Logdeal.D("ContactGroupHub -> onInvitationReceived " + groupId + " " + inviter + " " + reason + " "
                + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onInvitationReceived(groupId, groupName, inviter, reason);
        }

    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
        // The count in the log is read before the loop, so it can differ from the snapshot the
        // loop walks if listeners change in between.
        Logdeal.D("ContactGroupHub -> onUserRemoved " + groupId + " " + groupName + " " + mList.size());
        for (IGroupChangeListener item : mList) {
            item.onUserRemoved(groupId, groupName);
        }
    }
}
