package com.sydedex.model.sqlite;

import android.content.Context;

import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.bean.ContactbeanDao;
import com.rallavel.group.database.ContactDatabase;

/**
 * IM contacts in the app's contact table (ContactDatabase), keyed by IM user name.
 */
public class UserDao {

	private final ContactDatabase database = new ContactDatabase();

	public UserDao(Context context) {
	}

	/**
	 * Stores a contact unless one with its IM user name is already stored. A contact without an IM
	 * user name cannot be found again, so it is not stored.
	 */
	public void saveContact(Contactbean contact) {
		if (contact.getHuanxin() == null || database.getContactBean(contact.getHuanxin()) != null) {
			return;
		}
		database.saveBean(contact);
	}

	/** Removes the contact with that IM user name. */
	public void deleteContact(String username) {
		for (Contactbean contact : database.queryBeanList(
				"where " + ContactbeanDao.Properties.Huanxin.columnName + "=?", username)) {
			database.deleteBean(contact);
		}
	}
}
