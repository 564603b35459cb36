/*
 * Saves and restores Status.index, the selected server, as one int in the first record of the
 * "options" RMS record store. save adds a record when the store is empty and otherwise overwrites
 * record 1. load reads record 1 back through Status.setIndex and then clears dirty, which setIndex
 * has just set. Any failure in either method is printed and otherwise ignored.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Transport settings and the saved server choice (RMS).
 */
public final class Options
{
    private static final String STORE = "options";

    public static boolean useConnectionSuffix;
    public static boolean wifiInterface;
    public static int mode;
    public static int defaultMode;
    public static boolean dirty;
    // the link whose waiters a reconnect wakes
    public static ConnectionManager manager = ConnectionManager.getInstance();

    public static void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(Status.index);
            byte[] data = bytes.toByteArray();
            // Passing true creates the store the first time it is opened.
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if(store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                // RMS record IDs start at 1, so the record that addRecord made earlier is ID 1.
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void load()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if(store.getNumRecords() > 0)
            {
                Status.setIndex(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
            }
            store.closeRecordStore();
            dirty = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
