/*
 * Static entry points that forward each call unchanged to DelayManager, WaitState or Scheduler, so
 * callers reach delay, readiness, drawing and shutdown through one class.
 */
package app.autowait;

import javax.microedition.lcdui.Graphics;

public final class StateFacade {
  public static void applyLevel(int level) {
    DelayManager.applyDelay(level);
  }

  public static boolean isOn() {
    return WaitState.isActive();
  }

  public static boolean isReady() {
    return WaitState.checkReady();
  }

  public static void dispatchEvent(Graphics g, Brush brush, int frame) {
    Scheduler.handleSchedule(g, brush, frame);
  }

  public static void resetState() {
    WaitState.shutdown();
  }

  public static void setEnabled(boolean value) {
    // Writes the static field directly, with no WaitState method run.
    WaitState.enabled = value;
  }

  public static boolean getEnabled() {
    return WaitState.pending;
  }

  public static void stop() { WaitState.stop(); }
}
