/*
 * Delivers events on the thread that owns the shared Handler. postEvent adds an item to one static
 * queue under the shared lock and sends message 0. DispatchHandler then calls dispatchQueued under
 * the same lock, which takes the oldest item and calls each listener of its source with the owner
 * as sender. initHandler must run before any postEvent, on a thread with a Looper. A listener
 * failure is logged, and an OutOfMemoryError also posts a MemoryErrorEvent through the default
 * dispatcher.
 */
package digu.tech.core;

import android.os.Handler;

import java.util.Vector;

public class EventDispatcher
{
	Object owner;
	public Vector listeners;
	public EventDispatcher(Object owner)
	{
		this.owner=owner;
		this.listeners=new Vector();
	}
	public static Handler handler;
	static ObjectList queue=new ObjectList();
	static Object lock=new Object();
	static EventDispatcher defaultDispatcher=new EventDispatcher(null);
	static boolean started=false;

	public static Object getLock()
	{
		return lock;
	}
	public static void initHandler()
	{
		if(handler==null)
		{
			handler=new DispatchHandler();
		}
	}
	public static void dispatchQueued()
	{
		try
		{
			if(queue.size()<1)
			{
				return;
			}
			DispatchItem item=(DispatchItem)queue.get(0);
			queue.removeAt(0);
			// The listener count is read again on each pass, so listeners added during delivery
			// are called too.
			for(int i=0;i<item.source.listeners.size();i++)
			{
				final EventListener listener=(EventListener)item.source.listeners.elementAt(i);
				try
				{
					listener.onEvent(item.source.owner, item.event);
				}
				catch(Throwable ex)
				{
					Logger.logException("", ex);
					if(ex instanceof OutOfMemoryError)
					{
						defaultDispatcher.postEvent(new MemoryErrorEvent(defaultDispatcher));
					}
				}
			}
			
		}
		catch(Throwable ex)
		{
			Logger.logException("", ex);
			if(ex instanceof OutOfMemoryError)
			{
				defaultDispatcher.postEvent(new MemoryErrorEvent(defaultDispatcher));
			}
		}
	}
	public void postEvent(Event e)
	{
		// With no listeners the event is dropped, not queued, so listeners added later never see
		// it.
		if(listeners.size()==0)
		{
			return;
		}
		synchronized(lock)
		{
			queue.add(new DispatchItem(this, this, e));
			handler.sendEmptyMessage(0);
		}	
	}
	public void addListener(EventListener listener)
	{
		if(listener!=null&&!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}
}
