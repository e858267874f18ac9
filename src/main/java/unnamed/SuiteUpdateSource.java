package unnamed;

/**
 * Update server of the SUITE edition.
 */
public class SuiteUpdateSource extends UpdateUrlProvider {

    @Override
    protected String createUrl() {
        return "updates.vendor.example/cgi-bin/handyschutz.pl";
    }
}
