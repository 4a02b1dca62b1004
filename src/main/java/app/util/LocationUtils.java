/*
 * Reports whether location is on by asking the system whether the GPS or the network provider is
 * enabled.
 */
package app.util;

import android.content.Context;
import android.location.LocationManager;

import com.garnelix.circle.CircleClientApplication;

public class LocationUtils {

	public static boolean isLocationEnabled() {
		LocationManager locationManager = (LocationManager) CircleClientApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

		boolean isGpsEnabled = false;
		boolean isNetworkEnabled = false;

		// An exception from either query counts as that provider being disabled; one enabled
		// provider is enough.
		try {
			isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ignored) {
		}

		try {
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ignored) {
		}

		return isGpsEnabled || isNetworkEnabled;
	}
}
