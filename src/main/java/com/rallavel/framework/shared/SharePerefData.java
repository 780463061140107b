/*
 * Keeps the user's login and app settings in one private SharedPreferences file behind a single
 * shared instance. Each getter reads the stored value directly, with a default when the key is
 * missing. Each setter writes through the one shared editor and commits at once, so a read right
 * after a set returns the new value.
 */
package com.rallavel.framework.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallavel.dating.utils.CommUtils;

public class SharePerefData {

	private String token;

	private String user_id;
	private String userPhone;
	private String userInfoRes;
	private boolean mIsShowAD;
	private boolean mIsFirstIn;
	private byte[] mBitMapByte;
	private static final String YINGYUEBA_SHAREDPREFERENCE_NAME = "UserPreference";
	private static final String LOGIN_TOKEN = "token";
	private static final String LOGIN_USER_ID = "user_id";
	private static final String ADURL = "adurl";
	private static final String ROLE_FLAG = "role_flag";
	private static final String USER_INFO_RES = "userInfoRes";
	private static final String IS_FIRST_IN = "isFirstIn";
	private static final String AD_BIT_MAP_BYTE = "adBitMapByte";
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor;
	int role_flag = 1;

	/**
	 * Built on the first getInstance() call, so CommUtils.getContext() must already return a
	 * context by then.
	 */
	private SharePerefData() {
		preferences = CommUtils.getContext().getSharedPreferences(
				YINGYUEBA_SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getUserPhone() {
		return preferences.getString("userPhone", "");
	}

	public void setUserPhone(String userPhone) {
		editor.putString("userPhone", userPhone);
		// commit() writes to disk synchronously on the calling thread, so each setter blocks until
		// the file is saved.
		editor.commit();
	}

	public boolean isFirstIn() {
		// Reads true until setFirstIn stores a value.
		return preferences.getBoolean(IS_FIRST_IN, true);
	}

	public void setFirstIn(boolean isFirstIn) {
		editor.putBoolean(IS_FIRST_IN, isFirstIn);
		editor.commit();
	}

	public int getRole_flag() {
		// An unset role flag reads as 1, the same as the field's initial value.
		return preferences.getInt(ROLE_FLAG, 1);
	}

	public void setRole_flag(int role_flag) {
		editor.putInt(ROLE_FLAG, role_flag);
		editor.commit();
	}

	public String getUserInfoRes() {
		return preferences.getString("userInfoRes", "");
	}

	public void setUserInfoRes(String userInfoRes) {
		editor.putString("userInfoRes", userInfoRes);
		editor.commit();
	}

	public static SharePerefData getInstance() {
		return SharePereferencesDataInner.inner;
	}

	private static class SharePereferencesDataInner {
		public static SharePerefData inner = new SharePerefData();
	}

	public String getToken() {
		// An empty string means no token has been stored.
		return preferences.getString(LOGIN_TOKEN, "");
	}

	public void setToken(String token) {
		editor.putString(LOGIN_TOKEN, token);
		editor.commit();
	}

	public String getUser_id() {
		return preferences.getString(LOGIN_USER_ID, "");
	}

	public void setUser_id(String user_id) {
		editor.putString(LOGIN_USER_ID, user_id);
		editor.commit();
	}

	public String getADurl() {
		return preferences.getString(ADURL, "");
	}

	public void setADurl(String aDurl) {
		editor.putString(ADURL, aDurl);
		editor.commit();
	}
}
