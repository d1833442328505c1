/*
 * Decides whether a TLS host name matches the certificate the peer presented, using only the first
 * attribute of the leaf certificate's subject. getInstance returns one shared instance held by a
 * lazily loaded holder class. verify pulls the first peer certificate, trims its subject, and
 * passes the result to matchesName, which handles exact names and single-label wildcards.
 */
package com.cloud.saas.common.rest.utils.ssl;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 类TrustAllX509HostnameVerifier_inside的实现描述：主机名校验类
 */
public class TrustAllX509HostnameVerifier_inside implements HostnameVerifier {
    /**
     * 返回实例，单例模式
     *
     * @return TrustAllX509HostnameVerifier_inside 实例
     */
    public static TrustAllX509HostnameVerifier_inside getInstance() {
        return SingletonHolder.hostnameVerifier;
    }

    /**
     * 不校验主机名标识，只校验域名匹配
     * {@inheritDoc}
     */
    @Override
    public boolean verify(String hostName, SSLSession session) {
        boolean valid = false;
        try {
            Certificate[] certs = session.getPeerCertificates();
            X509Certificate[] x509certs = (X509Certificate[]) certs;
            X509Certificate x509cert = x509certs[0];
            // Keeps the first comma-separated part of the subject and drops its first three
            // characters, so "CN=api.example.com, O=X" yields "api.example.com".
            valid = matchesName(hostName, x509cert.getSubjectDN().getName().
                    split(",")[0].substring(3));
        } catch (Exception e) {
            // Any failure, such as no peer certificates or a subject too short to trim, is printed
            // and leaves valid false, so the host is rejected.
            e.printStackTrace();
        }
        return valid;
    }

    private static boolean matchesName(String hostName, String name) {
        if (name.startsWith("*.")) {
            String suffix = name.substring(1);
            int prefixLen = hostName.length() - suffix.length();
            // The wildcard covers exactly one label: for "a.example.com" against "*.example.com",
            // prefixLen is 1 and there is no dot before it, so it passes; "x.a.example.com" has a
            // dot at index 1 and "example.com" gives prefixLen -1, so both fail.
            return prefixLen > 0
                    && hostName.regionMatches(true, prefixLen, suffix, 0, suffix.length())
                    && hostName.lastIndexOf('.', prefixLen - 1) < 0;
        }
        return hostName.equalsIgnoreCase(name);
    }

    /**
     * SingletonHolder相关实现（单例实现）
     *
     */
    private static class SingletonHolder {
        private static TrustAllX509HostnameVerifier_inside hostnameVerifier = new TrustAllX509HostnameVerifier_inside();
    }
}
