/*
 * Wraps a Hashtable, so each operation is synchronized and null keys or values throw
 * NullPointerException; iterator walks keys and values together through ObjectMapIterator.
 */
package digu.tech.core;

import java.util.Hashtable;

public class ObjectMap
{
	Hashtable map;
	
	public ObjectMap()
	{
		map=new Hashtable();
	}

	public ObjectMapIterator iterator()
	{
		return new ObjectMapIterator(this,this);
	}
	
	public Object get(Object key)
	{
		return map.get(key);
	}
	
	public void put(Object key, Object value)
	{
		map.put(key, value);
	}
	
	public void remove(Object key)
	{
		map.remove(key);
	}
	
	public boolean containsKey(Object key)
	{
		return map.containsKey(key);
	}
}
