/*
 * Decides whether a server certificate chain is trusted by deferring to the platform's default
 * X509 trust manager, which is looked up afresh on each checkServerTrusted call. Client chains are
 * not examined, and no accepted issuers are offered.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DefaultServerTrustManager
    implements X509TrustManager
{

    DefaultServerTrustManager()
    {
    }

    public final X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }

    public final void checkClientTrusted(X509Certificate chain[], String authType)
    {
    }

    public final void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException
    {
        // validate against the platform's default trust store
        X509TrustManager defaultTrustManager = null;
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store, so the
            // managers reflect the system's installed CA certificates.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used; managers of other types are skipped.
            for (TrustManager trustManager : factory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            // Lookup failures are rethrown as CertificateException, the only checked exception
            // this method may declare under X509TrustManager.
            throw new CertificateException(e);
        }
        if (defaultTrustManager == null)
        {
            throw new CertificateException("No default X509TrustManager available");
        }
        // Throws CertificateException if the default manager rejects the chain; returning normally
        // means the chain is trusted.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }
}
