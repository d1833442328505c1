/*
 * Validates server certificate chains against two root certificates embedded as PEM text, rather
 * than a platform trust store. The static block parses both roots once. checkServerTrusted checks
 * the chain against the first root and, on any exception, repeats the same check against the
 * second, so a chain passes if either root accepts it. Each attempt requires every certificate to
 * be in date and signed by the root or by another chain member whose subject matches its issuer.
 * checkAnchored then walks upward from chain[0] to prove the path ends at that root. getInstance
 * hands out one shared one-element array.
 */
package com.cloud.saas.common.rest.utils.ssl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 类TrustAllX509TrustManager_inside的实现描述：HTTPS校验类
 */
public class TrustAllX509TrustManager_inside implements X509TrustManager {

    /**
     * First embedded root, parsed into rootCert by the static block.
     */
    private static String certBytes = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUx\n" +
            "GTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkds\n" +
            "b2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNV\n" +
            "BAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYD\n" +
            "VQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDa\n" +
            "DuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6sc\n" +
            "THAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlb\n" +
            "Kk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNP\n" +
            "c1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrX\n" +
            "gzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\n" +
            "HRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUF\n" +
            "AAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6Dj\n" +
            "Y1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyG\n" +
            "j/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhH\n" +
            "hm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveC\n" +
            "X4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n" +
            "-----END CERTIFICATE-----\n\n";
    /**
     * Second embedded root, parsed into rootCertE and used only by the fallback pass.
     */
    private static String certBytesE = "" +
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIEADCCAuigAwIBAgIBADANBgkqhkiG9w0BAQUFADBjMQswCQYDVQQGEwJVUzEh\n" +
            "MB8GA1UEChMYVGhlIEdvIERhZGR5IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBE\n" +
            "YWRkeSBDbGFzcyAyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTA0MDYyOTE3\n" +
            "MDYyMFoXDTM0MDYyOTE3MDYyMFowYzELMAkGA1UEBhMCVVMxITAfBgNVBAoTGFRo\n" +
            "ZSBHbyBEYWRkeSBHcm91cCwgSW5jLjExMC8GA1UECxMoR28gRGFkZHkgQ2xhc3Mg\n" +
            "MiBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTCCASAwDQYJKoZIhvcNAQEBBQADggEN\n" +
            "ADCCAQgCggEBAN6d1+pXGEmhW+vXX0iG6r7d/+TvZxz0ZWizV3GgXne77ZtJ6XCA\n" +
            "PVYYYwhv2vLM0D9/AlQiVBDYsoHUwHU9S3/Hd8M+eKsaA7Ugay9qK7HFiH7Eux6w\n" +
            "wdhFJ2+qN1j3hybX2C32qRe3H3I2TqYXP2WYktsqbl2i/ojgC95/5Y0V4evLOtXi\n" +
            "EqITLdiOr18SPaAIBQi2XKVlOARFmR6jYGB0xUGlcmIbYsUfb18aQr4CUWWoriMY\n" +
            "avx4A6lNf4DD+qta/KFApMoZFv6yyO9ecw3ud72a9nmYvLEHZ6IVDd2gWMZEewo+\n" +
            "YihfukEHU1jPEX44dMX4/7VpkI+EdOqXG68CAQOjgcAwgb0wHQYDVR0OBBYEFNLE\n" +
            "sNKR1EwRcbNhyz2h/t2oatTjMIGNBgNVHSMEgYUwgYKAFNLEsNKR1EwRcbNhyz2h\n" +
            "/t2oatTjoWekZTBjMQswCQYDVQQGEwJVUzEhMB8GA1UEChMYVGhlIEdvIERhZGR5\n" +
            "IEdyb3VwLCBJbmMuMTEwLwYDVQQLEyhHbyBEYWRkeSBDbGFzcyAyIENlcnRpZmlj\n" +
            "YXRpb24gQXV0aG9yaXR5ggEAMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQAD\n" +
            "ggEBADJL87LKPpH8EsahB4yOd6AzBhRckB4Y9wimPQoZ+YeAEW5p5JYXMP80kWNy\n" +
            "OO7MHAGjHZQopDH2esRU1/blMVgDoszOYtuURXO1v0XJJLXVggKtI3lpjbi2Tc7P\n" +
            "TMozI+gciKqdi0FuFskg5YmezTvacPd+mSYgFFQlq25zheabIZ0KbIIOqPjCDPoQ\n" +
            "HmyW74cNxA9hi63ugyuV+I6ShHI56yDqg+2DzZduCLzrTia2cyvk0/ZM/iZx4mER\n" +
            "dEr/VxqHD3VILs9RaRegAhJhldXRQLIQTO7ErBBDpqWeCtWVYpoNz4iCxTIM5Cuf\n" +
            "ReYNnyicsbkqWletNw+vHX/bvZ8=\n" +
            "-----END CERTIFICATE-----\n" +
            "";

    /**
     * 默认X509受信任CA证书
     */
    private static X509Certificate rootCert = null;
    /**
     * Either root stays null if parsing fails; a pass that then dereferences it throws, and the
     * catch blocks in checkServerTrusted turn that into the fallback or a CertificateException.
     */
    private static X509Certificate rootCertE = null;

    /**
     * 加载内置的两个根证书
     */
    static {
        // Both streams are declared outside the try block so the finally block can reach them.
        InputStream caInput = null;
        InputStream caInputE = null;
        try {
            caInput = new ByteArrayInputStream(certBytes.getBytes("UTF-8"));
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            rootCert = (X509Certificate) certificateFactory
                    .generateCertificate(caInput);
            caInputE = new ByteArrayInputStream(certBytesE.getBytes("UTF-8"));
            CertificateFactory certificateFactoryE = CertificateFactory
                    .getInstance("X.509");
            rootCertE = (X509Certificate) certificateFactoryE
                    .generateCertificate(caInputE);
        } catch (Exception e) {
            // A parse failure is only printed; if the first root fails to parse, the second is
            // never parsed and both stay null.
            e.printStackTrace();
        } finally {
            try {
                caInput.close();
                if (caInputE != null) {
                    caInputE.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回实例，单例模式
     *
     * @return 只含一个 TrustAllX509TrustManager_inside 实例的数组
     */
    public static TrustManager[] getInstance() {
        // Every call returns the same array, so all callers share one trust manager instance.
        return SingletonHolder.trustManager;
    }

    /**
     * 不校验客户端证书
     * {@inheritDoc}
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }

    /**
     * 对服务端证书进行基本有效性校验
     * {@inheritDoc}
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A missing or empty chain, or a missing auth type, is rejected before any root is
        // consulted.
        if (chain == null || chain.length == 0) {
            throw new CertificateException("Certificate chain is invalid");
        }
        if (authType == null || authType.length() == 0) {
            throw new CertificateException("Authentication type is invalid");
        }
        try {
            // Every certificate must pass, so a failure at any index aborts this pass and moves on
            // to the fallback.
            for (int i = chain.length - 1; i >= 0; i--) {
                // Throws if the current time lies outside the certificate's notBefore to notAfter
                // window.
                chain[i].checkValidity();
                boolean find = false;
                // The signer is chosen by comparing the hash codes of the issuer and subject
                // principals; verify then checks the signature with that key and throws on a
                // mismatch.
                if (chain[i].getIssuerDN().hashCode() == rootCert
                        .getSubjectDN().hashCode()) {
                    find = true;
                    chain[i].verify(rootCert.getPublicKey());
                } else {
                    // Otherwise the signer is searched among the other chain members, and the
                    // first subject match is used; skipping j == i means a self-signed member
                    // other than the root finds no signer.
                    for (int j = 0; j < chain.length; j++) {
                        if (j != i) {
                            if (chain[i].getIssuerDN().hashCode() == chain[j]
                                    .getSubjectDN().hashCode()) {
                                find = true;
                                chain[i].verify(chain[j].getPublicKey());
                                break;
                            }
                        }
                    }
                }
                // A certificate with no matching signer fails the whole pass.
                if (!find) {
                    throw new CertificateException();
                }
            }
            // The per-certificate loop does not prove that the server certificate links to the
            // root. For example, with [leaf, intermediate], the leaf is verified with the
            // intermediate's key and the intermediate with the root's key, and checkAnchored then
            // confirms the path leaf to intermediate to root.
            checkAnchored(chain, rootCert);
        } catch (Exception e) {
            // 第一个根证书校验失败时，改用第二个根证书重新校验
            try {
                // Runs the same steps against rootCertE; any exception from the first pass leads
                // here, including a null rootCert.
                for (int i = chain.length - 1; i >= 0; i--) {
                    chain[i].checkValidity();
                    boolean find = false;
                    if (chain[i].getIssuerDN().hashCode() == rootCertE
                            .getSubjectDN().hashCode()) {
                        find = true;
                        chain[i].verify(rootCertE.getPublicKey());
                    } else {
                        for (int j = 0; j < chain.length; j++) {
                            if (j != i) {
                                if (chain[i].getIssuerDN().hashCode() == chain[j]
                                        .getSubjectDN().hashCode()) {
                                    find = true;
                                    chain[i].verify(chain[j].getPublicKey());
                                    break;
                                }
                            }
                        }
                    }
                    if (!find) {
                        throw new CertificateException();
                    }
                }
                checkAnchored(chain, rootCertE);
            } catch (Exception e2) {
                // Only the second pass's exception is kept as the cause; the first pass's
                // exception is discarded.
                throw new CertificateException(e2);
            }
        }
    }

    /**
     * 从服务端证书沿链向上查找，确认最终由内置根证书签发
     */
    private static void checkAnchored(X509Certificate[] chain, X509Certificate root)
            throws Exception {
        // Treats chain[0] as the server certificate and starts the walk there.
        int idx = 0;
        // At most chain.length + 1 rounds, which bounds cycles: with two certificates naming each
        // other as issuer, idx goes 0, 1, 0, and the loop then ends in the throw.
        for (int n = 0; n <= chain.length; n++) {
            // Reaching a certificate issued by the root ends the walk, once it is verified with
            // the root's key.
            if (chain[idx].getIssuerDN().hashCode() == root.getSubjectDN().hashCode()) {
                chain[idx].verify(root.getPublicKey());
                return;
            }
            int next = -1;
            for (int j = 0; j < chain.length; j++) {
                if (j != idx && chain[idx].getIssuerDN().hashCode() == chain[j]
                        .getSubjectDN().hashCode()) {
                    next = j;
                    break;
                }
            }
            // No chain member issued the current certificate, so the path cannot reach the root.
            if (next < 0) {
                break;
            }
            // Each hop is verified again, independently of the checks in checkServerTrusted.
            chain[idx].verify(chain[next].getPublicKey());
            idx = next;
        }
        throw new CertificateException();
    }

    /**
     * 返回受信任的X509证书数组
     * {@inheritDoc}
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns null rather than the embedded roots, so callers get no list of accepted issuers.
        return null;
    }

    /**
     * SingletonHolder相关实现（单例实现）
     *
     */
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; the instance holds no state of its own, since
         * both roots are static.
         */
        private static TrustManager[] trustManager = new TrustManager[]{new TrustAllX509TrustManager_inside()};
    }
}
