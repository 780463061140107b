package com.sydedex.utils;

import com.rallavel.framework.application.App;
import com.rallavel.group.bean.Contactbean;

import java.util.Map;

/**
 * The app's HXSDKHelper; also gives the IM contacts (the App's contact map).
 */
public class DemoHXSDKHelperNew extends HXSDKHelper {

	DemoHXSDKHelperNew() {
	}

	public Map<String, Contactbean> getContactList() {
		return App.getInstance().getContactList();
	}
}
