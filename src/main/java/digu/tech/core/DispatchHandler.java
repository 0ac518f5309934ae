/*
 * Handler that, on message code 0, delivers one queued event through
 * EventDispatcher.dispatchQueued while holding the dispatcher's shared lock.
 */
package digu.tech.core;

import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 0:
				synchronized(EventDispatcher.getLock())
				{
					EventDispatcher.dispatchQueued();
					break;
				}
		}
	}
}
