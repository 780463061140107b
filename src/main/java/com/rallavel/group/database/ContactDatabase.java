/*
 * Wraps the generated contact DAO from the shared DatabaseHelper session behind the DatabaseOpt
 * operations, logging most calls, and adds a lookup of one contact by its Huanxin column. It does
 * not register with the DAO for insert notifications and posts no DatabaseHub events, unlike the
 * group and star wrappers.
 */
package com.rallavel.group.database;

import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.bean.ContactbeanDao;

import java.util.List;

public class ContactDatabase extends DatabaseOpt<Contactbean> {

	private static final String TAG = "ContactDatabase";

	private ContactbeanDao mContactDao;
	private final static int PAGE = 50;

	public ContactDatabase() {
		super();
		// The DAO comes from the process-wide session, so constructing this class first triggers
		// DatabaseHelper to open rallavel.db.
		mContactDao = DatabaseHelper.getInstance().getDaoSession().getContactbeanDao();
	}

	@Override
	public Contactbean loadBean(long key) {
		Logdeal.E(TAG, "ContactDatabase::loadBean----" + key);
		return mContactDao.load(key);
	}

	@Override
	public List<Contactbean> loadBean() {
		// The log line runs its own loadAll, so each call reads the whole table twice: once for
		// the logged size and once for the returned list.
		Logdeal.E(TAG, "ContactDatabase::loadBean-loadAll();---" + mContactDao.loadAll().size());
		return mContactDao.loadAll();
	}

	@Override
	public List<Contactbean> queryBeanList(String where, String... param) {
		Logdeal.E(TAG, "ContactDatabase::queryBeanList----" + param);
		// greenDAO's queryRaw appends the where text directly after its own SELECT, so callers
		// must write the "where" keyword themselves, as getContactBean does.
		return mContactDao.queryRaw(where, param);
	}

	@Override
	public long saveBean(Contactbean bean) {
		Logdeal.E(TAG, "ContactDatabase::saveBean----" + bean.getNickname() + "--" + bean.getHuanxin());
		// A plain insert returns the new row id; unlike GroupDatabase's insertOrReplace, a row
		// with a clashing key makes the insert fail instead of replacing it.
		return mContactDao.insert(bean);
	}

	@Override
	public void deleteAllBean() {
		Logdeal.E(TAG, "ContactDatabase::deleteAllBean----");
		mContactDao.deleteAll();
	}

	@Override
	public void deleteBean(Contactbean bean) {
		mContactDao.delete(bean);
	}

	@Override
	public void deleteBean(long key) {
		mContactDao.deleteByKey(key);
	}

	@Override
	public void updateBean(Contactbean bean) {
		Logdeal.E(TAG, "ContactDatabase::updateBean----" + bean.getNickname() + "--" + bean.getId());
		mContactDao.update(bean);
	}

	@Override
	public long getBeankey(Contactbean bean) {
		return mContactDao.getKey(bean);
	}

	/**
	 * 通过对应的huanxinId获取对象
	 */
	public Contactbean getContactBean(String huanxinId) {
		Logdeal.D(TAG, "getContactBean " + huanxinId);
		// huanxinId is bound as the ? argument; String.valueOf turns a null id into the text
		// "null", so a null input searches for that literal value.
		List<Contactbean> contactbeans = queryBeanList("where " + ContactbeanDao.Properties.Huanxin.columnName + "=?",
				String.valueOf(huanxinId));
		Logdeal.D(TAG, "getContactBean " + contactbeans.size());

		// With several matching rows the first one the query returns is used; with none the method
		// returns null.
		if (contactbeans.size() >= 1) {
			return contactbeans.get(0);
		}
		return null;
	}
}
