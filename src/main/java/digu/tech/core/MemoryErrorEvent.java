/*
 * Event posted by EventDispatcher after a listener throws OutOfMemoryError; it carries the
 * dispatcher that posts it.
 */
package digu.tech.core;

public class MemoryErrorEvent extends Event
{
	final EventDispatcher dispatcher;
	public MemoryErrorEvent(EventDispatcher dispatcher)
	{
		super();
		this.dispatcher=dispatcher;
	}
}
