/*
 * Re-declares nowNanos without changing its signature, so implementations still inherit now().
 */
package app.time;

import com.facebook.common.internal.DoNotStrip;

public interface MonotonicClock extends Clock {
  /**
   * @return the current time in nanoseconds.
   */
  @Override
  @DoNotStrip
  long nowNanos();
}
