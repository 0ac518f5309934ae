/*
 * Thin wrapper over an untyped ArrayList, used as a queue and buffer by the scheduler, dispatcher
 * and logger. Each method forwards to the list operation of the same name, so a bad index raises
 * IndexOutOfBoundsException.
 */
package digu.tech.core;

import java.util.ArrayList;

/**
 * 对象列表
 *
 */
public class ObjectList
{
	ArrayList items;
	
	public ObjectList()
	{
		items=new ArrayList();
	}
	
	public Object get(int idx)
	{
		return items.get(idx);
	}
	
	public void clear()
	{
		items.clear();
	}
	
	public void insert(int idx, Object item)
	{
		items.add(idx, item);
	}
	
	public void add(Object item)
	{
		items.add(item);
	}
	
	public int size()
	{
		return items.size();
	}
	
	public int indexOf(Object item)
	{
		return items.indexOf(item);
	}
	
	public void removeAt(int idx)
	{
		items.remove(idx);
	}
	
	public void set(int idx, Object value)
	{
		items.set(idx, value);
	}
	
	/**
	 * Because item is typed Object, this calls remove(Object) even for Integer values, deleting
	 * the first equal element rather than an index.
	 */
	public void remove(Object item){
		items.remove(item);
	}
}
