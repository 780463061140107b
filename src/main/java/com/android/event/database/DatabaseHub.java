/*
 * Works as a process-wide publish/subscribe hub. Listeners register under a type key such as
 * SQLType.STARBAR, and addData, udpateData and delData pass an object to each listener of that
 * type in registration order. Events for a type with no listeners are dropped silently.
 */
package com.android.event.database;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 封装公共方法，方便事件分发 disk数据库通知订阅者更新的数据
 */
public class DatabaseHub {
	public class SQLType {
		public static final String STARBAR = "starbar";
		public static final String GROUP = "group";
	}

	private static final String TAG = "SqlSubject";
	/**
	 * Maps each type key to its listeners. A list is created on the first registration and is
	 * never removed from the map, even after it empties.
	 */
	private HashMap<String, CopyOnWriteArrayList<DatabaseListener>> mList = new HashMap<String, CopyOnWriteArrayList<DatabaseListener>>();

	private DatabaseHub() {

	}

	/**
	 * Holder-class singleton: the instance is built when SqlSubjectInner is first loaded, which
	 * happens on the first call here.
	 */
	public static DatabaseHub getInstance() {
		return SqlSubjectInner.inner;
	}

	/**
	 * Lists allow duplicates, so a listener registered twice receives each event twice.
	 */
	public void registsObserver(String type, DatabaseListener object) {
		CopyOnWriteArrayList<DatabaseListener> list = mList.get(type);
		if (list == null) {
			mList.put(type, new CopyOnWriteArrayList<DatabaseListener>());
		}
		CopyOnWriteArrayList<DatabaseListener> list1 = mList.get(type);
		list1.add(object);
	}

	/**
	 * Removes one occurrence; an unknown type is ignored.
	 */
	public void unregistsOberver(String type, DatabaseListener object) {
		CopyOnWriteArrayList<DatabaseListener> list = mList.get(type);
		if (list != null) {
			list.remove(object);
		}
	}

	public void addData(String type, Object object) {
		CopyOnWriteArrayList<DatabaseListener> sqlObservers = getList(type);
		// The copy-on-write list iterates over a snapshot, so a listener may unregister during
		// dispatch without breaking the loop.
		for (DatabaseListener ob : sqlObservers) {
			ob.addData(object);
		}
	}

	/**
	 * For an unknown type this returns a new empty list without storing it, so the dispatch that
	 * follows does nothing.
	 */
	private CopyOnWriteArrayList<DatabaseListener> getList(String type) {
		CopyOnWriteArrayList<DatabaseListener> list = mList.get(type);
		if (list == null) {
			list = new CopyOnWriteArrayList<DatabaseListener>();
		}
		return list;
	}

	public void udpateData(String type, Object object) {
		CopyOnWriteArrayList<DatabaseListener> sqlObservers = getList(type);
		for (DatabaseListener ob : sqlObservers) {
			ob.udpateData(object);
		}
	}

	public void delData(String type, Object object) {
		CopyOnWriteArrayList<DatabaseListener> sqlObservers = getList(type);
		for (DatabaseListener ob : sqlObservers) {
			ob.delData(object);
		}
	}

	private static class SqlSubjectInner {
		public static DatabaseHub inner = new DatabaseHub();
	}
}
