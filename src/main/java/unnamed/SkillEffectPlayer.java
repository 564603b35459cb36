/*
 * Plays one animated effect: it loads a binary effect description (image cells, groups of placed
 * frames, a playback sequence and small data blocks), steps through the sequence on each update,
 * and draws the current group over a cached image. Definitions come from EffectManager's cache
 * when an entry is there; otherwise they are read from a resource and parsed here. Drawing does
 * nothing until loading succeeds, and isReady retries loading on each paint call. The two paint
 * methods draw the layer-0 frames and the other frames of the same group separately, so callers
 * can put other drawing between them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SkillEffectPlayer
{
    /**
     * One FrameGroup per animation step; sequence entries index into this vector.
     */
    public Vector layers = new Vector();
    public Cell[] cells;
    public int frameWidth;
    /**
     * Group indices in play order, each stored as a byte.
     */
    public byte sequence[];
    /**
     * Position in sequence; update advances it before reading, so before the first update
     * frameIndex stays 0, meaning group 0, whatever sequence[0] holds.
     */
    private int frameCursor;
    /**
     * Largest ResourceUtil.getIndex(frame.y) over all frames, found during parsing.
     */
    public int maxOffset;
    /**
     * Pause in milliseconds between loops for states 2 and 3; zero or less means no pause.
     */
    public int delay;
    private byte frameIndex;
    private boolean loaded;
    public short effectId;
    /**
     * Playback mode chosen by the constructor from duration: 0 and 1 play through and wrap, 2
     * loops until a deadline, 3 loops with no end.
     */
    private byte state;
    /**
     * For state 2 this is an absolute time in milliseconds, compared against
     * System.currentTimeMillis; -1 and 0 only select a state.
     */
    public long duration;
    public byte offsets[];
    /**
     * Set when a pass completes, or past the deadline in state 2; playback keeps wrapping after it
     * is set.
     */
    public boolean finished;
    /**
     * Time at which a delay pause ends, set by setPaused(true).
     */
    private long endTime;
    /**
     * parseData fills slots 0, 1 and 3; slot 2 is never assigned.
     */
    public byte dataBlocks[][];
    private boolean paused;

  /**
   * Leaves effectId at 0 and does not load; the first paint call triggers loading through isReady.
   */
  public SkillEffectPlayer()
{
      this.dataBlocks = new byte[4][];
      this.effectId = 0;
      this.state = 0;
        this.offsets = new byte[4];
    }

    /**
     * Fills the definition fields from the cache when a loaded entry exists, or reads and parses
     * the resource when there is no entry at all. A missing resource or any exception reports the
     * id to EffectManager.markMissing.
     */
    private void ensureLoaded()
    {
        try
        {
            CachedEffect cached;
            if((cached = (CachedEffect)EffectManager.cache.get(this.effectId + "")) == null)
            {
                DataInputStream stream;
                if((stream = ResourceUtil.open("/effdata/" + this.effectId)) != null)
                {
                    byte data[];
                    try
                    {
                        // Sizes the buffer from available(), so the whole resource is assumed to
                        // be readable in one read.
                        data = new byte[stream.available()];
                        stream.read(data, 0, data.length);
                    }
                    finally
                    {
                        stream.close();
                    }
                    this.parseData(data);
                    return;
                }

                EffectManager.markMissing(this.effectId);
                return;
            }

            // An entry that exists but is not loaded yet leaves this player unloaded; isReady will
            // try again on the next paint.
            if(cached == null || !cached.loaded)
            {
                return;
            }

            // These are the cache entry's own objects, not copies, so every player with this
            // effectId shares them.
            this.layers = cached.layers;
            this.cells = cached.cells;
            this.frameWidth = cached.frameWidth;
            this.maxOffset = cached.maxOffset;
            this.sequence = cached.sequence;
            this.offsets = cached.offsets;
            this.dataBlocks = cached.dataBlocks;
            this.loaded = cached.loaded;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            EffectManager.markMissing(this.effectId);
        }
    }

    /**
     * Reads the format in a fixed order: cells, frame groups, sequence, three data blocks, then
     * offsets. Any exception is swallowed; if it happens before loaded is set, the player stays
     * unloaded and loading is retried.
     */
    public final void parseData(byte[] data)
    {
        if(data != null)
        {
            DataInputStream stream = null;

        try
        {
            this.layers.removeAllElements();
            this.cells = null;
            stream = new DataInputStream(new ByteArrayInputStream(data));
            // A signed byte, so at most 127 cells.
            short cellCount = stream.readByte();
            this.cells = new Cell[cellCount];

            int maxOffset;
            for(int cellNo = 0; cellNo < cellCount; ++cellNo)
            {
                // leading byte of each cell record is skipped
                stream.readUnsignedByte();
                this.cells[cellNo] = new Cell(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            maxOffset = 0;
            short groupCount = stream.readShort();

            for(int groupNo = 0; groupNo < groupCount; ++groupNo)
            {
                byte frameCount = stream.readByte();

                Vector backFrames = new Vector();
                Vector frontFrames = new Vector();

                for(int frameNo = 0; frameNo < frameCount; ++frameNo)
                {
                    Frame frame = new Frame(stream.readShort(), stream.readShort(), stream.readByte());
                    frame.flip = stream.readByte();
                    frame.layer = stream.readByte();
                    // Layer 0 goes to the back list drawn by paintBottomEff; every other value
                    // goes to the front list drawn by paintBottomEffShadow.
                    if(frame.layer == 0)
                    {
                        backFrames.addElement(frame);
                    }
                    else
                    {
                        frontFrames.addElement(frame);
                    }

                    if(maxOffset < ResourceUtil.getIndex(frame.y))
                    {
                        maxOffset = ResourceUtil.getIndex(frame.y);
                    }
                }

                this.layers.addElement(new FrameGroup(backFrames, frontFrames));
            }

            // With zero cells this throws, and the swallowed exception leaves loaded false.
            this.frameWidth = this.cells[0].width;
            this.maxOffset = (short)maxOffset;
            int sequenceLength = stream.readUnsignedByte();

            this.sequence = new byte[sequenceLength];

            for(int index = 0; index < sequenceLength; ++index)
            {
                // Each entry is stored as a short but kept as a byte, so only the low 8 bits
                // survive.
                this.sequence[index] = (byte)stream.readShort();
            }

            // This byte is read and discarded to keep the stream aligned.
            stream.readByte();
            byte blockLength = stream.readByte();

            this.dataBlocks[0] = new byte[blockLength];

            int index;
            for(index = 0; index < blockLength; ++index)
            {
                this.dataBlocks[0][index] = stream.readByte();
            }

            blockLength = stream.readByte();

            this.dataBlocks[1] = new byte[blockLength];

            for(index = 0; index < blockLength; ++index)
            {
                this.dataBlocks[1][index] = stream.readByte();
            }

            blockLength = stream.readByte();

            // The third block goes into slot 3, which is why dataBlocks[2] stays null.
            this.dataBlocks[3] = new byte[blockLength];

            for(index = 0; index < blockLength; ++index)
            {
                this.dataBlocks[3][index] = stream.readByte();
            }

            // Set before the offsets are read, so data that ends right after the blocks still
            // counts as loaded.
            this.loaded = true;

            try
            {
                // Fallback values if the stream ends early: a 10-byte block gives offset 3. Slots
                // 2 and 3 both come from dataBlocks[3].
                this.offsets[0] = (byte)(this.dataBlocks[0].length - 7);
                this.offsets[1] = (byte)(this.dataBlocks[1].length - 7);
                this.offsets[2] = (byte)(this.dataBlocks[3].length - 7);
                this.offsets[3] = (byte)(this.dataBlocks[3].length - 7);
            }
            catch(Exception ignored)
            {
            }

            // When the three bytes are present they replace the fallbacks; an EOF here leaves the
            // fallbacks in place.
            this.offsets[0] = stream.readByte();
            this.offsets[1] = stream.readByte();
            this.offsets[2] = stream.readByte();
            this.offsets[3] = this.offsets[2];
        }
        catch(Exception e)
        {
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch(Exception ignored)
            {
            }

        }
        }
    }

    /**
     * Sets the fields, then tries to load at once, so the player may already be ready before the
     * first paint.
     */
    public SkillEffectPlayer(short effectId, long duration, int delay)
    {
        this.dataBlocks = new byte[4][];
        this.effectId = 0;
        this.state = 0;
        this.offsets = new byte[4];
        this.effectId = effectId;
        this.duration = duration;
        this.delay = delay;
        this.ensureLoaded();
        // Example: duration -1 loops forever (state 3), 0 plays as a single pass (state 1), and
        // any other value, such as now plus 3000, loops until that moment (state 2).
        if(duration == -1L)
        {
            this.state = 3;
        }
        else if(duration == 0L)
        {
            this.state = 1;
        }
        else
        {
            this.state = 2;
        }
    }


    /**
     * Returns false on the call that starts loading, even when that load succeeds, so drawing
     * begins on the next call.
     */
    private boolean isReady()
    {
        if(this.loaded)
        {
            return true;
        }
        else
        {
            this.ensureLoaded();
            return false;
        }
    }

    /**
     * Draws the back frames of the current group at (x + frame.x, y + frame.y). It draws nothing
     * while paused, unloaded, or when frameIndex is past the last group.
     */
    public final void paintBottomEff(Graphics graphics, int x, int y)
    {
        try
        {
            if(!this.isReady())
            {
                return;
            }

            if(this.paused)
            {
                return;
            }

            if(this.frameIndex >= this.layers.size())
            {
                return;
            }

            Vector frames = ((FrameGroup)this.layers.elementAt(this.frameIndex)).back;

            for(int frameNo = 0; frameNo < frames.size(); ++frameNo)
            {
                Frame frame = (Frame)frames.elementAt(frameNo);
                Cell cell = this.cells[frame.cellIndex];
                CachedImage cachedImage;
                // The image is fetched per frame; if none is available yet, the frames are skipped
                // quietly.
                if((cachedImage = EffectManager.getImage(this.effectId)) != null && cachedImage.image != null)
                {
                    short frameX = frame.x;
                    int width = cell.width;
                    int height = cell.height;
                    short srcX = cell.srcX;
                    short srcY = cell.srcY;
                    // Clamps the source rectangle to the image: with an image 64 wide, srcX 50 and
                    // width 20, width becomes 14. A start past the edge resets to 0.
                    if(srcX > cachedImage.image.getWidth())
                    {
                        srcX = 0;
                    }

                    if(srcY > cachedImage.image.getHeight())
                    {
                        srcY = 0;
                    }

                    if(srcX + width > cachedImage.image.getWidth())
                    {
                        width = cachedImage.image.getWidth() - srcX;
                    }

                    if(srcY + height > cachedImage.image.getHeight())
                    {
                        height = cachedImage.image.getHeight() - srcY;
                    }

                    // Flip value 1 selects TRANS_MIRROR. Any other value draws without a transform.
                    graphics.drawRegion(cachedImage.image, srcX, srcY, width, height, frame.flip == 1?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE, x + frameX, y + frame.y, 0);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
        }

    }

    /**
     * Same drawing steps as paintBottomEff, but for the front list of the current group.
     */
    public final void paintBottomEffShadow(Graphics graphics, int x, int y)
    {
        try
        {
            if(!this.isReady())
            {
                return;
            }

            if(this.paused)
            {
                return;
            }

            if(this.frameIndex >= this.layers.size())
            {
                return;
            }

            Vector frames = ((FrameGroup)this.layers.elementAt(this.frameIndex)).front;

            for(int frameNo = 0; frameNo < frames.size(); ++frameNo)
            {
                Frame frame = (Frame)frames.elementAt(frameNo);
                Cell cell = this.cells[frame.cellIndex];
                CachedImage cachedImage;
                if((cachedImage = EffectManager.getImage(this.effectId)) != null && cachedImage.image != null)
                {
                    short frameX = frame.x;
                    int width = cell.width;
                    int height = cell.height;
                    short srcX = cell.srcX;
                    short srcY = cell.srcY;
                    if(srcX > cachedImage.image.getWidth())
                    {
                        srcX = 0;
                    }

                    if(srcY > cachedImage.image.getHeight())
                    {
                        srcY = 0;
                    }

                    if(srcX + width > cachedImage.image.getWidth())
                    {
                        width = cachedImage.image.getWidth() - srcX;
                    }

                    if(srcY + height > cachedImage.image.getHeight())
                    {
                        height = cachedImage.image.getHeight() - srcY;
                    }

                    graphics.drawRegion(cachedImage.image, srcX, srcY, width, height, frame.flip == 1?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE, x + frameX, y + frame.y, 0);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
        }

    }

    /**
     * Pausing only takes effect when delay is positive. It then records when the pause ends;
     * otherwise the player is forced to run, so looping states restart at once.
     */
    private void setPaused(boolean pause)
    {
        if(this.delay > 0)
        {
            this.paused = pause;
            if(this.paused)
            {
                this.endTime = System.currentTimeMillis() + this.delay;
            }
        }
        else
        {
            this.paused = false;
        }

    }

    /**
     * Advances one sequence step per call unless paused. Does nothing before loading, because
     * layers is empty then.
     */
    public final void update()
    {
        if(this.layers.size() > 0)
        {
            try
            {
                if(!this.paused)
                {
                    switch(this.state)
                    {
                        case 0:
                            // States 0 and 1 wrap to the start and set finished; they never pause.
                            ++this.frameCursor;
                            if(this.frameCursor >= this.sequence.length)
                            {
                                this.finished = true;
                                this.frameCursor = 0;
                            }

                            this.frameIndex = this.sequence[this.frameCursor];
                            return;
                        case 1:
                            ++this.frameCursor;
                            if(this.frameCursor >= this.sequence.length)
                            {
                                this.frameCursor = 0;
                                this.finished = true;
                            }

                            this.frameIndex = this.sequence[this.frameCursor];
                            return;
                        case 2:
                            ++this.frameCursor;
                            // Example with a sequence of length 4: when the cursor reaches 3 after
                            // the deadline, finished is set. The next step wraps to 0 and pauses
                            // for delay.
                            if(this.frameCursor == this.sequence.length - 1 && (this.duration - System.currentTimeMillis()) < 0L)
                            {
                                this.finished = true;
                            }

                            if(this.frameCursor >= this.sequence.length)
                            {
                                this.frameCursor = 0;
                                this.setPaused(true);
                            }

                            this.frameIndex = this.sequence[this.frameCursor];
                            return;
                        case 3:
                            // Loops without end and pauses for delay at each wrap.
                            ++this.frameCursor;
                            if(this.frameCursor >= this.sequence.length)
                            {
                                this.frameCursor = 0;
                                this.setPaused(true);
                            }

                            this.frameIndex = this.sequence[this.frameCursor];
                            return;
                        default:
                            return;
                    }
                }

                // Reached only while paused, because every case above returns; once endTime has
                // passed, playback resumes on the next call.
                if((this.endTime - System.currentTimeMillis()) < 0L)
                {
                    this.setPaused(false);
                }
            }
            catch(Exception e)
            {
            }

        }
    }
}
