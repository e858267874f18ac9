/*
 * Reports a finished VdbUpdateTask: it calls finishUpdate on the task's updater, then reports
 * completion when the result is non-null, or the task's errorMessage when it is null, passing
 * along the task's mode.
 */
package unnamed;

import com.torrilix.mobile.security.updater.AVDBUpdater;

final class UpdateResultRunnable implements Runnable
{
	private VdbUpdateTask task;
	private Integer result;

	UpdateResultRunnable(VdbUpdateTask task, Integer result)
	{
		this.task = task;
		this.result = result;
	}

	public final void run()
	{
		AVDBUpdater.finishUpdate(task.updater);
		if (result != null)
		{
			AVDBUpdater.notifyUpdateCompleted(task.updater, task.vdbUpdated, task.updateMode);
		}
		else
		{
			AVDBUpdater.notifyUpdateError(task.updater, task.errorMessage, task.updateMode);
		}
	}
}
