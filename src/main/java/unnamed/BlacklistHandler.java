package unnamed;

import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

/**
 * Application blacklist handler.
 * 
 */
public class BlacklistHandler {
	private static final String tag = BlacklistHandler.class.getSimpleName();

	/**
	 * Checks if the given phone number is on the blacklist.
	 *
	 * @param number
	 *            the number to check
	 * @return true if the number is on the blacklist or false otherwise
	 */
	public static boolean isBlacklisted(PhoneNumber number) {
		assert number != null;

		if (!PreferencesManager.getInstance().isBlacklistActive()) {
			return false;
		}
		return DataProvider.getInstance().isBlacklisted(number);
	}

	/**
	 * Logs the given phone number.
	 *
	 * @param from
	 *            number to handle
	 */
	public static void logBlacklistHit(PhoneNumber from) {
		assert from != null;
		DataProvider.getInstance().logBlacklistHit(from);
	}
	
	/**
	 * Gets the blacklisted SMS count.
	 *
	 * @return current number of blacklisted SMS
	 */
	public static int getBlacklistHitCount() {
		return DataProvider.getInstance().getBlacklistHitCount();
	}

	/**
	 * Sends the configured response SMS to the given number if the blacklist
	 * SMS action is set, the SMS limit is not reached and the number is not
	 * the own number.
	 *
	 * @param number
	 *            the number to handle
	 * @return always false
	 */
	public static boolean performBlacklistAction(PhoneNumber number) {
		assert number != null;

		try {
			// Check if the SMS action is configured for blacklisted messages
			if (PreferencesManager.getInstance().isBlacklistSmsActionSet()
					&& !PreferencesManager.getInstance().isBlockSmsLimitReached()
					&& !number.equals((ProtectionStateHolder
							.getInstance().getOwnPhoneNumber()))) {

				// Send the response SMS to the number

				String message = PreferencesManager.getInstance()
						.getBlacklistBlockSMS();
				if ((message == null) || (message.length() == 0)) {
					message = TorrilixApplication.getContext().getString(
							R.string.blacklist_default_sms_response);
				}
				if (message != null && message.length() > 0) {
					TorrilixService.sendSms(number.toString(),
							message, false);

					PreferencesManager.getInstance()
							.incrementBlockSmsCount();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "performConfiguredAction", e);
		}

		return false;
	}
}
