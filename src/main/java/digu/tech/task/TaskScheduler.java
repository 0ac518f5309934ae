/*
 * Runs tasks on new max-priority threads, at most maxConcurrency at once, and queues the rest in
 * submission order. A finishing task calls onTaskFinished, which hands its slot straight to the
 * next queued task or returns it to the pool.
 */
package digu.tech.task;

import digu.tech.core.ObjectList;

public class TaskScheduler
{
	int availableSlots;
	int maxConcurrency;
	ObjectList queue=new ObjectList();
	ObjectList running=new ObjectList();
	Object lock=new Object();
	public TaskScheduler(int maxConcurrency)
	{
		this.maxConcurrency=maxConcurrency;
		this.availableSlots=maxConcurrency;
	}
	public void submit(Task task)
	{
		synchronized(lock)
		{
			task.setScheduler(this);
			queue.add(task);
			// The task started is the head of the queue. Free slots exist only when the queue was
			// empty before the add, so it is the task just submitted.
			if(availableSlots>0)
			{
				Thread thread=new Thread((Task)queue.get(0));
				thread.setPriority(Thread.MAX_PRIORITY);
				running.add(queue.get(0));
				queue.removeAt(0);
				availableSlots--;
				thread.start();
			}
		}
	}
	void onTaskFinished(Task task)
	{
		synchronized(lock)
		{
			running.remove(task);
			// The finished task's slot passes directly to the next task, so availableSlots is
			// unchanged.
			if(queue.size()>0)
			{
				Thread thread=new Thread((Task)queue.get(0));
				thread.setPriority(Thread.MAX_PRIORITY);
				running.add(queue.get(0));
				queue.removeAt(0);
				thread.start();
			}
			else
			{
				availableSlots++;
			}
		}
	}
}
