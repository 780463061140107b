// Stand-in for the app's greenDAO addition (not in greenDAO 2.1.0): told of each insert so it can set the entity's key.
package de.greenrobot.dao;

/**
 * A DAO with a registered notification calls it after each insert with the new row id; the
 * returned key is the entity's key.
 */
public interface IDataNotification<T, K> {

	K updateKeyAfterInsert(T entity, long rowId);
}
