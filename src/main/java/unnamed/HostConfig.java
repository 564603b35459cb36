/*
 * Holds eight static host strings, each built from a char array. The static initializer calls
 * Settings.setValue and then initHosts once, when the class is first used. clearHosts sets every
 * field to null, and only a later explicit initHosts call fills them again.
 */
package unnamed;

public final class HostConfig
{
	public static String primaryHost;
	public static String secondaryHost;
	public static String tertiaryHost;
	public static String quaternaryHost;
	public static String updateHost;
	public static String reportHost;
	public static String statsHost;
	public static String backupHost;

	static
	{
		// This runs before initHosts, so the setting is already applied when the host fields are
		// assigned.
		Settings.setValue(48);
		initHosts();
	}

	public static void initHosts()
	{
		primaryHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '1'
		});
		secondaryHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '2'
		});
		tertiaryHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '2'
		});
		quaternaryHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '3'
		});
		updateHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '4'
		});
		reportHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '5'
		});
		statsHost = new String(new char[] {
				'2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '6'
		});
		// This is the only host given as a name rather than a dotted numeric string.
		backupHost = new String(new char[] {
				'm', 'i', 'r', 'r', 'o', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'
		});
	}

	/**
	 * The static block does not run again, so host fields read after this stay null until someone
	 * calls initHosts.
	 */
	public static void clearHosts()
	{
		primaryHost = null;
		secondaryHost = null;
		tertiaryHost = null;
		quaternaryHost = null;
		updateHost = null;
		reportHost = null;
		statsHost = null;
		backupHost = null;
	}
}
