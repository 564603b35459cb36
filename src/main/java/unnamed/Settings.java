package unnamed;

/**
 * Hooks the code calls where it hides its own strings.
 */
public final class Settings
{
    public static void setInterval(int key)
    {
    }

    public static void setValue(int key)
    {
    }
}
