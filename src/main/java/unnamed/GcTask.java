/*
 * Runnable that pauses for the given milliseconds, then collects garbage, disconnects the slot
 * table when connected, saves options and clears their dirty flag.
 */
package unnamed;

public final class GcTask implements Runnable
{
	private final int pauseMillis;
	GcTask(int pauseMillis)
	{
		this.pauseMillis = pauseMillis;
	}

	public final void run()
	{
		try
		{
			Status.pause(this.pauseMillis);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.gc();
		if (ConnectionManager.getInstance().connected)
		{
			SlotRegistry.getTable().disconnect();
		}

		Options.save();
		Options.dirty = false;
	}
}
