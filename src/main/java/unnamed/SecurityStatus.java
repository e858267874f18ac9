package unnamed;

import android.content.Context;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

/**
 * Application security status: a safety level and a status message.
 * 
 */
public final class SecurityStatus {
  
  private static final String tag = SecurityStatus.class.getSimpleName();

  /** Current safety level. */
  private final SafetyLevel level;

  /** Current status message. */
  private final String message;


  /**
   * The only constructor is private, instances can be gained via factories.
   * 
   * @param theSafetyLevel
   *          the safety level
   * @param aMessage
   *          the status message
   */
  private SecurityStatus(SafetyLevel theSafetyLevel, String aMessage) {
    assert theSafetyLevel != null;
    assert aMessage != null;

    level = theSafetyLevel;
    message = aMessage;
  }

  /**
   * @return the level
   */
  public SafetyLevel getLevel() {
    assert level != null;

    return level;
  }

  /**
   * @return the message
   */
  public String getMessage() {
    assert message != null;

    return message;
  }

  /**
   * Factory method: generates a status depending on the number of infections,
   * the license, the protection setting and the auto-update interval.
   * 
   * @return the current security status
   */
  public static SecurityStatus createCurrentStatus() {
    // Get status
    final Context context = TorrilixApplication.getContext();
    SecurityStatus status;
    try {
      int infections = DataProvider.getInstance().getInfectionCount();
      if (infections > 0) {
        status = new SecurityStatus(SafetyLevel.NotSafe,
            context.getString(R.string.status_infected));
      } else if (!LicenseManager.getInstance().isLicensed()) {
        status = new SecurityStatus(SafetyLevel.NotSafe,
            context.getString(R.string.status_partly_license));
      } else if (!PreferencesManager.getInstance().isProtectionActivated()) {
        status = new SecurityStatus(SafetyLevel.PartiallySafe,
            context.getString(R.string.status_partly_no_protection));
      } else if (PreferencesManager.getInstance().getAutoupdateInterval()
          .equals(UpdateInterval.NEVER)) {
        status = new SecurityStatus(SafetyLevel.PartiallySafe,
            context.getString(R.string.status_partly_no_autoupdates));
      } else {
        status = new SecurityStatus(SafetyLevel.Safe,
            context.getString(R.string.status_safe));
      }

    } catch (Exception ex) {
      // Catch exception and log it
      Log.d(tag, "createCurrent", ex);

      status = new SecurityStatus(SafetyLevel.NotSafe,
          context.getString(R.string.status_exception));
    }

    return status;
  }

}
