/*
 * A task that, once started, holds a wait state: each poll returns early when the shared finished
 * flag is set, resends the expected session flags until both match, or logs a warning at most once
 * a minute; any other state pair is passed to advance.
 */
package app.autowait;

public final class AutoWaiter extends BaseTask {
	private long  lastCheckMillis;
	
	private static String title;

	static {
		Loader.load(25);
		
		setTitle();
	}
	
	public static void setTitle() {
		title = "Tải tại: downloads.example";
	}
	
	public final void start(int code, int value) {
		super.reset();

		state = Registry.STATE_WAIT;
		nextState = Registry.STATE_IDLE;

		statusKey = StateTable.resolve(Registry.STATE_WAIT);
	}

	public final void poll() {
		if(BaseTask.isFinished()) {
			BaseTask.setFinished(true);

			return;
		}

		if(state == StateTable.STATE_WAIT && nextState == StateTable.STATE_WAITING) {
			// Make sure the session is in the expected mode before waiting
			if(Player.getSession().flagA != Registry.WAIT_FLAG_A || Player.getSession().flagB != Registry.WAIT_FLAG_B) {
				Player.sendCommand(Registry.WAIT_FLAG_A, Registry.WAIT_FLAG_B);

				// Waits 500 ms, then returns so the next poll checks the flags again.
				Registry.delay(500L);

				return;
			}

			// Since lastCheckMillis starts at zero, the first matching poll logs at once, and
			// later ones log only after 60000 ms.
			if(System.currentTimeMillis() - lastCheckMillis >= 60000L) {
				Logger.getLogger().warn("Tải tại: downloads.example");

				lastCheckMillis = System.currentTimeMillis();
			}

			return;
		}

		advance(state, nextState, super.timer, payload);
	}

	public final String toString() {
		// After clearTitle, concatenation prints null as the prefix.
		return title + " Auto đứng chờ pk";
	}

	public static void clearTitle() {
		title = null;
	}
}
