package app.autowait2;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceLoader {

    // null when the resource is not packaged
    public static DataInputStream openResource(String path) {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        return new DataInputStream(in);
    }

    // The size of a frame offset is its distance from the effect's place.
    public static int frameSizeOf(int offset) {
        return offset < 0 ? -offset : offset;
    }
}
