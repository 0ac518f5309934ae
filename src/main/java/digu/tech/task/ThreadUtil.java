/*
 * Sleeps the current thread for the given milliseconds; zero or negative times return at once, and
 * an interrupt is logged and ends the sleep early.
 */
package digu.tech.task;

import digu.tech.core.Logger;

public abstract class ThreadUtil
{
	public static void sleep(long time)
	{
		if(time>0)
		{
			try
			{
				Thread.sleep(time);
			}
			catch (InterruptedException ex)
			{
				Logger.logException("Thread.Sleep", ex);
			}
		}
	}
}
