package digu.tech.core;

import java.util.ArrayList;

public class UrlBuilder
{
	public static String addPlatformParams(String url)
	{
		StringBuffer sb=new StringBuffer();
		sb.append(url);
		// Starts the query with ? or &, depending on whether the URL already has one; e.g. "a?x=1"
		// becomes "a?x=1&platform=android&device=..." followed by the encoded version and OS
		// version.
		if(url.indexOf('?')==-1)
			sb.append("?platform=android");
		else
			sb.append("&platform=android");
		sb.append("&device="+UrlEncoder.encode(AppEnvironment.getDeviceInfo()));
		sb.append("&version="+UrlEncoder.encode(AppEnvironment.getAppVersion()));
		sb.append("&os_version="+UrlEncoder.encode(AppEnvironment.getOsVersion()));
		return sb.toString();
	}
	/**
	 * Joins with "|", e.g. [a, b] gives "a|b"; an empty list gives "" and null gives null.
	 */
	public static String join(ArrayList parts)
	{
		if(parts!=null)
		{
			StringBuffer sb = new StringBuffer();
			int count=parts.size();
			for(int i=0;i<count;i++)
			{
				String part=(String)parts.get(i);
				if(i>0)
				{
					sb.append("|");
				}
				sb.append(part);
			}
			return sb.toString();
		}
		return null;
	}
}
