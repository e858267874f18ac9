/*
 * Result of a license offer query: an optional restorer plus a required list of offers, with a
 * toString for logging. LicenseManager sorts the list in place, since getOffers returns the stored
 * list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class RestorerAndOffers {
    private static boolean assertionsDisabled;
    private final ArrayList offers;
    private final LicenseRestorer restorer;

    public RestorerAndOffers(LicenseRestorer licenseRestorer, ArrayList arrayList) {
        if (!assertionsDisabled && arrayList == null) {
            throw new AssertionError();
        }
        // A null restorer is allowed; the choice screen then shows offers instead of restoring.
        this.restorer = licenseRestorer;
        this.offers = arrayList;
    }

    public final LicenseRestorer getRestorer() {
        return this.restorer;
    }

    public final ArrayList getOffers() {
        if (assertionsDisabled || this.offers != null) {
            return this.offers;
        }
        throw new AssertionError();
    }

    @Override
    public final String toString() {
        if (!assertionsDisabled && this.offers == null) {
            throw new AssertionError();
        }
        String str = "" + "Restorer: ";
        String result = str + (this.restorer == null ? "none" : this.restorer.getClass().getName() + "\n")
                + "Offers: ";
        // An empty list prints none; otherwise each offer's display name follows on its own line.
        if (this.offers.isEmpty()) {
            result = result + "none\n";
        } else {
            Iterator it = this.offers.iterator();
            while (it.hasNext()) {
                result = result + "\n" + ((LicenseOffer) it.next()).toString();
            }
        }
        return result;
    }

    static {
        // Uses LicenseManager's assertion status, not this class's.
        assertionsDisabled = !LicenseManager.class.desiredAssertionStatus();
    }
}
