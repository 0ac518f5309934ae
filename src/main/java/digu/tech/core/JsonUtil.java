/*
 * Reads optional JSON fields. Each getter returns null when the key is missing or holds JSON null,
 * and also when conversion fails, in which case the exception is logged.
 */
package digu.tech.core;

import org.json.JSONObject;

public class JsonUtil
{
	public static Long getLong(JSONObject obj,String key)
	{
		Long ret=null;
		try
		{
			if(!obj.isNull(key))
			{
				ret=obj.getLong(key);
			}
		}
		catch(Exception ex)
		{
			Logger.logException("JsonUtility.getLong", ex);
		}
		return ret;
	}
	public static String getString(JSONObject obj,String key)
	{
		String ret=null;
		try
		{
			if(!obj.isNull(key))
			{
				ret=obj.getString(key);
			}
		}
		catch(Exception ex)
		{
			Logger.logException("JsonUtility.getString", ex);
		}
		return ret;
	}
}
