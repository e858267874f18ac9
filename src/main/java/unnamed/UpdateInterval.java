package unnamed;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

/**
 * Possible auto-update intervals, backed by the interval preference arrays.
 * 
 */
public final class UpdateInterval {

  /** Never perform auto-updates. */
  public final static UpdateInterval NEVER = new UpdateInterval(0);

  private static final UpdateInterval DAILY = new UpdateInterval(1);


  /** Actual interval index: key and value. */
  private final int index;


  private UpdateInterval(int index) {
    this.index = index;
  }

  /**
   * @return the value of this interval.
   */
  public int getIntervalValue() {
    return TorrilixApplication.getContext().getResources()
        .getIntArray(R.array.prefs_interval_values)[index];
  }

  /**
   * @return fitting preference key.
   */
  public String getKey() {
    return TorrilixApplication.getContext().getResources()
        .getStringArray(R.array.prefs_interval_keys)[index];
  }

  /**
   * @param key
   *          the preferences key to check for
   * @return the interval belonging to the given key
   */
  public static UpdateInterval fromKey(String key) {
    assert key != null;

    String[] keys = TorrilixApplication.getContext().getResources()
        .getStringArray(R.array.prefs_interval_keys);

    for (int i = 0; i < keys.length; i++) {
      if (keys[i].equalsIgnoreCase(key)) {
        // NEVER itself, so that callers can compare with it
        return i == 0 ? NEVER : new UpdateInterval(i);
      }
    }

    throw new IllegalArgumentException("Cannot create Interval from key \""
        + key + "\"");
  }

  /**
   * @return never as interval.
   */
  public static UpdateInterval getNever() {
    return NEVER;
  }

  /**
   * @return daily as interval.
   */
  public static UpdateInterval getDaily() {
    return DAILY;
  }

}
