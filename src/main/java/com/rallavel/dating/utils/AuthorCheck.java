package com.rallavel.dating.utils;

import android.content.Context;
import android.content.Intent;

import atest.SystemDataUtil;

import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;

/**
 * Login check helper.
 */
public class AuthorCheck {
	/**
	 * Whether the user is not logged in. true: not logged in, false: logged in
	 * 
	 * @return
	 */
	public static boolean isNOlogin(Context context) {
		// A null or empty token or user id counts as logged out. The login page opens and true is
		// returned.
		if (SharePerefData.getInstance().getToken() == null
				|| "".equals(SharePerefData.getInstance().getToken())
				|| SharePerefData.getInstance().getUser_id() == null
				|| "".equals(SharePerefData.getInstance().getUser_id())) {
			goLoginActivity();
			return true;
		} else {
			// Stored credentials exist but the in-memory user is missing. AutoLogin is started,
			// and false is returned without waiting for it.
			if (App.getInstance().getCurUser() == null) {
				//Restore the user from the stored login data
				SystemDataUtil.getInstance().AutoLogin(CommUtils.getContext());
			}
			return false;
		}

	}
	/**
	 * Opens the login page.
	 */
	public static void goLoginActivity(){
		Intent intent = new Intent(CommUtils.getContext(),
				LoginActivity.class);
		ToastUtils.getInstance().showToast("您尚未登录，请登陆后在进行操作");
		// NEW_TASK is required because the activity is started from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CommUtils.getContext().startActivity(intent);
	}

}
