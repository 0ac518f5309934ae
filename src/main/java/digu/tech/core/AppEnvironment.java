/*
 * Static holder for the application context, with helpers that read manifest meta-data, the app
 * version, device build fields, the external storage path and the screen width. setContext must
 * run before the context-based helpers, since each casts the stored object to Context or Activity.
 * Lookup failures are logged, and the helper then returns null or an empty string.
 */
package digu.tech.core;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public abstract class AppEnvironment
{
	private static Object context;
	private static boolean initialized=true;
	private static boolean active=true;
	private static boolean available=true;
	
	public static Object getContext()
	{
		return AppEnvironment.context;
	}
	public static String getMetaData(String name)
	{
		String value=null;
		try
		{
			// If the application entry has no meta-data, metaData is null; the resulting exception
			// is logged and value stays null.
			android.content.pm.ApplicationInfo ai=((Context)getContext()).getPackageManager().getApplicationInfo(((Context)getContext()).getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			value=ai.metaData.getString(name);
		}
		catch (Exception e)
		{
			Logger.logException("Environment.GetAppConfigData", e);
		}
		return value;
	}
	public static void setContext(Object context)
	{
		AppEnvironment.context = context;
	}
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	public static String getAppVersion()
	{
		String appVersion="";
		try
		{
			String pkgName=((Context)getContext()).getPackageName();
			// On failure the empty string is returned, so URL parameters built from it are never
			// null.
			appVersion=((Context)getContext()).getPackageManager().getPackageInfo(pkgName, 0).versionName;
		}
		catch (Exception e)
		{
			Logger.logException("Environment.GetAppVersion", e);
		}
		return appVersion;
	}
	public static String getCpuAbi()
	{
		// Build fields can be null, so each is mapped to the empty string; getDeviceInfo joins
		// model and product with a slash, e.g. model X and product Y give "X/Y".
		String cpuAbi=android.os.Build.CPU_ABI==null?"":android.os.Build.CPU_ABI;
 		return cpuAbi;
 	}
 	public static String getDeviceInfo()
	{
 		return getModel()+"/"+getProduct();
 	}
 	public static String getModel()
 	{
 		String model=android.os.Build.MODEL==null?"":android.os.Build.MODEL;
 		return model;
 	}
 	public static String getProduct()
 	{
 		String product=android.os.Build.PRODUCT==null?"":android.os.Build.PRODUCT;
 		return product;
 	}
	public static String getOsVersion()
	{
		String osVersion=android.os.Build.VERSION.RELEASE;
		return osVersion;
	}
	public static int getScreenWidth()
	{
		// The stored context must be an Activity for this cast to work; the width is in physical
		// pixels.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}
}
