/*
 * Turns the longitude and latitude strings from LocationHelpers into a Location labelled with the
 * network provider, or returns null when either string is empty.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取手机最近一次的网络定位（经纬度由LocationHelpers读取）
 */
public class LocationService {

	/**
	 * @return 最近一次的定位；没有定位时返回null
	 */
	public static Location getLocation(Context context) {
		String longitude = LocationHelpers.getLongitude(context);
		String latitude = LocationHelpers.getLatitude(context);
		if ("".equals(longitude) || "".equals(latitude)) {
			return null;
		}
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		// Double.parseDouble throws NumberFormatException if a stored value is not numeric text.
		location.setLongitude(Double.parseDouble(longitude));
		location.setLatitude(Double.parseDouble(latitude));
		return location;
	}
}
