/*
 * Answers connectivity questions from the system connectivity and Wi-Fi services: whether any
 * network or Wi-Fi is connected, and the current Wi-Fi details and SSID.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garnelix.circle.CircleClientApplication;

public class NetworkHelper {
	@Nullable
	public WifiInfo getConnectedWifiInfo(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Null unless Wi-Fi is connected and the reported SSID is non-empty.
			return wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID()) ? wifiInfo : null;
		}
		return null;
	}

	@Nullable
	public String getWifiSsid(final Context context) {
		final WifiInfo wifiInfo = getConnectedWifiInfo(context);
		// The SSID text is returned exactly as WifiInfo reports it.
		return wifiInfo != null ? wifiInfo.getSSID() : null;
	}

	public boolean isNetworkConnected() {
		// Uses the application singleton rather than a passed context, so it needs no activity.
		final ConnectivityManager connectivityManager = (ConnectivityManager) CircleClientApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) CircleClientApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike getConnectedWifiInfo, this ignores the SSID.
		final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
