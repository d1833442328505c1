package com.lorreno.opensdk.api.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Stand-in for the maker's SDK host name verifier of its REST client. Despite the name, this
 * stand-in verifies host names with the platform's default verifier.
 */
public class TrustAllX509HostnameVerifier implements HostnameVerifier {
    private static final TrustAllX509HostnameVerifier INSTANCE = new TrustAllX509HostnameVerifier();

    public static TrustAllX509HostnameVerifier getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
