/*
 * Runnable that clamps its index into the range of Status.items, applies it, then does the same
 * cleanup as GcTask.
 */
package unnamed;

public final class IndexClamp implements Runnable
{
	private final int index;

	IndexClamp(int index)
	{
		this.index = index;
	}

	public final void run()
	{
		try
		{
			// Clamp the requested index into the item list's range
			int clamped = this.index;
			if (clamped < 0)
			{
				clamped = 0;
			}

			if (clamped >= Status.items.size())
			{
				// Lower bound is applied first, so an empty list gives -1; index 5 with 3 items
				// becomes 2.
				clamped = Status.items.size() - 1;
			}

			Status.setIndex(clamped);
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
