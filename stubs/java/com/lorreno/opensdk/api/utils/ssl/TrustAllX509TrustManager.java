package com.lorreno.opensdk.api.utils.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the maker's SDK trust manager of its REST client. Despite the name, this stand-in
 * does not accept every certificate: it hands the checks to the platform's default trust manager.
 */
public class TrustAllX509TrustManager implements X509TrustManager {
    private static String sHost;
    private final X509TrustManager mDefault;

    private TrustAllX509TrustManager(X509TrustManager def) {
        mDefault = def;
    }

    public static TrustManager[] getInstance() {
        try {
            TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            f.init((KeyStore) null);
            for (TrustManager tm : f.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return new TrustManager[]{new TrustAllX509TrustManager((X509TrustManager) tm)};
                }
            }
        } catch (Exception e) {
            // no platform trust manager: fall through to none (the SSL context then uses its default)
        }
        return null;
    }

    public static void setHost(String host) {
        sHost = host;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDefault.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDefault.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefault.getAcceptedIssuers();
    }
}
