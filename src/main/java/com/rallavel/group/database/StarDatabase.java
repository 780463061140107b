/*
 * Wraps the generated star DAO and registers itself with it as an IDataNotification, so a newly
 * inserted star gets its row id set and is announced as an add on the "starbar" channel of
 * DatabaseHub. Single deletes post delData and updates post udpateData on the same channel, while
 * deleteAllBean posts nothing. The lookups by Bar_huanxin_id act on the first matching row only.
 * updateStarBeanAdd sets IsAdd to 1, and getAddStarBean returns the rows whose IsAdd is 1.
 */
package com.rallavel.group.database;

import com.android.event.database.DatabaseHub;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Starbean;
import com.rallavel.group.bean.StarbeanDao;

import de.greenrobot.dao.IDataNotification;

import java.util.List;

public class StarDatabase extends DatabaseOpt<Starbean> implements IDataNotification<Starbean, Long> {
	private static final String TAG = "StarDatabase";
	private StarbeanDao mDao;

	private DatabaseHub event;

	public StarDatabase() {
		super();
		event = getEvent();
		mDao = DatabaseHelper.getInstance().getDaoSession().getStarbeanDao();
		// Hands this object to the DAO so the DAO can call its IDataNotification methods, such as
		// updateKeyAfterInsert below.
		mDao.registsDataNotificaton(this);
	}

	@Override
	public Starbean loadBean(long key) {
		return mDao.load(key);
	}

	@Override
	public List<Starbean> loadBean() {
		return mDao.loadAll();
	}

	@Override
	public List<Starbean> queryBeanList(String where, String... param) {
		return mDao.queryRaw(where, param);
	}

	@Override
	public long saveBean(Starbean bean) {
		// Plain insert returning the new row id; a row with a clashing key makes it fail instead
		// of replacing it.
		return mDao.insert(bean);

	}

	@Override
	public void deleteAllBean() {
		mDao.deleteAll();
	}

	@Override
	public void deleteBean(Starbean bean) {
		Logdeal.D(TAG, "StarDatabase::deleteBean----" + bean);
		mDao.delete(bean);
		// The row is removed first, then listeners on "starbar" get a delData event carrying the
		// deleted bean.
		event.delData("starbar", bean);
	}

	@Override
	public void deleteBean(long key) {
		mDao.deleteByKey(key);
		// Only the id is set on this placeholder, so listeners get no other fields of the deleted
		// row.
		Starbean starbean = new Starbean();
		starbean.setId(key);
		event.delData("starbar", starbean);
	}

	@Override
	public void updateBean(Starbean bean) {
		Logdeal.D(TAG, "StarDatabase::updateBean----" + bean);
		mDao.update(bean);
		event.udpateData("starbar", bean);
	}

	@Override
	public long getBeankey(Starbean bean) {
		return mDao.getKey(bean);
	}

	/**
	 * 通过对应的对应的groupId获取star对象
	 */
	public Starbean getStarBean(String groupId) {
		List<Starbean> starbens = queryBeanList("where " + StarbeanDao.Properties.Bar_huanxin_id.columnName + "=?",
				String.valueOf(groupId));
		Logdeal.D(TAG, "getContactBean " + starbens.size() + groupId);

		// Returns the first row with this Bar_huanxin_id, or null when there is none.
		if (starbens.size() >= 1) {
			return starbens.get(0);
		}
		return null;
	}

	/**
	 * 通过对应的groupid改变对应的显示参数
	 */
	public void updateStarBeanAdd(String groupId) {
		List<Starbean> starbens = queryBeanList("where " + StarbeanDao.Properties.Bar_huanxin_id.columnName + "=?",
				String.valueOf(groupId));
		Logdeal.D(TAG, "updateStarBeanAdd ###########  " + starbens.size() + " " + groupId);

		// Only the first match is changed; with no match nothing is written and no event is
		// posted.
		if (starbens.size() >= 1) {
			Starbean mstarbean = starbens.get(0);
			mstarbean.setIsAdd(1); // 设置允许显示,供star使用
			// Repeats what updateBean does (DAO update, then "starbar" udpateData) but without its
			// log line.
			mDao.update(mstarbean);
			event.udpateData("starbar", mstarbean);
		}

	}

	/**
	 * 通过groupid 删除table
	 */
	public void deleteStarBean(String groupId) {
		List<Starbean> starbens = queryBeanList("where " + StarbeanDao.Properties.Bar_huanxin_id.columnName + "=?",
				String.valueOf(groupId));
		Logdeal.D(TAG, "deleteStarBean ###########  " + starbens.size() + " " + groupId);

		if (starbens.size() >= 1) {
			Starbean starbean = starbens.get(0);
			// Goes through deleteBean so the "starbar" delData event is posted; other matches
			// stay.
			deleteBean(starbean);
		}
	}

	/**
	 * 获取group的所有显示
	 * 
	 */
	public List<Starbean> getAddStarBean() {
		// No arguments are bound, and the literal '1' selects the rows that updateStarBeanAdd
		// marked.
		List<Starbean> starbens = queryBeanList("where " + StarbeanDao.Properties.IsAdd.columnName + "='1'");
		Logdeal.D(TAG, "StarDatabase::getAddStarBean----" + starbens.size());
		return starbens;

	}

	@Override
	public Long updateKeyAfterInsert(Starbean entity, long rowId) {
		// Writes the database row id into the entity before announcing it as an add on "starbar",
		// so listeners see the new key.
		entity.setId(rowId);
		event.addData("starbar", entity);
		return rowId;
	}

}
