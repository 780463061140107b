package com.rallavel.framework.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rallavel.bean.MoviePackageBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.bean.Contactbean;
import com.sydedex.utils.HXSDKHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the logged-in user (real and spy identity), the device position, the open
 * activities and the app-wide flags, and sets up the image loader and the location client.
 */
public class App extends Application {

	private static App instance;
	private static LocationClient mLocationClient;
	private static double mLatitude;
	private static double mLongitude;

	/** Set by WJ once an update has been downloaded. */
	public static boolean isNewVersion = false;

	/** Path of the last decrypted image file (GetEncryptionFilePath). */
	public String YingBaoImgPath;
	/** Open NewStoryActivity screens, finished together when the story is done. */
	public List<WeakReference<Activity>> newStoryList = new ArrayList<WeakReference<Activity>>();

	private List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
	private Map<String, Contactbean> mContactList = new HashMap<String, Contactbean>();

	/** 本人 (real) and 特工 (spy) identity of the logged-in account, null until loaded. */
	private UserInfoBean realId;
	private UserInfoBean spyId;
	private UserInfoBean curUser;
	private MoviePackageBean curUserPackageBean;

	/** "Changed" flags of the three dating-show lists: 1 latest, 2 today, 3 history. */
	private boolean isChange1;
	private boolean isChange2;
	private boolean isChange3;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					setLat(location.getLatitude());
					setLng(location.getLongitude());
				}
			}
		});
	}

	public static App getInstance() {
		return instance;
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** Display options for remote images: cached in memory and on disk. */
	public static DisplayImageOptions initImageLoaderOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static LocationClient getmLocationClient() {
		return mLocationClient;
	}

	public static double getmLatitude() {
		return mLatitude;
	}

	public static double getmLongitude() {
		return mLongitude;
	}

	public double getLat() {
		return mLatitude;
	}

	public void setLat(double lat) {
		mLatitude = lat;
	}

	public double getLng() {
		return mLongitude;
	}

	public void setLng(double lng) {
		mLongitude = lng;
	}

	// ---- user and role ----

	/** Stores the real identity from the "data" object of user/{id}/info. */
	public void setRealId(String json) {
		realId = new Gson().fromJson(json, UserInfoBean.class);
	}

	public UserInfoBean getRealId() {
		return realId;
	}

	/** Stores the spy identity from the "data" object of user/{id}/info. */
	public void setSpyId(String json) {
		spyId = new Gson().fromJson(json, UserInfoBean.class);
	}

	public UserInfoBean getSpyId() {
		return spyId;
	}

	/**
	 * Makes the spy (0) or the real (1) identity the current user.
	 */
	public void switchRole(int who) {
		curUser = who == 0 ? spyId : realId;
	}

	/**
	 * The user's own role switch: like switchRole, and the role is kept for the next start.
	 */
	public void switchRoleForChange(int who) {
		switchRole(who);
		SharePerefData.getInstance().setRole_flag(who);
	}

	public UserInfoBean getCurUser() {
		return curUser;
	}

	/** Null logs the user out of the app: both identities are dropped. */
	public void setCurUser(UserInfoBean user) {
		curUser = user;
		if (user == null) {
			realId = null;
			spyId = null;
			curUserPackageBean = null;
		}
	}

	public UserInfoBean getUser_2() {
		return curUser;
	}

	/** Replaces the current user and the identity slot it belongs to. */
	public void setUser(UserInfoBean user) {
		if (curUser != null && curUser == spyId) {
			spyId = user;
		} else {
			realId = user;
		}
		curUser = user;
	}

	public String getSessionId() {
		return SharePerefData.getInstance().getToken();
	}

	public MoviePackageBean getCurUserPackageBean() {
		return curUserPackageBean;
	}

	public void setCurUserPackageBean(MoviePackageBean bean) {
		curUserPackageBean = bean;
	}

	/** IM contacts known in this session, keyed by IM user name. */
	public Map<String, Contactbean> getContactList() {
		return mContactList;
	}

	/**
	 * Logs out of the IM service; the contact map is emptied. The callback hears the result.
	 */
	public void logout(final EMCallBack callback) {
		mContactList.clear();
		HXSDKHelper.getInstance().logout(callback);
	}

	// ---- open activities ----

	public void addActivity(Activity activity) {
		mActivities.add(new WeakReference<Activity>(activity));
	}

	/** Finishes every open activity. */
	public void exit() {
		for (WeakReference<Activity> ref : mActivities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	// ---- change flags of the dating-show lists ----

	public boolean isChange1() {
		return isChange1;
	}

	public void setChange1(boolean change) {
		isChange1 = change;
	}

	public boolean isChange2() {
		return isChange2;
	}

	public void setChange2(boolean change) {
		isChange2 = change;
	}

	public boolean isChange3() {
		return isChange3;
	}

	public void setChange3(boolean change) {
		isChange3 = change;
	}
}
