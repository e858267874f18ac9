/*
 * Callback that LicenseManagerBase invokes with the new licensed state on each change.
 */
package unnamed;

public interface LicenseChangeListener {
    void onLicenseChanged(boolean licensed);
}
