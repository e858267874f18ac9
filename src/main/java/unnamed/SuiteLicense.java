package unnamed;

/**
 * Licence back end of the CORPORATE edition: it has no licence source either, so it refuses
 * like LiteLicense.
 */
public final class SuiteLicense extends LiteLicense {
}
