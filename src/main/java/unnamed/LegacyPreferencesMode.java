package unnamed;

/**
 * Indicates whether legacy preferences should be converted or not.
 */
public enum LegacyPreferencesMode {
    /** Legacy preferences should be converted. */
    CONVERT_LEGACY_PREFERENCES,

    /** Legacy preferences must not be converted. */
    DO_NOT_CONVERT_LEGACY_PREFERENCES
}
