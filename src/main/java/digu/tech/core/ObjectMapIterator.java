/*
 * Walks a map's keys and values in step through two Hashtable enumerations, pairing each into a
 * MapEntry. While the map is unchanged, both follow the same table order, so the nth key matches
 * the nth value.
 */
package digu.tech.core;

import java.util.Enumeration;

public class ObjectMapIterator
{
	Enumeration keys;
	Enumeration values;
	final ObjectMap map;
	
	public ObjectMapIterator(ObjectMap map,ObjectMap dic)
	{
		this.map=map;
		this.keys=dic.map.keys();
		this.values=dic.map.elements();
	}
	
	public boolean hasNext()
	{
		return keys.hasMoreElements();
	}
	
	public MapEntry next()
	{
		Object key=keys.nextElement();
		Object value=values.nextElement();
		return new MapEntry(map,key,value);
	}
}
