/*
 * X509TrustManager that passes every client and server certificate check, and the request for the
 * issuer list, to the platform's default trust manager.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
    private final X509TrustManager platformManager;

    PlatformTrustManager(PlatformTrustSocketFactory that) throws NoSuchAlgorithmException, KeyStoreException {
        // Certificates are checked against the platform's trusted authorities
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default certificate authorities.
        factory.init((KeyStore) null);
        // The cast assumes the first manager returned is an X509TrustManager; any other type
        // throws ClassCastException here.
        platformManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain does not lead to one of those authorities,
        // which aborts the handshake.
        platformManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }
}
