/*
 * Defines a time source in which implementations supply only nowNanos; now() is derived from it.
 */
package app.time;

import com.facebook.common.internal.DoNotStrip;

import java.util.concurrent.TimeUnit;

/**
 * Source of the current time.
 */
public interface Clock {
  /**
   * @return the current time in milliseconds.
   */
  @DoNotStrip
  default long now() {
    // toMillis truncates, so 1,999,999 ns gives 1 ms.
    return TimeUnit.NANOSECONDS.toMillis(nowNanos());
  }

  /**
   * @return the current time in nanoseconds.
   */
  @DoNotStrip
  long nowNanos();
}
