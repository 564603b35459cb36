/*
 * Runnable that refocuses on the game in slot 13 and, for a new page, logs it and clears Status.
 */
package unnamed;

public final class PageLoader implements Runnable
{
	private final int page;
	PageLoader(SlotRegistry registry, int page)
	{
		this.page = page;
	}

	public final void run()
	{
		Game game;
		if ((game = SlotRegistry.get(13)) == null)
		{
			return;
		}

		// Refocus only when the target has moved far enough away
		if (Math.abs(game.x - Game.getConnection().x) > 22 || Math.abs(game.y - Game.getConnection().y) > 22)
		{
			Game.setFocus(game.x, game.y);
		}

		ChatService.getLogger().flush();
		ThreadCleaner.clean();
		// A page equal to the current page, negative or past the table's entries skips logging,
		// clearing and the 100 ms sleep.
		if (Status.currentPage != this.page && this.page >= 0 && this.page < SlotRegistry.getTable().entries.length)
		{
			ChatService.getLogger().log(this.page, -1);
			Status.clear();

			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

		}
	}
}
