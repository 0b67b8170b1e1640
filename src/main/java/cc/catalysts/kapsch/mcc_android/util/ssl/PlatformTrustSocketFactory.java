/*
 * Supplies TLS sockets to the Apache HTTP client, with certificates checked by the platform's
 * default trust store rather than by the store passed to the superclass. The constructor wraps the
 * platform trust manager in a delegating manager and initializes a TLS context with it. Both
 * createSocket overrides then take their sockets from that context's factory.
 */
package cc.catalysts.kapsch.mcc_android.util.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PlatformTrustSocketFactory extends SSLSocketFactory {

    SSLContext sslContext = SSLContext.getInstance("TLS");

    public PlatformTrustSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {

        super(truststore);

        // Certificates are checked by the platform's default trust manager.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null key store makes the factory load the platform's default trusted
        // certificates.
        factory.init((KeyStore) null);
        // Only the first trust manager is used; the anonymous manager below forwards every check
        // and issuer query to it unchanged.
        final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];

        TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return platform.getAcceptedIssuers();
            }
        };

        // Null key managers and a null random source leave those choices to the installed provider
        // defaults.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket. autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the client connects later.
        return sslContext.getSocketFactory().createSocket();
    }
}
