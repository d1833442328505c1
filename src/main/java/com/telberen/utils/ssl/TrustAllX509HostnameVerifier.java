/*
 * Checks a TLS peer's hostname against the common name taken from the first certificate of the
 * session, served as one shared instance through getInstance. verify lowercases both names and
 * accepts an exact match or any subdomain of the name. Any failure while reading the session or
 * parsing the name is printed and yields false.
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
            // Accept the host when it matches the CN of the leaf peer certificate ("*." matches
            // any name below the rest)
            X509Certificate[] xc = (X509Certificate[]) session.getPeerCertificates();
            X509Certificate item = xc[0];
            // Keeps the first comma-separated part of the subject DN without its first three
            // characters, so "CN=api.example.com, O=Org" gives "api.example.com".
            String strCN = item.getSubjectDN().getName().split(",")[0].substring(3).toLowerCase();
            String host = hostname.toLowerCase();
            // For CN "*.example.com" the test becomes endsWith(".example.com"), so
            // "a.b.example.com" passes but "example.com" does not.
            if (strCN.startsWith("*.") ? host.endsWith(strCN.substring(1))
                    : (host.equals(strCN) || host.endsWith("." + strCN))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
