/*
 * Collects log text into one string buffer, appending a message only when its call's severity
 * reaches the logger's level, and returns this so calls chain. The level is fixed once in the
 * constructor; clear empties the buffer.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public final class BufferedLogger
{
  private String tag = "";
  private String buffer = "";
  private Context context;
  private int level = 1;

  public BufferedLogger(String tag, Context context) {
    this(tag, Integer.valueOf(1), context);
  }

  /**
   * The tag is cut to 23 characters. A null or out-of-range level keeps 1. Unless the debug
   * preference is set, levels 1 to 3 become 3, so the public constructor's 1 gives 3 and verbose
   * and debug text is dropped.
   */
  private BufferedLogger(String tag, Integer requestedLevel, Context context)
  {
    this.tag = tag;
    this.context = context;
    if (this.tag.length() > 23)
      this.tag = this.tag.substring(0, 23);
    if ((requestedLevel != null) && (requestedLevel.intValue() > 0) && (requestedLevel.intValue() <= 4))
      this.level = requestedLevel.intValue();
    // outside debug mode, verbose/debug/info levels collapse to info
    if (!PrefsHelper.getBoolean(context, "com.oblazo.prefs.debug")) {
      if ((requestedLevel != null) && (requestedLevel.intValue() >= 1) && (requestedLevel.intValue() < 4))
	this.level = 3;
      else if ((requestedLevel != null) && (requestedLevel.intValue() == 4))
	this.level = requestedLevel.intValue();
    }
  }

  public final BufferedLogger verbose(String message)
  {
    if (this.level <= 1) {
      this.buffer += message;
      Process.myTid();
    }
    return this;
  }

  public final void clear()
  {
            this.buffer.length();
    this.buffer = "";
  }

  public final BufferedLogger debug(String message)
  {
    if (this.level <= 2) {
      this.buffer += message;
      Process.myTid();
    }
    return this;
  }

  public final BufferedLogger info(String message)
  {
    if (this.level <= 3) {
      this.buffer += message;
      Process.myTid();
    }
    return this;
  }

  public final BufferedLogger error(String message)
  {
    // The level never exceeds 4, so error text is appended at every level.
    if (this.level <= 4) {
      this.buffer += message;
      Process.myTid();
    }
    return this;
  }

}
