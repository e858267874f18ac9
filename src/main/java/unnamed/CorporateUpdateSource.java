package unnamed;

/**
 * Update server of the CORPORATE edition: the SUITE one.
 */
public final class CorporateUpdateSource extends SuiteUpdateSource {
}
