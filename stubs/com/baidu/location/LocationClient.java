// Stand-in for the location SDK's client: reports the last known position Android's LocationManager holds (GPS or network provider).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Each start() reports once, on the main looper, the newer of the GPS and network providers' last
 * known locations to every registered listener; when neither provider has one, nothing is
 * reported. stop() drops a report not yet delivered.
 */
public class LocationClient {

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;
	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			Location last = lastKnownLocation();
			if (last == null) {
				return;
			}
			BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// no location permission: nothing to report
		}
		return best;
	}
}
