/*
 * Event a Task posts to its listener once it finishes without cancellation; it holds that task.
 */
package digu.tech.task;

import digu.tech.core.Event;

public class TaskEvent extends Event
{
	final Task task;
	public TaskEvent(Task task)
	{
		super();
		this.task=task;
	}
}
