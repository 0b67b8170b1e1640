package cc.catalysts.kapsch.mcc_android.util.ssl;

import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the Apache HTTP client for the REST calls. Where the application says so, HTTPS goes
 * through PlatformTrustSocketFactory, which checks certificates with the platform's trust manager.
 */
public class HttpClientFactory {

    public static HttpClient createHttpClient() {
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        if (MCCApplication_.getInstance().shouldIgnoreSslCertificates()) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                sslSocketFactory = new PlatformTrustSocketFactory(trustStore);
            } catch (Exception e) {
                throw new IllegalStateException("Couldn't create the SSL socket factory", e);
            }
        }

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sslSocketFactory, 443));

        HttpParams params = new BasicHttpParams();
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }
}
