/*
 * Base for background work that a TaskScheduler runs on its own thread. run calls execute and
 * records its boolean result; unless the task was cancelled, it then tells the scheduler the task
 * finished and posts a TaskEvent to the listener given at construction. An exception from execute
 * is logged and leaves the result false. submit must set the scheduler before run, since run calls
 * it.
 */
package digu.tech.task;

import digu.tech.core.EventDispatcher;
import digu.tech.core.EventListener;
import digu.tech.core.Logger;

import org.json.JSONException;

public abstract class Task implements Runnable
{
	TaskScheduler scheduler;
	EventDispatcher dispatcher=new EventDispatcher(this);
	boolean running=false;
	boolean result=false;
	boolean cancelled;
	
	public Task(EventListener listener)
	{
		dispatcher.addListener(listener);
	}
	void setScheduler(TaskScheduler scheduler)
	{
		this.scheduler=scheduler;
	}
	public abstract boolean execute() throws JSONException;
	public boolean isSuccessful()
	{
		return result;
	}
	@Override
	public void run()
	{
		try
		{
			// Resetting result first means a failed rerun never reports an earlier success.
			result=false;
			running=true;
			result=this.execute();
		}
		catch(Exception ex)
		{
			Logger.logException("Task.run", ex);
		}
		finally
		{
			running=false;
			// When cancelled, the scheduler is not told and no event is posted.
			if(!cancelled)
			{
				scheduler.onTaskFinished(this);
				dispatcher.postEvent(new TaskEvent(this));
			}
		}
	}
}
