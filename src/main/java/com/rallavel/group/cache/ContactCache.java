/*
 * Keeps contacts in a process-wide LRU map keyed by getHuanxin(). The map is filled from
 * ContactDatabase when the singleton is first built and topped up from the database on misses.
 * Writes to memory and to the database are separate calls.
 */
package com.rallavel.group.cache;

import android.support.v4.util.LruCache;

import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.database.ContactDatabase;

import java.util.List;

public class ContactCache {
	private static final int HARD_MEMORY_SIZE = 5 * 1024 * 1024;//5MB
	/**
	 * sizeOf is not overridden, so each entry counts as one and the limit is 5242880 entries.
	 */
	private static final LruCache<String, Contactbean> mContactCache = new LruCache<String, Contactbean>(HARD_MEMORY_SIZE);
	/**
	 * Field initializers run before the constructor body, so the database exists when loadBean()
	 * is called.
	 */
	private ContactDatabase mDatabase = new ContactDatabase();;
 

	private static class ContactCacheInner {
		public static ContactCache inner = new ContactCache();
	}


	private ContactCache() {
		super();
		List<Contactbean> loadBean = mDatabase.loadBean();
		if(loadBean.size()!=0){
		for (Contactbean contactbean : loadBean) {
			mContactCache.put((contactbean.getHuanxin()), contactbean);
		}
		}
	}

	public static ContactCache getInstance() {
		return ContactCacheInner.inner;
	}

	public Contactbean getCache(String contactId) {
		// contactId must not be null, and an empty id returns null. A database miss is not cached,
		// so each later lookup queries the database again.
		if(contactId.isEmpty()){
			return null;
		}
		Contactbean contactbean = mContactCache.get(contactId);
		if (contactbean == null) {
			contactbean = getDatatBase(contactId);
			if(contactbean!=null){  
				mContactCache.put(contactId, contactbean);
			}
		}
		return contactbean;
	}

	private Contactbean getDatatBase(String contactId) {
		Contactbean contactBean = mDatabase.getContactBean(contactId);
		return contactBean;
	}

	public void putCache(final Contactbean bean) {
		 mContactCache.put(bean.getHuanxin(), bean);
	}
	public void putDatabase(final Contactbean bean){
		mDatabase.saveBean(bean);
	}

	

}
