package digu.tech.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	/**
	 * True only when the Wi-Fi network is connected; false when there is no connectivity service.
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager==null)
		{
			return false;
		}
		NetworkInfo info=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info!=null&&info.isConnected();
	}
}
