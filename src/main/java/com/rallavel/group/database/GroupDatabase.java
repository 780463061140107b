/*
 * Wraps the generated group DAO and registers itself with it as an IDataNotification, so a newly
 * inserted group gets its row id set and is announced as an add on the "group" channel of
 * DatabaseHub. Both deleteBean variants and updateBean post a "group" update event after the DAO
 * call, while deleteAllBean posts none. It also offers a 1-based paged read and lookup or removal
 * of a group by its Huanxin column.
 */
package com.rallavel.group.database;

import android.util.Log;

import com.android.event.database.DatabaseHub;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Groupbean;
import com.rallavel.group.bean.GroupbeanDao;

import de.greenrobot.dao.IDataNotification;

import java.util.List;

public class GroupDatabase extends DatabaseOpt<Groupbean> implements IDataNotification<Groupbean, Long> {

	private static final String TAG = "GroupDatabase";
	private GroupbeanDao mGroupDao;
	private static final int PAGE = 50;
	private DatabaseHub event;

	public GroupDatabase() {
		super();
		this.event = getEvent();
		mGroupDao = DatabaseHelper.getInstance().getDaoSession().getGroupbeanDao();
		// Hands this object to the DAO so the DAO can call its IDataNotification methods, such as
		// updateKeyAfterInsert below.
		mGroupDao.registsDataNotificaton(this);
	}

	@Override
	public Groupbean loadBean(long key) {
		return mGroupDao.load(key);
	}

	@Override
	public List<Groupbean> loadBean() {
		return mGroupDao.loadAll();
	}

	@Override
	public List<Groupbean> queryBeanList(String where, String... param) {
		return mGroupDao.queryRaw(where, param);
	}

	@Override
	public long saveBean(Groupbean bean) {
		Logdeal.D(TAG, "GroupDatabase::saveBean----" + bean);
		// insertOrReplace overwrites any existing row with the same key and returns the row id.
		return mGroupDao.insertOrReplace(bean);
	}

	@Override
	public long getBeankey(Groupbean bean) {
		return mGroupDao.getKey(bean);
	}

	/**
	 * 分页查询
	 */
	public List<Groupbean> queryBeanPage(int mCurrentPage) {
		// Pages are 1-based with 50 rows each: page 1 gives "limit 0,50" and page 3 gives "limit
		// 100,50".
		String where = "limit " + (mCurrentPage - 1) * PAGE + "," + PAGE;
		Log.d(TAG, " queryBeanPage " + where);
		// where无需加入where字样
		return queryBeanList(where, null);
	}

	@Override
	public void deleteAllBean() {
		mGroupDao.deleteAll();
	}

	@Override
	public void deleteBean(Groupbean bean) {
		mGroupDao.delete(bean);
		Logdeal.D(TAG, "GroupDatabase::deleteBean----" + bean);
		// Deletions are announced with udpateData rather than delData, so listeners on "group"
		// receive them as updates.
		event.udpateData("group", bean);
	}

	@Override
	public void deleteBean(long key) {
		mGroupDao.deleteByKey(key);
		// Only the id is set on this placeholder, so listeners get no other fields of the deleted
		// group.
		Groupbean delbean = new Groupbean();
		delbean.setId(key);
		event.udpateData("group", delbean);
	}

	public void deleteGruopBean(String hunxinId) {
		List<Groupbean> groupbeans = queryBeanList("where " + GroupbeanDao.Properties.Huanxin.columnName + "=?",
				String.valueOf(hunxinId));
		Logdeal.D(TAG, "deleteGruopBean ###########  " + groupbeans.size() + " " + hunxinId);
		// Only the first matching group is deleted, through deleteBean so the event is posted;
		// further matches stay, and no match does nothing.
		if (groupbeans.size() >= 1) {
			Groupbean del_group = groupbeans.get(0);
			deleteBean(del_group);
		}
	}

	@Override
	public void updateBean(Groupbean bean) {
		mGroupDao.update(bean);
		event.udpateData("group", bean);
	}

	@Override
	public Long updateKeyAfterInsert(Groupbean entity, long rowId) {
		// Writes the database row id into the entity before announcing it, so listeners on "group"
		// see the new key.
		entity.setId(rowId);
		event.addData("group", entity);
		return rowId;
	}

	/**
	 * 通过对应的huanxin查询对应的group
	 */
	public Groupbean getGroupBean(String huanxinGroup) {
		Logdeal.D(TAG, "getGroupBean " + huanxinGroup);
		List<Groupbean> groupbeans = queryBeanList("where " + GroupbeanDao.Properties.Huanxin.columnName + "=?",
				String.valueOf(huanxinGroup));
		Logdeal.D(TAG, "getGroupBean " + groupbeans.size());
		// Returns the first match, or null when no group has that Huanxin value.
		if (groupbeans.size() >= 1) {
			return groupbeans.get(0);
		}
		return null;
	}

}
