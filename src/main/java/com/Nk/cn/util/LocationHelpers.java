/*
 * Returns the last known network-provider position as text, one coordinate per method, and "" when
 * no fix is cached.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelpers
{
    @SuppressWarnings("ResourceType")
    public static String getLongitude(Context context)
    {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Only reads a cached fix and requests no new one. Without location permission this call
        // throws SecurityException.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    @SuppressWarnings("ResourceType")
    public static String getLatitude(Context context)
    {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Looked up separately from getLongitude, so values from the two methods may come from
        // different fixes.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }
}
