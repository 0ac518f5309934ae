/*
 * One queued event, paired with the dispatcher that posted it and the source whose listeners will
 * receive it.
 */
package digu.tech.core;

class DispatchItem
{
	public Event event;
	final EventDispatcher dispatcher;
	public EventDispatcher source;
	public DispatchItem(EventDispatcher dispatcher,EventDispatcher source, Event e)
	{
		this.dispatcher=dispatcher;
		this.source=source;
		this.event=e;
	}
}
