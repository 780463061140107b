/*
 * Keeps groups in a process-wide LRU map keyed by getHuanxin(), loaded from GroupDatabase when the
 * singleton is first built. Misses fall back to the database, and putGroup writes to both memory
 * and the database.
 */
package com.rallavel.group.cache;

import android.support.v4.util.LruCache;

import com.rallavel.group.bean.Groupbean;
import com.rallavel.group.database.GroupDatabase;

import java.util.List;

public class GroupCache {
	private static final int HARD_MEMORY_SIZE = 5 * 1024 * 1024;//5MB
	private static final LruCache<String, Groupbean> mGroupCache = new LruCache<String, Groupbean>(HARD_MEMORY_SIZE);
	/**
	 * This field is static but is assigned only in the constructor, which the holder class runs
	 * once.
	 */
	private static GroupDatabase mDatabase;

	private static class GroupCacheInner {
		public static GroupCache inner = new GroupCache();
	}

	private GroupCache() {
		super();
		mDatabase = new GroupDatabase();
		List<Groupbean> loadBean = mDatabase.loadBean();
		for (Groupbean groupbean : loadBean) {
			mGroupCache.put(groupbean.getHuanxin(), groupbean);
		}
	}

	public static GroupCache getInstance() {
		return GroupCacheInner.inner;
	}

	public Groupbean getGroup(String groupId) {
		Groupbean groupbean = mGroupCache.get(groupId);
		if (groupbean == null) {
			groupbean = getDatabase(groupId);
			if (groupbean != null) {
				mGroupCache.put(groupId, groupbean);
			}
		}
		return groupbean;
	}

	private Groupbean getDatabase(String groupId) {
		return mDatabase.getGroupBean(groupId);
	}

	private void saveDatabase(final Groupbean bean) {
		mDatabase.saveBean(bean);
	}

	public void putGroup(final Groupbean bean) {
		// A null bean is ignored. Otherwise the map entry is replaced before the database save.
		if (bean != null) {
			mGroupCache.put(bean.getHuanxin(), bean);
			saveDatabase(bean);
		}
	}

}
