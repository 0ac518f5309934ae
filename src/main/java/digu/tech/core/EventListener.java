/*
 * Callback that EventDispatcher calls with the dispatcher's owner as source, along with the event.
 */
package digu.tech.core;

public interface EventListener
{
	public abstract void onEvent(Object source, Event e);
}
