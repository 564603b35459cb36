/*
 * Loads one skill effect's frame rectangles, part groups, keyframe sequence and clip lists, either
 * by copying a shared EffectCache entry or by parsing a resource stream, then animates it. tick
 * steps through sequence to pick currentFrame. paintBottom and paintOverlay draw that group's
 * parts from the cached effect image, split by each part's layer byte. Until loading succeeds,
 * every paint call retries loadData through isReady and draws nothing.
 */
package app.autowait;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SkillEffect {
    /**
     * One EffectGroup per group record, indexed by currentFrame. A cache hit replaces this vector
     * with the cache entry's own vector, so instances built from the same entry share it.
     */
    public Vector groups = new Vector();
    /**
     * Source rectangles into the effect image, indexed by each part's frameIndex.
     */
    public EffectFrame[] frames;
    /**
     * Four slots; parse fills only slots 0, 1 and 3.
     */
    public byte[][] clipData;
    /**
     * Group indices that tick walks through; each entry is a group position in groups.
     */
    public byte[] sequence;
    /**
     * Starts at 0, so before the first tick it indexes group 0 directly rather than going through
     * sequence.
     */
    private byte currentFrame;
    private int sequenceIndex;
    private boolean loaded;
    public short effectId;
    // Playback mode chosen from the duration: 1 plays once, 2 runs until the duration time has passed, 3 repeats.
    private byte mode;
    public byte[] clipOffsets;
    /**
     * Besides the special values -1 and 0, mode 2 compares this with System.currentTimeMillis, so
     * it acts as an absolute end time.
     */
    public long duration;
    /**
     * Time in milliseconds at which the current pause ends.
     */
    private long expireTime;
    public int interval;
    // Set once playback has ended.
    public boolean finished;
    private boolean paused;
    /**
     * Width of frame 0, set by parse or copied from the cache.
     */
    public int frameWidth;
    /**
     * Largest ResourceLoader.frameCount result over all parts' offsetY.
     */
    public int layerOffset;

    /**
     * Leaves effectId and mode at 0 and loads nothing; in tick, mode 0 behaves like mode 1.
     */
    public SkillEffect() {
        clipData = new byte[4][];
        effectId = 0;
        mode = 0;
        clipOffsets = new byte[4];
    }

    /**
     * Tries three sources in turn: a cache hit copies its fields, a readable resource is parsed,
     * and otherwise EffectCache.loadEffect is asked to fetch it. Fields copied from the cache are
     * references, so the arrays and vectors are shared with the entry.
     */
    private void loadData() {
        try {
            CachedEffect cur;
            // Cache entries are keyed by the decimal string of effectId. An entry is copied only
            // once its loaded flag is set; an entry still loading is ignored until a later
            // call.
            if ((cur = (CachedEffect) EffectCache.effects.get("" + effectId)) == null) {
                DataInputStream dis;
                if ((dis = ResourceLoader.open("/effdata/" + effectId)) != null) {
                    byte[] data;
                    try {
                        // The buffer is sized by available() and filled by a single read call.
                        data = new byte[dis.available()];
                        dis.read(data, 0, data.length);
                    } finally {
                        dis.close();
                    }

                    // parse sets loaded only if its reads get past the clip lists.
                    parse(data);
                    return;
                }
                // No cache entry and no resource: loading is handed to EffectCache, and a later
                // call copies the entry once it is marked loaded.
                EffectCache.loadEffect(effectId);
                return;
            } else {
                if (cur == null || !cur.loaded) {
                    return;
                }
                groups = cur.groups;
                frames = cur.frames;
                frameWidth = cur.frameWidth;
                layerOffset = cur.layerOffset;
                sequence = cur.sequence;
                clipOffsets = cur.clipOffsets;
                clipData = cur.clipData;
                loaded = cur.loaded;

                return;
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
        // Reached only when an exception escaped the block above.
        EffectCache.loadEffect(effectId);
    }

    /**
     * Layout: a signed frame count, then per frame one skipped byte and four unsigned bytes. Next
     * comes a short group count; each group has a byte part count, and each part has two shorts, a
     * byte, a flip byte and a layer byte. After that come an unsigned keyframe count with one
     * short per keyframe, one skipped byte, three byte-prefixed clip lists and three offset bytes.
     * Any exception is swallowed.
     */
    public final void parse(byte[] data) {
        if (data == null) {
            return;
        }
        DataInputStream dis = null;
        try {
            // Clears earlier groups so a repeated parse does not append to old ones.
            groups.removeAllElements();
            frames = null;
            dis = new DataInputStream(new ByteArrayInputStream(data));
            // The count is signed: a stored 200 reads as -56, the array allocation throws, and
            // loaded stays false.
            short frameCount = dis.readByte();
            frames = new EffectFrame[frameCount];
            for (int i = 0; i < frameCount; i++) {
                dis.readUnsignedByte();
                frames[i] = new EffectFrame(
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte());
            }
            int groupCount;
            int maxOffset = 0;
            Vector bottom;
            Vector overlay;
            EffectPart part;
            groupCount = dis.readShort();
            for (int g = 0; g < groupCount; g++) {
                int partCount = dis.readByte();
                bottom = new Vector();
                overlay = new Vector();
                for (int p = 0; p < partCount; p++) {
                    part = new EffectPart(dis.readShort(), dis.readShort(), dis.readByte());
                    part.flip = dis.readByte();
                    part.layer = dis.readByte();
                    // Layer 0 goes to bottom and any other value to overlay, so the two paint
                    // methods draw disjoint sets of parts.
                    if (part.layer == 0) {
                        bottom.addElement(part);
                    } else {
                        overlay.addElement(part);
                    }
                    if (maxOffset < ResourceLoader.frameCount(part.offsetY)) {
                        maxOffset = ResourceLoader.frameCount(part.offsetY);
                    }
                }
                groups.addElement(new EffectGroup(bottom, overlay));
            }
            // With zero frames this line throws, so parse stops before loaded is set.
            frameWidth = frames[0].width;
            layerOffset = (short) maxOffset;
            int keyframeCount = dis.readUnsignedByte();
            sequence = new byte[keyframeCount];
            for (int k = 0; k < keyframeCount; k++) {
                // Each keyframe is narrowed to a byte: a stored 300 becomes 44.
                sequence[k] = (byte) dis.readShort();
            }
            dis.readByte();
            int swordCount = dis.readByte();
            clipData[0] = new byte[swordCount];
            for (int k = 0; k < swordCount; k++) {
                clipData[0][k] = dis.readByte();
            }
            int swirlCount = dis.readByte();
            clipData[1] = new byte[swirlCount];
            for (int k = 0; k < swirlCount; k++) {
                clipData[1][k] = dis.readByte();
            }
            int energyCount = dis.readByte();
            clipData[3] = new byte[energyCount];
            for (int k = 0; k < energyCount; k++) {
                clipData[3][k] = dis.readByte();
            }
            // This is set before the trailing offsets are read, so data cut off after the clip
            // lists still counts as loaded. Any earlier exception leaves it false, and isReady
            // keeps retrying loadData.
            loaded = true;
            try {
                // Provisional offsets of list length minus 7, so a 10-byte list gives 3. The reads
                // below replace them when the stream still has bytes.
                clipOffsets[0] = (byte) (clipData[0].length - 7);
                clipOffsets[1] = (byte) (clipData[1].length - 7);
                clipOffsets[2] = (byte) (clipData[3].length - 7);
                clipOffsets[3] = (byte) (clipData[3].length - 7);
            } catch (Exception E) {
            }
            clipOffsets[0] = dis.readByte();
            clipOffsets[1] = dis.readByte();
            clipOffsets[2] = dis.readByte();
            // Slot 3 reuses the value read for slot 2.
            clipOffsets[3] = clipOffsets[2];
        } catch (Exception E) {
        } finally {
            // Errors while closing are ignored, including the case where the stream was never
            // created.
            try {
                dis.close();
            } catch (Exception E) {
            }
        }
    }

    /**
     * Loads before choosing the mode, so a cache hit or a parsed resource is ready on
     * construction.
     */
    public SkillEffect(short effectId, long duration, int interval) {
        clipData = new byte[4][];
        this.effectId = 0;
        mode = 0;
        clipOffsets = new byte[4];
        this.effectId = effectId;
        this.duration = duration;
        this.interval = interval;
        loadData();
        // For example, duration -1 gives mode 3 (endless loop), 0 gives mode 1 (one pass), and any
        // other value gives mode 2.
        if (duration == -1L) {
            mode = 3;
        } else if (duration == 0L) {
            mode = 1;
        } else {
            mode = 2;
        }
    }

    /**
     * Returns false even on the call whose loadData succeeds, so drawing begins on the following
     * call.
     */
    private boolean isReady() {
        if (loaded) {
            return true;
        }
        loadData();
        return false;
    }

    // Draws the bottom-layer parts of the current group.
    public final void paintBottom(Graphics g, int x, int y) {
        try {
            if (!isReady()) {
                return;
            }
            // While paused, the effect is between loops, so nothing is drawn.
            if (paused) {
                return;
            }
            // Guards against a sequence value that points past the last group.
            if (currentFrame >= groups.size()) {
                return;
            }
            Vector list = ((EffectGroup) groups.elementAt(currentFrame)).bottom;
            for (int i = 0; i < list.size(); i++) {
                EffectPart part = (EffectPart) list.elementAt(i);
                // A frameIndex outside frames throws; the catch below then skips this part and
                // every part after it.
                EffectFrame frame = frames[part.frameIndex];
                int cx, cy, cwidth, cheight;
                CachedImage images;
                // The image is looked up for each part; while it is missing the part is skipped
                // and the loop continues.
                if ((images = EffectCache.getImage(effectId)) != null && images.picture != null) {
                    short offsetX = part.offsetX, offsetY = part.offsetY;
                    cx = frame.x;
                    cy = frame.y;
                    cwidth = frame.width;
                    cheight = frame.height;

                    // Clamps the rectangle to the image: with a 100-pixel-wide picture, cx 90 and
                    // width 20, the width becomes 10. A cx beyond the width is reset to 0 first.
                    if (cx > images.picture.getWidth()) {
                        cx = 0;
                    }
                    if (cy > images.picture.getHeight()) {
                        cy = 0;
                    }
                    if (cx + cwidth > images.picture.getWidth()) {
                        cwidth = images.picture.getWidth() - cx;
                    }
                    if (cy + cheight > images.picture.getHeight()) {
                        cheight = images.picture.getHeight() - cy;
                    }
                    // Flip value 1 mirrors the region. Under MIDP, anchor 0 means top-left, so the
                    // part's top-left corner lands at x+offsetX, y+offsetY.
                    g.drawRegion(images.picture, cx, cy, cwidth, cheight, ((part.flip == 1) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE), (x + offsetX), (y + offsetY), 0);
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + effectId);
        }
    }

    // Draws the overlay-layer parts of the current group.
    public final void paintOverlay(Graphics g, int x, int y) {
        try {
            if (!isReady()) {
                return;
            }
            if (paused) {
                return;
            }
            if (currentFrame >= groups.size()) {
                return;
            }
            // Same clamping and drawing as paintBottom, applied to the overlay list.
            Vector list = ((EffectGroup) groups.elementAt(currentFrame)).overlay;
            for (int i = 0; i < list.size(); i++) {
                EffectPart part = (EffectPart) list.elementAt(i);
                EffectFrame frame = frames[part.frameIndex];
                int cx, cy, cwidth, cheight;
                CachedImage images;
                if ((images = EffectCache.getImage(effectId)) != null && images.picture != null) {
                    short offsetX = part.offsetX, offsetY = part.offsetY;
                    cx = frame.x;
                    cy = frame.y;
                    cwidth = frame.width;
                    cheight = frame.height;

                    if (cx > images.picture.getWidth()) {
                        cx = 0;
                    }
                    if (cy > images.picture.getHeight()) {
                        cy = 0;
                    }
                    if (cx + cwidth > images.picture.getWidth()) {
                        cwidth = images.picture.getWidth() - cx;
                    }
                    if (cy + cheight > images.picture.getHeight()) {
                        cheight = images.picture.getHeight() - cy;
                    }
                    g.drawRegion(images.picture, cx, cy, cwidth, cheight, ((part.flip == 1) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE), (x + offsetX), (y + offsetY), 0);
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + effectId);
        }
    }

    /**
     * With interval above 0, a pause lasts interval milliseconds; an interval of
     * 500 hides the effect for half a second. With interval 0 or below, the effect never pauses.
     */
    private void setPaused(boolean pause) {
        if (interval > 0) {
            paused = pause;
            if (paused) {
                expireTime = System.currentTimeMillis() + interval;
                return;
            }
        } else {
            paused = false;
        }
    }

    /**
     * Advances one step per call and does nothing while groups is empty. Exceptions are swallowed,
     * for example the index error from an empty sequence.
     */
    public final void tick() {
        if (groups.size() > 0) {
            try {
                if (!paused) {
                    switch (mode) {
                        case 0:
                            // With a sequence of length 4 the index goes 1, 2, 3, then wraps from
                            // 4 to 0 and sets finished. Playback keeps cycling after that.
                            sequenceIndex++;
                            if (sequenceIndex >= sequence.length) {
                                finished = true;
                                sequenceIndex = 0;
                            }
                            currentFrame = sequence[sequenceIndex];
                            return;
                        case 1:
                            sequenceIndex++;
                            if (sequenceIndex >= sequence.length) {
                                sequenceIndex = 0;
                                finished = true;
                            }
                            currentFrame = sequence[sequenceIndex];
                            return;
                        case 2:
                            sequenceIndex++;
                            // The end time is checked only on the last index, so finished is set
                            // only at the end of a pass.
                            if (sequenceIndex == sequence.length - 1) {
                                long cur = System.currentTimeMillis();
                                if (duration - cur < 0L) {
                                    finished = true;
                                }
                            }
                            // Wrapping around starts a pause of interval milliseconds, or no pause
                            // when interval is 0 or below.
                            if (sequenceIndex >= sequence.length) {
                                sequenceIndex = 0;
                                setPaused(true);
                            }
                            currentFrame = sequence[sequenceIndex];
                            return;
                        case 3:
                            // Loops without end; finished is never set in this mode.
                            sequenceIndex++;
                            if (sequenceIndex >= sequence.length) {
                                sequenceIndex = 0;
                                setPaused(true);
                            }
                            currentFrame = sequence[sequenceIndex];
                            return;
                        default:
                            return;
                    }
                }
                // While paused, each tick only checks whether the pause has run out. Ending the
                // pause does not advance the frame on that same tick.
                if (expireTime - System.currentTimeMillis() < 0L) {
                    setPaused(false);
                }
            } catch (Exception E) {
            }
        }
    }
}
