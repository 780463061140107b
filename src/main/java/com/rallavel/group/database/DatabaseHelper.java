/*
 * Lazily builds, on the first getInstance call, one DaoMaster over rallavel.db and one DaoSession
 * from it, and every table wrapper takes its DAO from that session. The constructor must open the
 * master before the session, because initDaoSession reads daoMaster.
 */
package com.rallavel.group.database;

import android.content.Context;

import com.rallavel.framework.application.InstanceContext;
import com.rallavel.group.bean.DaoMaster;
import com.rallavel.group.bean.DaoSession;

/**
 * Holds one DaoMaster and one DaoSession on rallavel.db for the whole process.
 */
public class DatabaseHelper {
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private static final String DB_NAME = "rallavel.db";

	private DatabaseHelper(Context context) {
		initDaoMaster(context);
		// Must run after initDaoMaster: the session is created from daoMaster, which would still
		// be null otherwise.
		initDaoSession(context);
	}

	public static DatabaseHelper getInstance() {
		return DatabaseHelperInner.inner;
	}

	// DaoMaster
	public void initDaoMaster(Context context) {
		if (daoMaster == null) {
			// greenDAO's DevOpenHelper drops and recreates all tables when the schema version is
			// raised, so stored rows do not survive an upgrade.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
	}

	public DaoMaster getDaoMaster() {
		return daoMaster;
	}

	// DaoSession
	public void initDaoSession(Context context) {
		if (daoSession == null) {
			daoMaster = getDaoMaster();
			daoSession = daoMaster.newSession();
		}
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

	private static class DatabaseHelperInner {
		/**
		 * The JVM initializes this holder class once, on the first getInstance call, which makes
		 * the single instance; InstanceContext must already hold a Context by then.
		 */
		public final static DatabaseHelper inner = new DatabaseHelper(
				InstanceContext.getInstance().getContext());
	}
}
