package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose sockets come from a TLS context using PlatformTrustManager, which passes
 * every check to the platform's trusted authorities.
 */
public final class PlatformTrustSocketFactory extends SSLSocketFactory {

    /**
     * Field initializers run after the super constructor returns, so the context exists by the
     * time the constructor body initializes it.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public PlatformTrustSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // No key managers are given, so no client certificate is offered; a null SecureRandom lets
        // the provider choose its default.
        sslContext.init(null, new TrustManager[] { new PlatformTrustManager(this) }, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, for example one opened through a proxy;
        // autoClose decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
