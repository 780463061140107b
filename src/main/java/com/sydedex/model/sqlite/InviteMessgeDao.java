/*
 * Keeps invitation messages and one unread counter in two tables of the shared database opened by
 * the DatabaseHelper's DaoMaster. The constructor creates both tables if they are absent, so any
 * method may run straight after construction. Rows map field by field onto InviteMessage, and
 * status is turned back by index into the enum's values(), so reordering that enum changes the
 * meaning of rows already stored. saveUnreadMessageCount keeps the counter table at a single row,
 * and getUnreadMessagesCount reads it.
 */
package com.sydedex.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.bean.InviteMessage;
import com.rallavel.group.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend invitations and group applications (申请与通知), stored in the app's database
 * (rallavel.db), with the count of those not yet seen. The status column holds the ordinal of
 * InviteMessage.InviteMesageStatus.
 */
public class InviteMessgeDao {
	private static final String TABLE_NAME = "new_friends_msgs";
	private static final String COLUMN_NAME_ID = "id";
	private static final String COLUMN_NAME_FROM = "username";
	private static final String COLUMN_NAME_GROUP_ID = "groupid";
	private static final String COLUMN_NAME_GROUP_NAME = "groupname";
	private static final String COLUMN_NAME_TIME = "time";
	private static final String COLUMN_NAME_REASON = "reason";
	private static final String COLUMN_NAME_STATUS = "status";
	private static final String UNREAD_TABLE_NAME = "new_friends_unread";
	private static final String COLUMN_NAME_UNREAD_COUNT = "unread_count";

	private final SQLiteDatabase db;

	public InviteMessgeDao(Context context) {
		// The context argument is not used; the database comes from the DatabaseHelper singleton.
		db = DatabaseHelper.getInstance().getDaoMaster().getDatabase();
		// id is AUTOINCREMENT, so ids only grow and never reuse a deleted row's value, which the
		// newest-first order in getMessagesList relies on.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME_FROM + " TEXT, " + COLUMN_NAME_GROUP_ID
				+ " TEXT, " + COLUMN_NAME_GROUP_NAME + " TEXT, " + COLUMN_NAME_REASON + " TEXT, "
				+ COLUMN_NAME_STATUS + " INTEGER, " + COLUMN_NAME_TIME + " INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + UNREAD_TABLE_NAME + " (" + COLUMN_NAME_UNREAD_COUNT
				+ " INTEGER)");
	}

	/** Stores the message and gives it its new id. */
	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(COLUMN_NAME_GROUP_NAME, message.getGroupName());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_TIME, message.getTime());
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		// insert returns the new row id, or -1 if the insert fails, and that value becomes the
		// message id; the cast to int keeps ids below 2^31 intact.
		message.setId((int) db.insert(TABLE_NAME, null, values));
	}

	/** Changes the given columns of message msgId. */
	public void updateMessage(int msgId, ContentValues values) {
		// Matches on the primary key, so at most one row changes; an unknown msgId changes
		// nothing.
		db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[] { String.valueOf(msgId) });
	}

	/** All messages, newest first. */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		// Descending id equals descending insertion order because ids only grow.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " DESC");
		InviteMessage.InviteMesageStatus[] statuses = InviteMessage.InviteMesageStatus.values();
		while (cursor.moveToNext()) {
			InviteMessage message = new InviteMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
			message.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			message.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
			message.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_NAME)));
			message.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			message.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			// The stored ordinal indexes the values() array read once above: 0 gives the first
			// constant. An ordinal outside the array throws ArrayIndexOutOfBoundsException.
			message.setStatus(statuses[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/** Removes every message from that user. */
	public void deleteMessage(String from) {
		// Matches on the sender column alone, so every row from that user goes, whether a friend
		// invitation or a group application.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}

	/** Sets the number of messages not yet seen. */
	public void saveUnreadMessageCount(int count) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_UNREAD_COUNT, count);
		// An update without a WHERE clause touches every row. Only when it changed 0 rows, meaning
		// the table is empty, is a first row inserted, so the table never gains a second row.
		if (db.update(UNREAD_TABLE_NAME, values, null, null) == 0) {
			db.insert(UNREAD_TABLE_NAME, null, values);
		}
	}

	public int getUnreadMessagesCount() {
		Cursor cursor = db.rawQuery("SELECT " + COLUMN_NAME_UNREAD_COUNT + " FROM " + UNREAD_TABLE_NAME, null);
		// An empty counter table reads as 0.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}
}
