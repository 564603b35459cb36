/*
 * Loads an animated effect by numeric id, either from a shared cache entry or from the resource
 * "/effdata/<id>", decodes its binary layout into cells, frame groups and a playback sequence, and
 * draws it. parse fills cells, frameGroups (each split into bottom and top layers), frameIndices
 * and segments, while loadEffect either calls parse or copies the arrays of a loaded CachedEffect.
 * update moves frameCounter through frameIndices and sets currentFrame. paintBottom and paintTop
 * read currentFrame to pick the group to draw, using the image DataCache.getImage returns for the
 * same id. Drawing waits until loaded is true and retries the load otherwise.
 */
package app.autowait2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SkillEffect {

    /**
     * Key for the cache lookup, the resource path and the image lookup.
     */
    public short id;
    /**
     * One FrameGroup per animation step, indexed by currentFrame.
     */
    public Vector frameGroups;
    public Cell[] cells;
    /**
     * Playback order in which each entry is a group index, read as a short and truncated to a
     * byte.
     */
    public byte[] frameIndices;
    /**
     * Slots 0, 1 and 3 are filled by parse, and slot 2 is never read from data, so it stays null
     * unless copied from a cache entry.
     */
    public byte[][] segments;
    public byte[] header;
    /**
     * Becomes true once parse reaches the segment data or a loaded cache entry is copied, and
     * painting is skipped until then.
     */
    private boolean loaded;
    /**
     * Pause length in milliseconds after each cycle in modes 2 and 3; zero or less means no pause.
     */
    public int delay;
    /**
     * Set when the index sequence wraps in modes 0 and 1, or when mode 2 reaches its last index
     * after endTime; nothing here clears it.
     */
    public boolean wrapped;
    public int frameWidth;
    /**
     * Largest frameSizeOf value over every frame, stored through a short cast.
     */
    public int maxOffset;
    /**
     * A value of -1 selects mode 3, 0 selects mode 1, and any other value selects mode 2 and is
     * compared against System.currentTimeMillis.
     */
    public long endTime;
    private boolean paused;
    /**
     * Absolute time in milliseconds after which update lifts a pause.
     */
    private long pauseUntil;
    /**
     * Playback mode, which is 0 from the no-argument constructor and is otherwise chosen from
     * endTime.
     */
    private byte mode;
    private byte currentFrame;
    /**
     * Position in frameIndices, starting at 0, so the first update shows frameIndices[1] and
     * currentFrame stays 0 until then.
     */
    private int frameCounter;


    /**
     * Leaves id 0 and mode 0 and loads nothing, so data only arrives through a later parse or the
     * lazy load in isReady.
     */
    public SkillEffect() {
        frameGroups = new Vector();
        segments = new byte[4][];

        id = 0;
        mode = 0;
        header = new byte[4];
    }

    /**
     * Assigns id before loadEffect because the load is keyed on it, and endTime picks the mode
     * only after loading.
     */
    public SkillEffect(short id, long endTime, int delay) {
        frameGroups = new Vector();
        segments = new byte[4][];

        this.id = 0;
        mode = 0;
        header = new byte[4];
        this.id = id;
        this.endTime = endTime;
        this.delay = delay;

        loadEffect();

        if (endTime == -1L) {
            mode = 3;
        } else if (endTime == 0L) {
            mode = 1;
        } else {
            mode = 2;
        }
    }

    private void loadEffect() {
        try {
            // Cache keys are the decimal id as a string.
            CachedEffect cached = (CachedEffect) DataCache.cache.get("" + id);
            DataInputStream is = null;
            if (cached == null) {
                is = ResourceLoader.openResource("/effdata/" + id);
                if (is != null) {
                    byte[] data;
                    try {
                        // Sizes the buffer from available() and reads it in one call, and the
                        // finally block closes the stream even if the read throws.
                        data = new byte[is.available()];
                        is.read(data, 0, data.length);
                    } finally {
                        is.close();
                    }
                    parse(data);
                } else {
                    // A missing resource is reported to DataCache instead of throwing.
                    DataCache.markMissing(id);
                }
            } else {
                // Only a fully loaded entry is copied, and the fields take the cache's own array
                // and Vector references, so every effect with this id shares them.
                if (cached.loaded) {
                    frameGroups = cached.frameGroups;
                    cells = cached.cells;
                    frameWidth = cached.frameWidth;
                    maxOffset = cached.maxOffset;
                    frameIndices = cached.frameIndices;
                    header = cached.header;
                    segments = cached.segments;
                    loaded = cached.loaded;
                }
            }
        } catch (Exception ex) {
            // Any I/O or decoding failure that escapes parse also marks the id missing.
            ex.printStackTrace();
            DataCache.markMissing(id);
        }
    }

    /**
     * Reads in stream order: cell count and cells, group count and frames, the index sequence, one
     * skipped byte, segments 0, 1 and 3, then three header bytes. An exception before loaded is
     * set stops parsing silently and leaves loaded false.
     */
    public final void parse(byte[] data) {

        if (data != null) {
            DataInputStream is = null;

            try {
                frameGroups.removeAllElements();
                cells = null;

                is = new DataInputStream(new ByteArrayInputStream(data));

                // A signed byte, so a count above 127 reads as negative, the array allocation
                // throws and parsing stops.
                short numCell = is.readByte();
                cells = new Cell[numCell];

                for (int iCell = 0; iCell < numCell; ++iCell) {

                    // leading byte of each cell record is skipped
                    is.readUnsignedByte();
                    cells[iCell] = new Cell(is.readUnsignedByte(), is.readUnsignedByte(), is.readUnsignedByte(),
                            is.readUnsignedByte());
                }
                int maxOffset = 0;

                short numGroup = is.readShort();

                for (int iGroup = 0; iGroup < numGroup; ++iGroup) {

                    byte numFrame = is.readByte();

                    Vector bottomFrames = new Vector();
                    Vector topFrames = new Vector();

                    for (int iFrame = 0; iFrame < numFrame; ++iFrame) {
                        // Two shorts and a byte go to the Frame constructor, and mirror and layer
                        // follow as separate bytes.
                        Frame frame = new Frame(is.readShort(), is.readShort(), is.readByte());
                        frame.mirror = is.readByte();
                        frame.layer = is.readByte();

                        // Layer 0 is drawn by paintBottom, and every other value is drawn by
                        // paintTop.
                        if (frame.layer == 0) {
                            bottomFrames.addElement(frame);
                        } else {
                            topFrames.addElement(frame);
                        }
                        // maxOffset ends as the largest frameSizeOf value over every frame in every
                        // group.
                        if (maxOffset < ResourceLoader.frameSizeOf(frame.offsetY)) {
                            maxOffset = ResourceLoader.frameSizeOf(frame.offsetY);
                        }
                    }
                    frameGroups.addElement(new FrameGroup(bottomFrames, topFrames));
                }

                // Needs at least one cell; with zero cells this throws and loaded stays false.
                frameWidth = cells[0].width;

                this.maxOffset = (short) maxOffset;

                int indexCount = is.readUnsignedByte();
                frameIndices = new byte[indexCount];

                for (int frame = 0; frame < indexCount; ++frame) {

                    frameIndices[frame] = (byte) is.readShort();
                }

                // This byte only advances the stream.
                is.readByte();

                for (int i = 0; i < 4; ++i) {

                    // slot 2 is not read from the stream
                    if (i == 2) {
                        continue;
                    }

                    // The length is a signed byte, so a segment holds at most 127 bytes.
                    short segmentLength = is.readByte();
                    segments[i] = new byte[segmentLength];

                    for (int j = 0; j < segmentLength; ++j) {

                        segments[i][j] = is.readByte();
                    }
                }

                // Set before the header is read, so a stream that ends early still counts as
                // loaded.
                loaded = true;

                try {
                    // Fallback values from the segment lengths minus 7 (a 10-byte segment gives 3)
                    // survive only if the stream ends before the header bytes below. Both
                    // header[2] and header[3] come from segment 3.
                    header[0] = (byte) (segments[0].length - 7);
                    header[1] = (byte) (segments[1].length - 7);
                    header[2] = (byte) (segments[3].length - 7);
                    header[3] = (byte) (segments[3].length - 7);
                } catch (Exception ex3) {
                }

                header[0] = is.readByte();
                header[1] = is.readByte();
                header[2] = is.readByte();
                // The fourth entry copies the third stream byte instead of reading a fourth.
                header[3] = header[2];
            } catch (Exception ex2) {
            } finally {
                try {
                    is.close();
                } catch (Exception ex1) {
                }
            }
        }
    }

    /**
     * Returns false on the call that triggers a retry even if that retry succeeds, so a newly
     * loaded effect is first drawn on the next paint.
     */
    private boolean isReady() {

        if (loaded) {
            return true;
        }
        loadEffect();

        return false;
    }

    /**
     * Draws the bottom-layer frames of the current group at x and y plus each frame's offsets.
     * Nothing is drawn while paused, so the effect is hidden during a pause.
     */
    public final void paintBottom(Graphics g, int x, int y) {
        try {
            if (!isReady()) {
                return;
            }
            if (paused) {
                return;
            }
            if (currentFrame < frameGroups.size()) {
                Vector frames = ((FrameGroup) frameGroups.elementAt(currentFrame)).bottomFrames;

                for (int i = 0; i < frames.size(); ++i) {
                    Frame e = (Frame) frames.elementAt(i);
                    Cell cell = cells[e.cellIndex];

                    CachedImage img = DataCache.getImage(id);
                    if (img != null && img.image != null) {
                        short offsetX = e.offsetX;
                        int cellWidth = cell.width;
                        int cellHeight = cell.height;
                        short cellX = cell.srcX;
                        short cellY = cell.srcY;

                        // Clamps the source rectangle to the image: a start past the edge resets
                        // to 0 and an overrun is trimmed, so for an image 100 wide, srcX 90 and
                        // width 20 give width 10.
                        if (cellX > img.image.getWidth()) {
                            cellX = 0;
                        }
                        if (cellY > img.image.getHeight()) {
                            cellY = 0;
                        }
                        if (cellX + cellWidth > img.image.getWidth()) {
                            cellWidth = img.image.getWidth() - cellX;
                        }
                        if (cellY + cellHeight > img.image.getHeight()) {
                            cellHeight = img.image.getHeight() - cellY;
                        }

                        // Mirror value 1 maps to TRANS_MIRROR, and any other value draws
                        // untransformed.
                        g.drawRegion(img.image, cellX, cellY, cellWidth, cellHeight, e.mirror == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x + offsetX, y + e.offsetY, 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + id);
        }
    }

    /**
     * Applies the same readiness check, clamping and drawing as paintBottom to the frames whose
     * layer is not 0.
     */
    public final void paintTop(Graphics g, int x, int y) {
        try {
            if (!isReady()) {
                return;
            }
            if (paused) {
                return;
            }
            if (currentFrame < frameGroups.size()) {
                Vector frames = ((FrameGroup) frameGroups.elementAt(currentFrame)).topFrames;

                for (int i = 0; i < frames.size(); ++i) {
                    Frame e = (Frame) frames.elementAt(i);
                    Cell cell = cells[e.cellIndex];

                    CachedImage img = DataCache.getImage(id);
                    if (img != null && img.image != null) {
                        short offsetX = e.offsetX;
                        int cellWidth = cell.width;
                        int cellHeight = cell.height;
                        short cellX = cell.srcX;
                        short cellY = cell.srcY;

                        if (cellX > img.image.getWidth()) {
                            cellX = 0;
                        }
                        if (cellY > img.image.getHeight()) {
                            cellY = 0;
                        }
                        if (cellX + cellWidth > img.image.getWidth()) {
                            cellWidth = img.image.getWidth() - cellX;
                        }
                        if (cellY + cellHeight > img.image.getHeight()) {
                            cellHeight = img.image.getHeight() - cellY;
                        }
                        g.drawRegion(img.image, cellX, cellY, cellWidth, cellHeight, e.mirror == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x + offsetX, y + e.offsetY, 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + id);
        }
    }

    /**
     * A pause only happens when delay is positive; otherwise the request is ignored and playback
     * goes straight into the next cycle.
     */
    private void setPaused(boolean pause) {

        if (delay > 0) {
            paused = pause;
            if (paused) {
                pauseUntil = System.currentTimeMillis() + delay;
            }
        } else {
            paused = false;
        }
    }

    /**
     * Advances one step per call. Modes 0 and 1 loop and set wrapped at each restart, mode 2 sets
     * wrapped at the last index once endTime has passed and pauses at each restart, and mode 3
     * pauses at each restart without setting wrapped. Errors, such as an empty frameIndices, are
     * swallowed.
     */
    public final void update() {
        if (frameGroups.size() > 0) {
            try {
                if (!paused) {
                    switch (mode) {
                        case 0: {
                            ++frameCounter;
                            // With three indices the counter runs 1 and 2, then 3 resets it to 0
                            // and sets wrapped.
                            if (frameCounter >= frameIndices.length) {
                                wrapped = true;
                                frameCounter = 0;
                            }
                            currentFrame = frameIndices[frameCounter];
                            break;
                        }
                        case 1: {
                            ++frameCounter;
                            if (frameCounter >= frameIndices.length) {
                                frameCounter = 0;
                                wrapped = true;
                            }
                            currentFrame = frameIndices[frameCounter];
                            break;
                        }
                        case 2: {
                            ++frameCounter;
                            // With four indices this fires when the counter reaches 3 and endTime
                            // is already past, and the next call wraps and pauses.
                            if (frameCounter == frameIndices.length - 1 && endTime - System.currentTimeMillis() < 0L) {
                                wrapped = true;
                            }
                            if (frameCounter >= frameIndices.length) {
                                frameCounter = 0;
                                setPaused(true);
                            }
                            currentFrame = frameIndices[frameCounter];
                            break;
                        }
                        case 3: {
                            ++frameCounter;
                            if (frameCounter >= frameIndices.length) {
                                frameCounter = 0;
                                setPaused(true);
                            }

                            currentFrame = frameIndices[frameCounter];
                            break;
                        }
                    }
                } else if (pauseUntil - System.currentTimeMillis() < 0L) {
                    setPaused(false);
                }
            } catch (Exception ex) {
            }
        }
    }
}
