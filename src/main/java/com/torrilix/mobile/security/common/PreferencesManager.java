/*
 * Keeps the app's settings in one private SharedPreferences file behind a single eagerly created
 * instance, with typed getters and setters per key. Each access reopens the file through
 * getPreferences, so the object copies no values; its own state is two fixed lookups built in the
 * constructor. One maps importable keys to the type that decides how importPreference parses their
 * text, and the other lists the remote-feature flags walked by getRemoteSettingsEnabledCount.
 * Several remote flags count only when device-admin or home-screen conditions also hold, and
 * convertFromLegacyPreferences rewrites older value formats into the current ones.
 */
package com.torrilix.mobile.security.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.Preference;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.suite.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.DeviceAdminManager;
import unnamed.LicenseVendor;
import unnamed.Md5Hasher;
import unnamed.ScanMethod;
import unnamed.SuiteFactory;
import unnamed.UpdateInterval;

@SuppressWarnings("unchecked")
public final class PreferencesManager {
    public static final String LOG_TAG = "PreferencesManager";

    private static final String KEY_AUTOSCAN_PERIOD = "autoscanPeriod";
    private static final String KEY_AUTOUPDATE_PERIOD = "autoUpdatePeriod";
    private static final String KEY_SCAN_METHOD = "scanMethod";
    private static final String KEY_SELF_CONFIGURATION = "selfConfiguration";
    private static final String KEY_PROTECTION_MODE = "protectionMode";
    private static final String KEY_REMOTE_PASSWORD_SYNCHRONIZED =
        "remotePasswordSynchronized";
    private static final String KEY_REMOTE_EMAIL_SYNCHRONIZED =
      "remoteEmailSynchronized";
    private static final String KEY_HAS_USER_BEEN_ASKED_FOR_HOME =
      "hasUserBeenAskedForHome";
    private static final String KEY_HAS_WELCOME_MAIL_BEEN_SENT =
      "hasWelcomeMailBeenSent";
    private static final String KEY_SETUP_COMPLETED = "setupCompleted";
    private static final String KEY_LAST_SCAN_TIME = "lastScanTime";
    private static final String KEY_LAST_SCAN_METHOD = "lastScanMethod";
    private static final String KEY_VDB_VERSION = "vdbVersion";
    private static final String KEY_VDB_CREATIONDATE = "vdbCreationDate";
    private static final String KEY_VDB_LASTUPDATE = "vdbLastUpdate";
    private static final String KEY_REMOTE_EMAIL = "remoteEmail";
    private static final String KEY_SEND_TO_LAB_EMAIL = "sendToLabEmail";
    private static final String KEY_SEND_TO_LAB_EMAIL_SET =
      "sendToLabEmailSet";
    private static final String KEY_REMOTE_PASSWORD = "remotePassword";
    private static final String KEY_MARKET_ORIGIN =
      "marketForLicenseCheck";
    private static final String KEY_CALL_BLOCK_SMS = "blockSMS";
    private static final String KEY_SMS_ACTION = "smsAction";
    private static final String KEY_BLACKLIST_ACTIVE = "blacklistActive";
    private static final String KEY_BLOCK_SMS_COUNTS = "blockSmsCounts";
    private static final String KEY_BLOCK_SMS_DATE = "blockSmsDate";
    private static final String KEY_REMOTE_COMMAND_REQUESTER_PHONE_NUMBER =
      "commandRequesterPhoneNumber";
    private static final String KEY_REMOTE_WIPE_ENABLED = "remoteWipeEnabled";
    private static final String KEY_REMOTE_LOCK_ENABLED = "remoteLockEnabled";
    private static final String KEY_REMOTE_TRACK_ENABLED = "remoteTrackEnabled";
    private static final String KEY_REMOTE_ALARM_ENABLED = "remoteAlarmEnabled";
    private static final String KEY_IS_PHONE_LOCKED = "isPhoneLocked";
    private static final String KEY_SIGQA_ACTIVE = "sigqaActive";
    private static final String KEY_EXPECTED_SCAN_COUNT_APP_ONLY =
            "expectedScanCountAppOnly";
    private static final String KEY_EXPECTED_SCAN_COUNT_FULL =
            "expectedScanCountFull";
    private static final String KEY_CONNECT_DURING_ROAMING =
            "connectDuringRoaming";
    private static final String KEY_SHOW_AVDB_UPDATE_FREQUENCY_WARNING =
            "showAvdbUpdateFrequencyWarning";
    private static final String KEY_ENGINE_VERSION_STRING =
            "engineVersionString";
    
    /**
     * Daily ceiling used by isBlockSmsLimitReached: a same-day counter of 100 or more reports the
     * limit as reached.
     */
    private static final int BLOCK_COUNTS = 100;
    
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking, and
     * both lookups are filled before any caller sees the instance.
     */
    private static final PreferencesManager INSTANCE =
      new PreferencesManager();

    /**
     * Holds the four remote-feature flag keys; its size is what getRemoteSettingsCount returns and
     * the upper bound of getRemoteSettingsEnabledCount.
     */
    private final Set remoteSettingsKeys = new HashSet();
    
    /**
     * Maps each key importPreference accepts to the class that decides how its text is parsed;
     * keys missing here are logged and ignored on import.
     */
    private final Map importablePreferences = new HashMap();
    
    private PreferencesManager() {
      importablePreferences.put(KEY_SCAN_METHOD, ScanMethod.class);
      importablePreferences.put(KEY_AUTOSCAN_PERIOD, UpdateInterval.class);
      importablePreferences.put(KEY_AUTOUPDATE_PERIOD, UpdateInterval.class);
      importablePreferences.put(KEY_PROTECTION_MODE, Boolean.class);
      importablePreferences.put(KEY_SELF_CONFIGURATION, Boolean.class);
      importablePreferences.put(KEY_CONNECT_DURING_ROAMING, Boolean.class);
      
      remoteSettingsKeys.add(PreferencesManager.KEY_REMOTE_WIPE_ENABLED);
      remoteSettingsKeys.add(PreferencesManager.KEY_REMOTE_LOCK_ENABLED);
      remoteSettingsKeys.add(PreferencesManager.KEY_REMOTE_TRACK_ENABLED);
      remoteSettingsKeys.add(PreferencesManager.KEY_REMOTE_ALARM_ENABLED);
    }
    
    /**
     * Linear case-insensitive scan that returns null when nothing matches; importPreference passes
     * the canonical key found by findPreferenceKeyCaseInsensitive, so there the lookup always
     * finds a type.
     */
    private Class getType(String key) {
      Iterator it = importablePreferences.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry current = (Map.Entry) it.next();
        
        if(((String) current.getKey()).equalsIgnoreCase(key)) {
          return (Class) current.getValue();
        }
      }
      return null;
    }
    
    public void registerOnSharedPreferenceChangeListener(
        OnSharedPreferenceChangeListener listener) {
      getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
        OnSharedPreferenceChangeListener listener) {
      getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }
    
    public int getRemoteSettingsCount() {
        return remoteSettingsKeys.size();
    }
    
    /**
     * 
     * check if remote settings in preferences are enabled and if their preconditions are fulfilled
     * 
     * @return number of remote settings enabled in preferences that are ok 
     */
    public int getRemoteSettingsEnabledCount() {
      // Lock and alarm count only when their flag is on and the remote unlock screen is the
      // default home, wipe also needs an active device admin, and tracking needs only its flag.
      // Example: lock on with the unlock screen as home, wipe on but admin inactive, track on and
      // alarm off gives 2.
      int numRemoteSettingsEnabled = 0;

      for (Object remoteSettingsKey : remoteSettingsKeys) {
        String key = (String) remoteSettingsKey;
        
        if (key.equals(KEY_REMOTE_LOCK_ENABLED) ||
            key.equals(KEY_REMOTE_ALARM_ENABLED)) {
          if (getBoolean(key)
            && RemoteUnlockScreen.isRemoteUnlockDefaultHome()) {
            numRemoteSettingsEnabled++;
          }
        } else {
          if (key.equals(KEY_REMOTE_WIPE_ENABLED)) {
              if (getBoolean(key)
                  && DeviceAdminManager.getInstance().isAdminActive()) {
                  numRemoteSettingsEnabled++;
              }
          } else {
              if (getBoolean(key)) {
                  numRemoteSettingsEnabled++;
              }
          }
        }
      }
      
      assert(numRemoteSettingsEnabled >= 0);
      assert(numRemoteSettingsEnabled <= remoteSettingsKeys.size());
      
      return numRemoteSettingsEnabled;
    }
    
    /**
     * Returns the key spelled as stored in the import map, so an import of "SCANMETHOD" writes
     * under "scanMethod"; null means the key is not importable.
     */
    private String findPreferenceKeyCaseInsensitive(String genericKey) {
      Iterator it = importablePreferences.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry current = (Map.Entry) it.next();
        
        if(((String) current.getKey()).equalsIgnoreCase(genericKey)) {
          return (String) current.getKey();
        }
      }
      return null;
    }
    
    /**
     * Returns a fresh copy, so callers can change the set without touching the stored preferences.
     */
    public Set getAllKeys() {
      return new HashSet(getPreferences().getAll().keySet());
    }
    
    /**
     * Only "true", "yes" and "on", in any letter case, give true; every other text gives false.
     */
    private boolean getBooleanValue(String value)
    {
      return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || 
          value.equalsIgnoreCase("on");
    }

    /**
     * Parses outside text by the key's registered type before storing. Booleans go through
     * getBooleanValue, intervals are normalised through UpdateInterval.fromKey and stored as its
     * key, and scan methods are stored as the ScanMethod's short label. Unknown keys are logged
     * and nothing is written.
     */
    public void importPreference(String genericKey, String valueString) {
      
      String key = findPreferenceKeyCaseInsensitive(genericKey);
      if (key == null) {
        Log.e(LOG_TAG, "Unknown import preference key \"" + genericKey + "\"");
        return;
      }
      
      Class type = getType(key);
      if (type == null) {
        Log.e(LOG_TAG, "Unknown import preference key \"" + key + "\"");
        return;
      }
      
      if (type.equals(String.class)) {
        setPreference(key, valueString);
      } else if (type.equals(Boolean.class)) {
        putBoolean(key, getBooleanValue(valueString));
      } else if (type.equals(UpdateInterval.class)) {
        UpdateInterval updateInterval = UpdateInterval.fromKey(valueString);
        setPreference(key, updateInterval.getKey());
      } else if (type.equals(ScanMethod.class)) {
        ScanMethod scanMethod = ScanMethod.fromName(valueString);
        setPreference(key, scanMethod.getShortLabel());
      } else {
        assert false;
      }
    }
    /**
     * Get a reference to the single instance of this class.
     * 
     * @return the instance of PreferencesManager
     */
    public static PreferencesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Get a reference to the SharedPreferences implementation for this app.
     * 
     * @return the SharedPreferences object for the app
     */

    private SharedPreferences getPreferences() {
        // No file handle is kept here; each call asks the application context for the private file
        // named by getPreferencesName.
        return TorrilixApplication.getContext().getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * Uses commit, which writes before returning; its success flag is dropped here, while putInt,
     * putLong and putBoolean return it.
     */
    private void setPreference(String key, String value) {
      SharedPreferences preferences = getPreferences();
      Editor editor = preferences.edit();
      editor.putString(key, value);
      editor.commit();
    }
    
    /**
     * Returns 0 both when the key is missing and when the read throws, for example for a value
     * stored under another type, so callers cannot tell these cases apart.
     */
    private int getInt(String key) {

        int value = 0;
        try {
            SharedPreferences preferences = getPreferences();
            value = preferences.getInt(key, 0);
        } catch (Exception e) {

        }
        return value;
    }

    private boolean putInt(String key, int value) {
        SharedPreferences preferences = getPreferences();
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Same rule as getInt: a missing or unreadable value reads as 0.
     */
    private long getLong(String key) {

        long value = 0;
        try {
            SharedPreferences preferences = getPreferences();
            value = preferences.getLong(key, 0);
        } catch (Exception e) {

        }
        return value;
    }

    private boolean putLong(String key, long value) {
        SharedPreferences preferences = getPreferences();
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * The default is true only for the protection-mode key and false for every other key; a read
     * that throws yields false, even for protection mode.
     */
    private boolean getBoolean(String key) {

        boolean value = false;
        try {
            
            SharedPreferences preferences = getPreferences();
            value = preferences.getBoolean(key, key
                    .equals(KEY_PROTECTION_MODE));
        } catch (Exception e) {

        }
        return value;
    }
    
    private boolean putBoolean(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean isSigQaActive() {
        return this.getBoolean(PreferencesManager.KEY_SIGQA_ACTIVE);
    }
    
    public void setEngineVersion(String engineVersionString) {
      assert(engineVersionString != null);
      
      setPreference(KEY_ENGINE_VERSION_STRING, engineVersionString);
    }
    
    public String getEngineVersion() {
      SharedPreferences preferences = getPreferences();
      return preferences.getString(KEY_ENGINE_VERSION_STRING, "0.0.0.0");
    }
    
    /**
     * Set the time of the last scan
     * 
     * @param time
     */
    public void setLastScanTime(String time) {
        assert (time != null);

        setPreference(KEY_LAST_SCAN_TIME, time);
    }
    
    /**
     * Set the method of the last scan
     * 
     * @param scanMethod
     */
    public void setLastScanMethod(ScanMethod scanMethod) {
      // Stores the enum constant name, which getLastScanMethod reads back with valueOf.
      setPreference(KEY_LAST_SCAN_METHOD, scanMethod.name());
    }
    
    /**
     * Get the method of the last scan
     * 
     * @return the method of the last scan
     */
    public ScanMethod getLastScanMethod() {
      // Falls back to QUICK when the stored value is not a string or is not a constant name. A
      // value that is not a name but equals the localized full-scan label still maps to FULL, so
      // display text stored in that slot is still understood.
      String strMethod = ScanMethod.QUICK.name();
      try {
        strMethod = getPreferences().getString(
          KEY_LAST_SCAN_METHOD, ScanMethod.QUICK.name());
      } catch (ClassCastException e) { }
      
      ScanMethod method = ScanMethod.QUICK;
      try {
        method = ScanMethod.valueOf(strMethod);
      } catch (IllegalArgumentException e) {
        // not an enum name, so try converting to quick or full
        if (strMethod.equals(
          TorrilixApplication.getContext().getString(R.string.enum_full_scan))) {
          method = ScanMethod.FULL;
        } else {
          method = ScanMethod.QUICK;
        }
      }
      return method;
    }

    /**
     * Get the configured scan method
     * 
     * @return the configured scan method
     */
    public ScanMethod getScanMethod() {
      // Accepts three forms: "0" or empty (also the default) give QUICK, "1" gives FULL, and any
      // other text is upper-cased and matched to a constant name. For example "full" gives FULL,
      // while unmatched text gives QUICK.
      String strMethod = getPreferences().getString(KEY_SCAN_METHOD,
          "");
      
      ScanMethod method = ScanMethod.QUICK;
      if (strMethod.equals("0") || strMethod.equals("")) {
        method = ScanMethod.QUICK;
      } else if (strMethod.equals("1")) {
        method = ScanMethod.FULL;
      } else {
        strMethod = strMethod.toUpperCase(); 
        try {
          method = ScanMethod.valueOf(strMethod);
        } catch (IllegalArgumentException e) {
          method = ScanMethod.QUICK;
        }
      }

      return method;
    }

    /**
     * Get the time of the last scan
     * 
     * @return the time of the last scan
     */
    public String getLastScanTime() {
        return getPreferences().getString(KEY_LAST_SCAN_TIME, "");
    }

    /**
     * Get the creation date of the avdb
     * 
     * @return the creation date of the avdb
     */
    public long getVDBCreationDate() {
        return getLong(KEY_VDB_CREATIONDATE);
    }

    public void setVDBCreationDate(long vdbCreationDate) {
        putLong(KEY_VDB_CREATIONDATE, vdbCreationDate);
    }

    /**
     * Get the last update of the avdb
     * 
     * @return the last update of the avdb
     */
    public Long getVDBLastUpdate() {
        // Returns null when no update was ever stored, so "never updated" differs from a stored 0;
        // getLong alone would return 0 in both cases.
        if (!getPreferences().contains(KEY_VDB_LASTUPDATE))
          return null;
          
        return getLong(KEY_VDB_LASTUPDATE);
    }

    public void setVDBLastUpdate(long vdbLastUpdate) {
        putLong(KEY_VDB_LASTUPDATE, vdbLastUpdate);
    }

    /**
     * Get the version of the avdb
     * 
     * @return the version of the avdb
     */
    public int getVDBVersion() {
        return getInt(KEY_VDB_VERSION);
    }

    /**
     * Set the version of the avdb
     * 
     * @param version the version of the avdb
     */
    public void setVDBVersion(int version) {
        putInt(KEY_VDB_VERSION, version);
    }

    /**
     * Get if the phone is locked by remote command.
     * 
     * @return if the phone is locked by remote_command
     */
    public boolean isPhoneLocked() {
        return this.getBoolean(PreferencesManager.KEY_IS_PHONE_LOCKED);
    }

    /**
     * set the state of the remote lock
     */
    public void setIsPhoneLocked(boolean value) {
        putBoolean(PreferencesManager.KEY_IS_PHONE_LOCKED, value);
    }

    /**
     * Get the state of the protectMode (activated or deactivated)
     * 
     * @return the state of the protectMode
     */
    public boolean getProtectionMode() {
        // Reads true when never set, because getBoolean defaults only this key to true.
        return getBoolean(PreferencesManager.KEY_PROTECTION_MODE);
    }


    public void setProtectionMode(boolean activate) {
        putBoolean(PreferencesManager.KEY_PROTECTION_MODE, activate);
    }
    
    public boolean isRemotePasswordSynchronized() {
      return getBoolean(PreferencesManager.KEY_REMOTE_PASSWORD_SYNCHRONIZED);
    }

    public void setRemotePasswordSynchronized(boolean sync) {
        putBoolean(PreferencesManager.KEY_REMOTE_PASSWORD_SYNCHRONIZED, sync);
    }
    
    public boolean isRemoteEmailSynchronized() {
      return getBoolean(PreferencesManager.KEY_REMOTE_EMAIL_SYNCHRONIZED);
    }
    
    public void setRemoteEmailSynchronized(boolean sync) {
        putBoolean(PreferencesManager.KEY_REMOTE_EMAIL_SYNCHRONIZED, sync);
    }

    /**
     * An unset autoscan interval reads as never.
     */
    public UpdateInterval getAutoscanInterval() {
      SharedPreferences p = getPreferences();
      String updateIntervalKey = p.getString(
        KEY_AUTOSCAN_PERIOD, null);
      
      if (updateIntervalKey != null) {
        return UpdateInterval.fromKey(updateIntervalKey);
      } else {
        return UpdateInterval.getNever();
      }
    }

    /**
     * Unlike autoscan, an unset auto-update interval reads as daily.
     */
    public UpdateInterval getAutoupdateInterval() {
      SharedPreferences p = getPreferences();
      String updateIntervalKey = p.getString(
        KEY_AUTOUPDATE_PERIOD, null);
      
      if (updateIntervalKey != null) {
        return UpdateInterval.fromKey(updateIntervalKey);
      } else {
        return UpdateInterval.getDaily();
      }
    }
    /**
     * keyArray and valueArray are parallel resource arrays: the stored text is compared with each
     * integer written as a string, and the key at the same index is returned. With no match it
     * logs an error and returns the first key. The values array must be at least as long as the
     * keys array.
     */
    private String getStringFromIntegerInterval(String intInterval, int keyArray, int valueArray) {
        String intervalKeys[] = TorrilixApplication.getContext().getResources().getStringArray(keyArray);
        int intervalValues[] = TorrilixApplication.getContext().getResources().getIntArray(valueArray);

        for (int index = 0; index < intervalKeys.length; index++) {
            if (intInterval.equalsIgnoreCase(String.valueOf(intervalValues[index]))) {
                return intervalKeys[index];
            }
        }

        Log.e(LOG_TAG, "getStringFromIntegerInterval: Selection not available");
        return intervalKeys[0];
    }

    public void setRemoteEmail(String remoteEmail) {
      assert(remoteEmail != null);
      // The setup state is read before the write: while setup is unfinished the new address counts
      // as synchronized, and afterwards it is flagged unsynchronized.
      boolean synchronizedValue = !isSetupCompleted();
      setPreference(KEY_REMOTE_EMAIL, remoteEmail);
      setRemoteEmailSynchronized(synchronizedValue);
    }
    
    public String getRemoteEmail() {
      SharedPreferences preferences = getPreferences();
      return preferences.getString(KEY_REMOTE_EMAIL, "");
    }

    public void setSendToLabEmail(String sendToLabEmail) {
      assert(sendToLabEmail != null);
      setPreference(KEY_SEND_TO_LAB_EMAIL, sendToLabEmail);
    }
    
    public String getSendToLabEmail() {
      SharedPreferences preferences = getPreferences();
      return preferences.getString(KEY_SEND_TO_LAB_EMAIL, "");
    }

    public void setSendToLabEmailSet(boolean set) {
      putBoolean(KEY_SEND_TO_LAB_EMAIL_SET, set);
    }
    
    public boolean getSendToLabEmailSet() {
      SharedPreferences preferences = getPreferences();
      return preferences.getBoolean(KEY_SEND_TO_LAB_EMAIL_SET, false);
    }
    
    /**
     * Returns the stored form, which is the MD5 hash when setPassword hashed it, or the default ""
     * when no password is set.
     */
    public String getRemotePassword() {
      SharedPreferences preferences = getPreferences();
      return preferences.getString(KEY_REMOTE_PASSWORD, "");
    }
    
    public void setPassword(String password) {
      assert(password != null);
      // Follows the same synchronization rule as setRemoteEmail.
      // SuiteFactory.isPasswordHashingEnabled decides whether the MD5 hash or the plain text is
      // stored, so anything compared with getRemotePassword must make the same choice.
      boolean synchronizedValue = !isSetupCompleted();
      if (SuiteFactory.isPasswordHashingEnabled()) {
        setStringValue(KEY_REMOTE_PASSWORD, Md5Hasher.md5(password));
      } else {
        setStringValue(KEY_REMOTE_PASSWORD, password);
      }
      setRemotePasswordSynchronized(synchronizedValue);
    }

    /**
     * Sets a string value in the shared preferences
     * 
     * @param keyString name for the value
     * @param value string value to be stored
     */
    public void setStringValue(String keyString, String value) {
        // Public counterpart of setPreference that writes any string key with commit.
        SharedPreferences preferences = getPreferences();

        Editor edit = preferences.edit();

        edit.putString(keyString, value);
        edit.commit();
    }

    public boolean isBlacklistActive() {
      return getPreferences().getBoolean(KEY_BLACKLIST_ACTIVE, false);
    }

    public boolean isBlacklistSmsActionSet() {
      return getPreferences().getBoolean(KEY_SMS_ACTION, false);
    }
    
    public String getBlacklistBlockSMS() {
      return getPreferences().getString(KEY_CALL_BLOCK_SMS, "");
    }
    
    /**
     * Checks if the relevant first-time setup questions have already
     * been answered in the setup process.
     * 
     * @return true if the setup has been completed
     */
    public boolean isSetupCompleted() {
      return getPreferences().getBoolean(KEY_SETUP_COMPLETED, false);
    }
    
    public void setIsSetupCompleted(boolean setupCompleted) {
      putBoolean(KEY_SETUP_COMPLETED, setupCompleted);
    }
    
    /**
     * Sets the key for that setup is completed with the value true.
     */
    public void setSetupCompleted() {
        putBoolean(KEY_SETUP_COMPLETED, true);
    }
    
    /**
     * checks if the welcome mail has been sent
     */
    public boolean hasWelcomeMailBeenSent() {
      return getPreferences().getBoolean(KEY_HAS_WELCOME_MAIL_BEEN_SENT, false);
    }
    
    /**
     * after calling this hasWelcomeMailBeenSent() will return "true"
     */
    public void welcomeMailHasBeenSent() {
      putBoolean(KEY_HAS_WELCOME_MAIL_BEEN_SENT, true);
    }
    
    /**
     * Checks if the user has already been asked if he wants to set
     * the home screen or not.
     * 
     * @return true if the user has already been asked
     */
    public boolean hasUserBeenAskedForHome() {
      return getPreferences().getBoolean(KEY_HAS_USER_BEEN_ASKED_FOR_HOME, false);
    }
    
    public void setUserHasBeenAskedForHome(boolean asked) {
      putBoolean(KEY_HAS_USER_BEEN_ASKED_FOR_HOME, asked);
    }
    
    public boolean hasUserChosenWrongHome() {
      // True only when the user was already asked and the remote unlock screen is still not the
      // default home.
      return hasUserBeenAskedForHome() &&
        !RemoteUnlockScreen.isRemoteUnlockDefaultHome();
    }
    
    public void disableRemoteLocking() {
      putBoolean(KEY_REMOTE_LOCK_ENABLED, false);
    }

    public void disableRemoteWipe() {
      putBoolean(KEY_REMOTE_WIPE_ENABLED, false);
    }
    
    public void disableRemoteAlarm() {
      putBoolean(KEY_REMOTE_ALARM_ENABLED, false);
    }
    
    /**
     * Adds one without looking at the stored day; only isBlockSmsLimitReached resets the counter
     * on a new day, so checking the limit first keeps an earlier day's count from carrying over.
     */
    public void incrementBlockSmsCount() {
        SharedPreferences preferences = getPreferences();
        int smsCountsOld = preferences.getInt(KEY_BLOCK_SMS_COUNTS, 0);
        int smsCountsNew = smsCountsOld+1;
        putInt(KEY_BLOCK_SMS_COUNTS, smsCountsNew);
        Log.d(LOG_TAG, "Block SMS counter = " + smsCountsNew);
    }

    public boolean isBlockSmsLimitReached() {
        SharedPreferences preferences = getPreferences();
        int day = preferences.getInt(KEY_BLOCK_SMS_DATE, 0);
        boolean limitReached = false;
        // The day of the year with the year, so the same weekday a week later is a new day.
        final Calendar now = Calendar.getInstance();
        // DAY_OF_YEAR never exceeds 366, so year*1000+day gives a distinct number for each
        // calendar day; day 45 of year Y becomes Y*1000+45.
        int currentDay = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        
        // A stored day of 0 (never set) also counts as a new day. The first check after the day
        // changes returns false even if the old count was at the limit, because both the counter
        // and the day are rewritten.
        if (day != currentDay) {
            // new day, so reset counter
            Log.d(LOG_TAG, "New day");
            putInt(KEY_BLOCK_SMS_COUNTS, 0);
            putInt(KEY_BLOCK_SMS_DATE, currentDay);
        } else {
            // same day, so check counter has exceeded limit
            int smsCounts = preferences.getInt(KEY_BLOCK_SMS_COUNTS, 0);
            if (smsCounts >= BLOCK_COUNTS) {
                Log.d(LOG_TAG, "Block SMS counter exceeded limit of " + BLOCK_COUNTS);
                limitReached = true;
            }
        }
        
        return limitReached;
    }

    public String getRemoteCommandRequesterPhone() {
      SharedPreferences preferences = getPreferences();
      return preferences.getString(KEY_REMOTE_COMMAND_REQUESTER_PHONE_NUMBER, "");
    }
    
    /**
     * Stores the phone number of the requester of a remote command.
     */
    public void setRemoteCommandRequesterPhone(String phoneNumber) {
      setPreference(KEY_REMOTE_COMMAND_REQUESTER_PHONE_NUMBER, phoneNumber);
    }
    
    /**
     * Reads the stored LicenseVendor constant name, and UNDEFINED when none is stored;
     * setMarketOrigin writes the same name form.
     */
    public LicenseVendor getMarketOrigin() {
      return LicenseVendor.valueOf(getPreferences().getString(
          KEY_MARKET_ORIGIN, LicenseVendor.UNDEFINED.name()));
    }
    
    public void setMarketOrigin(LicenseVendor origin) {
      setPreference(KEY_MARKET_ORIGIN, origin.name());
    }

    /**
     * This calculates the preferences file name for our application.
     * 
     * @return the name of the preference file used by our application
     */
    private String getPreferencesName() {
      // packageName plus "_preferences" is the name PreferenceManager.getDefaultSharedPreferences
      // uses, so both open the same file.
      return TorrilixApplication.getContext().getApplicationInfo().packageName + "_preferences";
    }
    
    public boolean showUpdateFrequencyWarning() {
      return getPreferences().getBoolean(KEY_SHOW_AVDB_UPDATE_FREQUENCY_WARNING, false);
    }
    
    public void setShowUpdateFrequencyWarning(boolean show) {
      putBoolean(KEY_SHOW_AVDB_UPDATE_FREQUENCY_WARNING, show);
    }
    
    public int getExpectedScanCountAppOnly() {
      // Reads 100 when no count is stored.
      return getPreferences().getInt(KEY_EXPECTED_SCAN_COUNT_APP_ONLY, 100);
    }
    
    public int getExpectedScanCountFull() {
      // Reads 500 when no count is stored.
      return getPreferences().getInt(KEY_EXPECTED_SCAN_COUNT_FULL, 500);
    }

    /**
     * Under Android's Preference dependency rules, the given preference is disabled while the
     * self-configuration preference disables its dependents, for example when a checkbox under
     * that key is unchecked.
     */
    public void createDependencyOnSelfConfigurationKey(Preference preference) {
      assert(preference != null);

      preference.setDependency(KEY_SELF_CONFIGURATION);
    }

    /**
     * @return true when the app has its own configuration
     */
    public boolean selfConfiguration() {
      // Defaults to true, while the generic getBoolean would give false for this key.
      return getPreferences().getBoolean(KEY_SELF_CONFIGURATION, true);
    }

    public boolean isProtectionActivated() {
      return getBoolean(PreferencesManager.KEY_PROTECTION_MODE);
    }
    
    public boolean isRemoteLockingEnabled() {
      return getBoolean(PreferencesManager.KEY_REMOTE_LOCK_ENABLED);
    }

    public boolean isRemoteWipeEnabled() {
      return getBoolean(PreferencesManager.KEY_REMOTE_WIPE_ENABLED);
    }

    public boolean isRemoteTrackingEnabled() {
      return getBoolean(PreferencesManager.KEY_REMOTE_TRACK_ENABLED);
    }

    public boolean isRemoteAlarmEnabled() {
      return getBoolean(PreferencesManager.KEY_REMOTE_ALARM_ENABLED);
    }

    public boolean connectDuringRoaming() {
      // Unset reads as false through getBoolean.
      return getBoolean(PreferencesManager.KEY_CONNECT_DURING_ROAMING);
    }
    
    /**
     * @return the key of the remote lock enabled preference
     */
    @Deprecated
    public String getRemoteLockKey() {
      return PreferencesManager.KEY_REMOTE_LOCK_ENABLED;
    }

    /**
     * @return the key of the remote alarm enabled preference
     */
    @Deprecated
    public String getRemoteAlarmKey() {
      return PreferencesManager.KEY_REMOTE_ALARM_ENABLED;
    }

    /**
     * @return the key of the remote wipe enabled preference
     */
    @Deprecated
    public String getRemoteWipeKey() {
      return PreferencesManager.KEY_REMOTE_WIPE_ENABLED;
    }
    
    public void setAutoScanInterval(UpdateInterval autoScanInterval) {
      assert(autoScanInterval != null);

      setPreference(KEY_AUTOSCAN_PERIOD,
        autoScanInterval.getKey());
    }

    public void setAutoUpdateInterval(UpdateInterval autoUpdateInterval) {
      assert(autoUpdateInterval != null);

      setPreference(KEY_AUTOUPDATE_PERIOD,
        autoUpdateInterval.getKey());
    }
    
    /**
     * Rewrites legacy values in place. Each interval stored as an integer string is replaced by
     * the matching key from prefs_interval_keys, and a legacy protectionMethod of "0" turns
     * protection off while any other value, or none, turns it on. Setup completion is copied from
     * licenseAccepted. Running it again on intervals already converted finds no integer match and
     * stores the first key.
     */
    public void convertFromLegacyPreferences() {
      Log.d(LOG_TAG, "convertFromLegacyPreferences");
      
      String autoscanInterval = "";
      try {
        autoscanInterval = this.getStringFromIntegerInterval(
          getPreferences().getString(
            KEY_AUTOSCAN_PERIOD, "43200000"),
          R.array.prefs_interval_keys,
          R.array.prefs_interval_values);
      } catch (Exception e) {
        Log.e(LOG_TAG, "KEY_AUTOSCAN_PERIOD: ", e);
        autoscanInterval =
          TorrilixApplication.getContext().getString(R.string.enum_prefs_12hours);
      } finally {
        // Placed in finally so a key is always written: either the mapped key, or the 12-hours
        // label when the read or the mapping threw.
        setPreference(KEY_AUTOSCAN_PERIOD, autoscanInterval);
      }

      String autoupdateInterval = "";
      try {
        autoupdateInterval = this.getStringFromIntegerInterval(
          getPreferences().getString(
          KEY_AUTOUPDATE_PERIOD, "43200000"),
          R.array.prefs_interval_keys,
          R.array.prefs_interval_values);
      } catch (Exception e) {
        Log.e(LOG_TAG, "KEY_AUTOUPDATE_PERIOD: ", e);
        autoupdateInterval =
          TorrilixApplication.getContext().getString(R.string.enum_prefs_12hours);
      } finally {
        // Same rule as the autoscan step: the mapped key, or the 12-hours label after an
        // exception.
        setPreference(KEY_AUTOUPDATE_PERIOD, autoupdateInterval);
      }
  
      final String protectionMethodString = getPreferences().getString(
        "protectionMethod", "1");
      setProtectionMode(!protectionMethodString.equals("0"));

      setIsSetupCompleted(getPreferences().getBoolean(
        "licenseAccepted", false));
    }
}
