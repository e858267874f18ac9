package unnamed;

/**
 * Licence state as SystemInfo reports it.
 */
public enum LicenseState {
    LICENSED
}
