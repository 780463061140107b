/*
 * Abstract contract that each table wrapper implements (load, raw query, save, delete, update, key
 * lookup), plus the shared DatabaseHub that subclasses use to announce changes under a string
 * channel name.
 */
package com.rallavel.group.database;

import com.android.event.database.DatabaseHub;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseOpt<T> {
	public abstract T loadBean(long key);

	/**
	 * Has an empty body, so bulk saving does nothing; rows must be stored one at a time through
	 * saveBean.
	 */
	public void saveBeanList(ArrayList<T> array) {
		/* 数据增加采用事件侦测,所以不再用集体增加方式 */
	};

	public abstract List<T> loadBean();

	public abstract List<T> queryBeanList(String where, String... param);

	/** 单个存入 */
	public abstract long saveBean(T bean);

	public abstract void deleteAllBean();

	public abstract void deleteBean(T bean);

	public abstract void deleteBean(long key);

	public abstract void updateBean(T bean);

	public abstract long getBeankey(T bean);

	/** 数据库监听者 */
	private DatabaseHub event = DatabaseHub.getInstance();

	public DatabaseHub getEvent() {
		return event;
	}
}
