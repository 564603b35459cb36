/*
 * Plain mutable holder of a min/max range, with capacity, spacing and a started flag.
 */
package app.autowait;

public final class Settings {
  public int minValue;
  public int maxValue;
  public int capacity;
  public int spacing;
  public boolean started;

  public Settings(int minValue, int maxValue) {
    this.capacity = 3;
    this.minValue = minValue;
    // Spacing starts equal to maxValue, so Settings(1, 8) gives spacing 8.
    this.spacing = maxValue;
    this.maxValue = maxValue;
    this.started = false;
  }
}
