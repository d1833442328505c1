/*
 * Accepts a TLS host name when it ends with text taken from the subject name of any peer
 * certificate; one shared instance is created lazily through a nested holder class.
 */
package com.telberen.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier implements HostnameVerifier {

    private static class SingletonHolder {

        private static TrustAllX509HostnameVerifier hostnameVerifier = new TrustAllX509HostnameVerifier();
    }


    public static TrustAllX509HostnameVerifier getInstance() {

        return SingletonHolder.hostnameVerifier;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Accept the host when it ends with the CN of any peer certificate
            X509Certificate[] xc = (X509Certificate[]) session.getPeerCertificates();
            for (X509Certificate item :
                    xc) {
                // Keeps the first comma-separated part of the subject name, minus its first four
                // characters.
                String strCN = item.getSubjectDN().getName().split(",")[0].substring(4);
                if (hostname.endsWith(strCN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a short subject name, is printed and the host is rejected.
            e.printStackTrace();
        }

        return false;
    }


}
