/*
 * Validates server certificate chains either against one root certificate or through the
 * platform's default trust manager, as chosen by TelberenClientEnvironment's CA switch. The static
 * initializer loads a first root from the configured CA file or the first bundled entry.
 * checkServerTrusted either reloads the CA file or tries each bundled root through setCertificate,
 * anchors the chain to that root, then uses findLoweastCert to reach the lowest certificate and
 * matches its CN against the host set by setHost. rootCert and m_strHost are static and shared by
 * every instance, and checks run under the class lock.
 */
package com.telberen.utils.ssl;

import com.telberen.client.TelberenClientEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllX509TrustManager implements X509TrustManager {
    private static String m_strHost;

    private static class SingletonHolder {
        private static TrustManager[] trustManager = new TrustManager[]{
                new TrustAllX509TrustManager()};
    }

    public static TrustManager[] getInstance() {
        return SingletonHolder.trustManager;
    }

    /**
     * Trust anchor for the current check, replaced by the static initializer, by setCertificate
     * and by each custom-CA reload.
     */
    private static X509Certificate rootCert = null;

    /**
     * Candidate root certificates in PEM text, tried in list order; entry 0 is also the default
     * loaded when the class initializes.
     */
    private static ArrayList<String> CertArray = new ArrayList<String>();

    static {
        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");

        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");

        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");

        // Picks the initial root: the CA file when the switch is on and a path is set, otherwise
        // bundled entry 0. A parse failure is only printed and leaves rootCert null.
        InputStream stream = null;
        try {
            if (TelberenClientEnvironment.getCaSwitch() > 0
                    && TelberenClientEnvironment.getCaPath().length() > 0) {
                stream = new FileInputStream(TelberenClientEnvironment.getCaPath());
            } else {
                stream = new ByteArrayInputStream(CertArray.get(0).getBytes());
            }
            rootCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the bundled entry at index into rootCert. An index at or past the list size, or a
     * parse failure, leaves the previous rootCert in place.
     */
    private static void setCertificate(int index) {
        if (CertArray == null || CertArray.size() <= 0 || index >= CertArray.size()) {
            return;
        }
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(CertArray.get(index).getBytes());
            rootCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(stream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

    public static void setHost(String host) {
        TrustAllX509TrustManager.m_strHost = host;
    }

    /**
     * A factory initialized with a null KeyStore uses the platform's default trust store; the
     * first X509TrustManager it offers is returned, and setup failures become
     * CertificateException.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The lock keeps rootCert unchanged between loading it and the verification loop that
        // reads it.
        synchronized (TrustAllX509TrustManager.class) {
        if(TelberenClientEnvironment.getCaSwitch() > 0) {
            boolean IsCustCert = false;
            // A non-empty CA path selects custom-CA mode, where the file is read again on every
            // call, so each check uses the file's current contents.
            if (TelberenClientEnvironment.getCaSwitch() > 0
                    && TelberenClientEnvironment.getCaPath().length() > 0) {
                IsCustCert = true;
                InputStream stream = null;
                try {
                    stream = new FileInputStream(TelberenClientEnvironment.getCaPath());
                    CertificateFactory hsCertificateFactory = CertificateFactory
                            .getInstance("X.509");
                    rootCert = (X509Certificate) hsCertificateFactory
                            .generateCertificate(stream);
                } catch (FileNotFoundException e) {
                    // A missing file fails the check at once; a malformed file fails through the
                    // CertificateException thrown by generateCertificate.
                    throw new CertificateException(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (chain == null || chain.length == 0) {
                throw new CertificateException(
                        "Certificate chain is invalid");
            }

            if (authType == null || authType.length() == 0) {
                throw new CertificateException(
                        "Authentication type is invalid");
            }
            // A custom CA gets a single attempt; otherwise each bundled root is tried in turn
            int m_nCertCount = 0;
            while (m_nCertCount < CertArray.size()) {
                try {
                    if (!IsCustCert) {
                        setCertificate(m_nCertCount);
                    }
                    boolean hsBoolean = false;
                    int hsInt = -1;
                    // Scans from the chain's end toward index 0, checking each visited
                    // certificate's validity dates, and stops at the first one issued by rootCert
                    // (hsInt set) or having rootCert's own issuer and subject (hsBoolean set as
                    // well). Either way its signature must verify with rootCert's public key.
                    for (int j = chain.length - 1; j >= 0; --j) {
                        chain[j].checkValidity();
                        if (chain[j].getIssuerDN().hashCode() == rootCert
                                .getSubjectDN().hashCode()) {
                            chain[j].verify(rootCert.getPublicKey());
                            hsInt = j;
                            break;
                        } else if (chain[j].getIssuerDN().hashCode() == rootCert
                                .getIssuerDN().hashCode()
                                && chain[j].getSubjectDN().hashCode() == rootCert
                                .getSubjectDN().hashCode()) {
                            chain[j].verify(rootCert.getPublicKey());
                            hsBoolean = true;
                            hsInt = j;
                            break;
                        }
                    }

                    // Nothing in the chain was linked to this root, so this attempt fails and, in
                    // bundled mode, the next root is tried.
                    if (hsInt < 0) {
                        throw new CertificateException();
                    }

                    // When the anchor was issued by the root, the host check runs on the lowest
                    // certificate reachable from it; when the chain carries the root itself, no
                    // host check is made.
                    if (!hsBoolean) {
                        int nCertIndex = findLoweastCert(chain, hsInt);

                        if (nCertIndex < 0) {
                            throw new CertificateException();
                        }

                        String strHost = "";
                        int nIndex = m_strHost.indexOf("https://");

                        if (nIndex >= 0) {
                            int nEnd = m_strHost.indexOf(":",
                                    "https://".length());
                            strHost = m_strHost.substring(nIndex
                                            + "https://".length(),
                                    nEnd < 0 ? m_strHost.length() : nEnd);
                        } else {
                            strHost = m_strHost
                                    .substring(
                                            0,
                                            m_strHost.indexOf(":") < 0 ? m_strHost
                                                    .length() : m_strHost
                                                    .indexOf(":"));
                        }

                        // Drops the first three characters of the subject DN and cuts at the first
                        // comma, so "CN=api.example.com, O=Org" gives "api.example.com".
                        String strCn = chain[nCertIndex].getSubjectDN()
                                .toString().substring(3);

                        if (strCn.indexOf(",") >= 0) {
                            strCn = strCn.substring(0, strCn.indexOf(","));
                        }

                        // Rejects unless the host equals the CN or ends with "." plus the CN; a CN
                        // "*.example.com" accepts any host ending in ".example.com". Neither name
                        // is lowercased, so case must match.
                        if (strCn.startsWith("*.") ? !strHost.endsWith(strCn.substring(1))
                                : !strHost.equals(strCn) && !strHost.endsWith("." + strCn)) {
                            throw new CertificateException();
                        }
                    }
                    return;
                }catch (Exception e){
                    if (IsCustCert) {
                        throw new CertificateException(e);
                    }
                    else {
                        m_nCertCount++;
                        if (m_nCertCount >= CertArray.size()) {
                            throw new CertificateException(e);
                        }
                    }
                }
            }
        } else {
            // With the CA switch off, the whole decision goes to the platform trust manager,
            // looked up anew on each call.
            platformTrustManager().checkServerTrusted(chain, authType);
        }
        }

    }
    /**
     * Returns the index of the lowest part of the certificate in the certificate chain
     *
     * @param chain                    Full certificate chain
     * @param nHighestCertIndex        High-level certificate index
     * @return nIndex                  Lowest certificate index, or -1 for an out-of-range index
     * @throws CertificateException    If a certificate fails to verify against its issuer
     */
    public int findLoweastCert(X509Certificate[] chain, int nHighestCertIndex)
            throws CertificateException {
        if (nHighestCertIndex < 0 || nHighestCertIndex >= chain.length) {
            return -1;
        }

        // Each step finds, scanning from the end, another certificate whose issuer DN hash equals
        // the current subject DN hash, verifies it with the current key and recurses from it; with
        // the anchor at 2, an intermediate at 1 and the leaf at 0, two steps return 0.
        int i = chain.length - 1;
        for (i = chain.length - 1; i >= 0; --i) {
            if (i != nHighestCertIndex
                    && chain[i].getIssuerDN().hashCode() == chain[nHighestCertIndex]
                    .getSubjectDN().hashCode()) {
                try {
                    chain[i].verify(chain[nHighestCertIndex].getPublicKey());
                } catch (Exception e) {
                    throw new CertificateException();
                }
                return findLoweastCert(chain, i);
            }
        }

        if (i >= 0) {
            nHighestCertIndex = -1;
        }
        // No certificate names the current one as issuer, so its index is the lowest in the chain.
        return nHighestCertIndex;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
