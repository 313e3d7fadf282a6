// Stand-in for Countly's public key pinning: a server certificate is trusted only when its public key is one of the pinned keys.
package ly.count.android.sdk;

import android.util.Base64;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CertificateTrustManager implements X509TrustManager {
    private final List<String> keys_ = new ArrayList<String>();

    public CertificateTrustManager(String[] keys) {
        for (String key : keys) {
            keys_.add(key.replaceAll("\\s", ""));
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not checked here");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("empty certificate chain");
        }
        // Only the first certificate's public key is matched here, whereas Countly's manager also
        // runs the chain through the platform's default trust manager.
        String key = Base64.encodeToString(chain[0].getPublicKey().getEncoded(), Base64.NO_WRAP);
        if (!keys_.contains(key)) {
            throw new CertificateException("server public key is not pinned");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
