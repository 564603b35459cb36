/*
 * Builds slot entries that map a kind byte to a fixed short code; the handle-based constructor
 * also resolves an owner, either the current GameCharacter or one looked up in SlotRegistry.
 * Static helpers walk SlotRegistry.entries to refresh or drop owners by handle.
 */
package app.autowait2;

public final class SlotEntry {

    public int handle;
    public short code;
    public String label;
    public int position;
    public int slot;
    public boolean pinned;
    public GameCharacter owner;

    /**
     * Leaves handle 0, pinned false and owner null; kinds outside 0 to 6 leave code at 0.
     */
    public SlotEntry(byte kind, int position, String label, int slot) {
        // maps the entry kind to its code
        switch (kind) {
            case 0: this.code = 647; break;
            case 1: this.code = 1182; break;
            case 2: this.code = 1181; break;
            case 3: this.code = 643; break;
            case 4: this.code = 645; break;
            case 5: this.code = 676; break;
            case 6: this.code = 1119; break;
        }
        this.label = label;
        this.position = position;
        this.slot = slot;
    }

    public SlotEntry(int handle, byte kind, String label, boolean pinned) {
        this.handle = handle;
        this.pinned = pinned;
        // Kinds outside 0 to 6 match no case and leave code at 0.
        switch (kind) {
            case 0: this.code = 647; break;
            case 1: this.code = 1182; break;
            case 2: this.code = 1181; break;
            case 3: this.code = 643; break;
            case 4: this.code = 645; break;
            case 5: this.code = 676; break;
            case 6: this.code = 1119; break;
        }
        this.label = label;
        // A handle matching the current owner reuses that object instead of asking SlotRegistry.
        if (handle == GameCharacter.currentOwner().handle)
            this.owner = GameCharacter.currentOwner();
        else
            this.owner = SlotRegistry.ownerFor(handle);
    }

    // re-resolves the owner of every entry not held by the current owner
    public static void clearOwners() {
        for (int i = 0; i < SlotRegistry.entries.size(); i++) {
            SlotEntry e = (SlotEntry) SlotRegistry.entries.elementAt(i);
            if (e.handle != GameCharacter.currentOwner().handle)
                e.owner = SlotRegistry.ownerFor(e.handle);
        }
    }

    public static void releaseHandle(int handle) {
        for (int i = 0; i < SlotRegistry.entries.size(); i++) {
            SlotEntry e = (SlotEntry) SlotRegistry.entries.elementAt(i);
            // Returns after the first match, so later entries with the same handle keep their
            // owner.
            if (e.handle == handle) { e.owner = null; return; }
        }
    }
}
