/*
 * Base for license restoration; restore returns performRestore's success flag unchanged.
 */
package unnamed;

public abstract class LicenseRestorer {
    protected abstract boolean performRestore();

    public final boolean restore() {
        return performRestore();
    }
}
