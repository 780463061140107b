/*
 * Forwards contact events from the chat SDK to app-level ContactListener objects. Each
 * EMContactListener callback loops over the registered listeners and calls the matching
 * ContactListener method with the same arguments. Callers add and remove listeners with
 * addListener and delListener on the one instance that obtain() returns. If no listener is
 * registered when an event arrives, the event is discarded.
 */
package com.rallavel.framework.contact;

import com.easemob.chat.EMContactListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * user manager
 */

public class MmsContactManager implements EMContactListener {

    /**
     * A copy-on-write list lets each loop walk a snapshot, so a listener that registers or
     * unregisters during dispatch causes no ConcurrentModificationException. Adding the same
     * listener twice means it gets every event twice.
     */
    private CopyOnWriteArrayList<ContactListener> mList = new CopyOnWriteArrayList<ContactListener>();

    private MmsContactManager() {
    }

    /**
     * The instance is built when this holder class is initialized, and class initialization
     * ensures that happens once.
     */
    public static class MmsContactManagerInner {
        public static MmsContactManager inner = new MmsContactManager();
    }

    public static MmsContactManager obtain() {
        return MmsContactManagerInner.inner;
    }

    @Override
    public void onContactAdded(List<String> usernames) {
        // This is the only callback that checks the username list instead of the listener count,
        // so an empty list of added contacts is dropped without notifying anyone.
        if (usernames.size() > 0) {
            for (ContactListener contact : mList) {
                contact.onAddContact(usernames);
            }
        }

    }

    @Override
    public void onContactAgreed(String username) {
        // Exceptions from a listener are not caught, so a throwing listener stops delivery to the
        // listeners after it.
        if (mList.size() > 0) {
            for (ContactListener contact : mList) {
                contact.onAgreeContact(username);
            }
        }
    }

    @Override
    public void onContactDeleted(List<String> usernames) {
        if (mList.size() > 0) {
            for (ContactListener contact : mList) {
                contact.onDelContact(usernames);
            }
        }
    }

    @Override
    public void onContactInvited(String username, String reason) {
        if (mList.size() > 0) {
            for (ContactListener contact : mList) {
                contact.onInvitedContact(username, reason);
            }
        }
    }

    @Override
    public void onContactRefused(String username) {
        if (mList.size() > 0) {
            for (ContactListener contact : mList) {
                contact.onRefusedContact(username);
            }
        }
    }

    public void addListener(ContactListener listener) {
        mList.add(listener);
    }

    public void delListener(ContactListener listener) {
        mList.remove(listener);
    }

}
