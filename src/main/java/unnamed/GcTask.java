package unnamed;

public final class GcTask implements Runnable
{
	private final int arg;
	GcTask(int arg)
	{
		this.arg = arg;
	}

	public final void run()
	{
		try
		{
			// If pausing throws, the trace is printed and the cleanup below still runs.
			Status.pause(this.arg);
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
