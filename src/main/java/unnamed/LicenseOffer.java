/*
 * Purchasable license option ordered by its sort key and shown by its display name, which toString
 * returns.
 */
package unnamed;

public class LicenseOffer implements Comparable {
    private static boolean assertionsDisabled;
    private String displayName;
    private boolean enabled;
    private String sortKey;

    @Override
    public int compareTo(Object obj) {
        // Comparison is plain String order on sort keys, so "10" sorts before "9"; comparing with
        // a non-LicenseOffer throws ClassCastException.
        return this.sortKey.compareTo(((LicenseOffer) obj).sortKey);
    }

    public LicenseOffer(String sortKey, String displayName, boolean enabled) {
        // Both strings must be non-null, checked only with assertions on.
        if (!assertionsDisabled && sortKey == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && displayName == null) {
            throw new AssertionError();
        }
        this.sortKey = sortKey;
        this.displayName = displayName;
        this.enabled = enabled;
    }

    public final String getSortKey() {
        return this.sortKey;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    static {
        assertionsDisabled = !LicenseOffer.class.desiredAssertionStatus();
    }
}
