package unnamed;

/**
 * Update server of the LITE edition: the SUITE one.
 */
public final class LiteUpdateSource extends SuiteUpdateSource {
}
