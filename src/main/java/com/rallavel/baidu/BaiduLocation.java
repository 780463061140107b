/*
 * Keeps a Baidu LocationClient bound to the application context and, through an inner listener
 * registered in the constructor, writes each received fix's latitude and longitude onto the App
 * singleton and logs the fix. Callers build it once, then call startLocation to begin receiving
 * fixes and stopLocation to end them.
 */
package com.rallavel.baidu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.rallavel.framework.application.App;
import com.rallavel.framework.log.Logdeal;

public class BaiduLocation {

	private LocationClient mLocationClient;
	private BDLocationListener myListener;

	public BaiduLocation() {
		mLocationClient = null;
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(App.getInstance().getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
	}

	/**
	 * 开启定位，并每次得到定位值。
	 */
	public void startLocation() {
		mLocationClient.start();// 开始定位
	}

	/**
	 * 关闭定位
	 */
	public void stopLocation() {
		mLocationClient.stop();// 停止定位
	}

	/**
	 * 监听函数，有更新位置的时候，保存经纬度并输出到日志
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			App.getInstance().setLat((location.getLatitude()));
			App.getInstance().setLng((location.getLongitude()));
			Logdeal.E("MyLocationListener", "BaiduLocation.MyLocationListener::onReceiveLocation----"
					+ location
					+ location.getLatitude()
					+ "location.getLatitude()---"
					+ location.getLatitude());
		}
	}

}
