// Stand-in for the location SDK's position: latitude and longitude of a fix.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + "]";
	}
}
