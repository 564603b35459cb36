/*
 * Static pass-throughs that forward level, drawing, readiness, reset and stop calls unchanged to
 * LevelControl, LifeCycle and ModEntry, and read or write ModEntry's enabled fields; the class
 * keeps no state of its own.
 */
package unnamed;

import java.util.Vector;

public final class CoreBridge {
    public static void forwardLevel(int videoLevel) {
        LevelControl.apply(videoLevel);
    }

    public static boolean isReady() {
        return ModEntry.isReady();
    }

    public static boolean isActive() {
        return ModEntry.isActive();
    }

    public static void drawWith(Vector viewport, Brush painter, int tick) {
        LifeCycle.draw(viewport, painter, tick);
    }

    public static void resetRuntime() {
        ModEntry.reset();
    }

    // Writes a different flag from the one isEnabled() reads.
    public static void setEnabled(boolean enabled) {
        // Assigns the static field directly, so no ModEntry method runs when the value changes.
        ModEntry.enabledFlag = enabled;
    }

    public static boolean isEnabled() {
        return ModEntry.enabledState;
    }

    public static void stopRuntime() {
        ModEntry.stop();
    }
}
