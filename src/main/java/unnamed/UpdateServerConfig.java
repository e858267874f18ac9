/*
 * Supplies a fixed update server host and script path, given without a URL scheme.
 */
package unnamed;

public final class UpdateServerConfig extends UpdateUrlProvider {

    @Override
    protected final String createUrl() {
        return "updates.vendor.example/cgi-bin/handyschutz.pl";
    }
}
