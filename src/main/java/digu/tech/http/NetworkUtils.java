/*
 * Reports whether Wi-Fi is connected by asking ConnectivityManager for the Wi-Fi network's info.
 */
package digu.tech.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	/**
	 * True only when the Wi-Fi network is connected.
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null info, for example on a device without Wi-Fi, gives false.
		return info!=null&&info.isConnected();
	}
}
