package digu.tech.core;

/**
 * One key and value pair handed out by ObjectMapIterator.
 */
public class MapEntry
{
	final ObjectMap map;
	Object key;
	Object value;
	
	/**
	 * map is the map this pair belongs to; it has no getter.
	 */
	public MapEntry(ObjectMap map,Object key,Object value)
	{
		this.map=map;
		this.key=key;
		this.value=value;
	}
	
	public Object getKey()
	{
		return key;
	}
	
	public Object getValue()
	{
		return value;
	}
}
