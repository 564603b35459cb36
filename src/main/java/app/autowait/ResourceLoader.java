package app.autowait;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceLoader {
    // Gives null when there is no such resource.
    public static DataInputStream open(String path) {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        return new DataInputStream(in);
    }

    // The size of an offset.
    public static int frameCount(int offset) {
        return offset < 0 ? -offset : offset;
    }
}
