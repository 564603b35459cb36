package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceUtil
{
    // null when there is no such resource
    public static DataInputStream open(String path)
    {
        InputStream in = ResourceUtil.class.getResourceAsStream(path);
        return in == null ? null : new DataInputStream(in);
    }

    // the size of an offset
    public static int getIndex(int offset)
    {
        return Math.abs(offset);
    }
}
