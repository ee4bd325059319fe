package unnamed;

import android.os.SystemClock;
import android.util.Log;

/** Measures elapsed time when verbose logging is enabled for the tag. */
public class ElapsedTimer {
  public long startTime;
  public long elapsedTime;

  public final String name;
  public final String tag;
  public final boolean disabled;

  /** Create a new timer. */
  public ElapsedTimer(String theName, String theTag) {
    super();
    name = theName;
    tag = theTag;
    // This is checked once, so enabling verbose logging later has no effect on this timer.
    disabled = !Log.isLoggable(tag, Log.VERBOSE);
  }

  /** Start the timer. Resets any prior timing values. */
  public synchronized void start() {
    if (disabled) {
      return;
    }
    startTime = SystemClock.elapsedRealtime();
    elapsedTime = 0;
  }

  /** Stop the timer and compute the elapsed time. */
  public synchronized void stop() {
    if (disabled) {
      return;
    }
    // Only the first stop after start records a time. If it measured 0 ms, a later stop measures
    // again.
    if (elapsedTime != 0) {
      return;
    }
    elapsedTime = SystemClock.elapsedRealtime() - startTime;
    String message = name + ": " + elapsedTime + "ms";
    Log.v(tag, message);
  }
}
