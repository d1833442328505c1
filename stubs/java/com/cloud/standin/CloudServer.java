package com.cloud.standin;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.buss.commonmodule.login.LoginModule;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's cloud (account, device, message and record servers), which can't be
 * had. A small HTTP(S) server on 127.0.0.1, on free ports, that answers the requests the program
 * sends, in the forms its client classes define:
 * <ul>
 * <li>the SaaS REST API of TelberenSaasClient / TelberenClient_inside: POST /pcs/v1/&lt;api&gt; with
 * {"data":{...}}, answered {"code":10000,"desc":..,"data":{...}} (see {@link SaasApi});</li>
 * <li>the Easy4ip account/device calls of the Easy4IpComponentApi stand-in: POST
 * /easy4ip/&lt;Method&gt;, answered {"Result":20000,"Msg":"Success",...} (see {@link Easy4ipApi}).</li>
 * <li>the DDNS / P2P account services' device lists, as the NameSolution stand-in asks for them:
 * POST /ddns/devices (see {@link DdnsApi}).</li>
 * <li>the cloud records' files at the URLs GenerateRecordUrlById hands out: GET
 * /record/&lt;region&gt;/&lt;id&gt;.mp4 (see {@link SaasApi#recordFile}).</li>
 * </ul>
 * Both share one {@link CloudState}, kept in memory. The same API is served over HTTPS (the app
 * asks for https) and plain HTTP; the HTTPS certificate is made for 127.0.0.1 at start with the
 * JDK's keytool, and {@link #pointClientAt()} makes this JVM trust it and points the OEM server
 * settings that the clients read at this server.
 * <p>
 * Use from the start (the launcher) and from tests, after the application has started:
 * <pre>
 *   CloudServer cloud = new CloudServer().startForApp(application);
 *   ...
 *   cloud.stop();
 * </pre>
 * startForApp starts both listeners on free ports of 127.0.0.1, points the app's cloud settings at
 * them and has the app's cloud clients take them up; the app's own login screen then logs in to
 * it. Accounts, devices, alarms, records and notices that come from outside the app are seeded
 * through {@link #state()}.
 */
public class CloudServer {
    private static final String STORE_PASSWORD = "standin";

    private final CloudState state = new CloudState();
    private final SaasApi saas = new SaasApi(state);
    private final Easy4ipApi easy4ip = new Easy4ipApi(state);
    private final DdnsApi ddns = new DdnsApi();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private File keyStore;
    private File trustStore;

    public CloudState state() {
        return state;
    }

    /** The DDNS / P2P account service (POST /ddns/devices), see {@link DdnsApi}. */
    public DdnsApi ddns() {
        return ddns;
    }

    /** Starts both listeners on 127.0.0.1, each on a free port. */
    public synchronized CloudServer start() throws Exception {
        if (http != null) return this;
        executor = Executors.newCachedThreadPool();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", new Dispatcher());
        http.setExecutor(executor);
        keyStore = makeKeyStore();
        trustStore = makeTrustStore();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", new Dispatcher());
        https.setExecutor(executor);
        http.start();
        https.start();
        state.httpBase = "http://127.0.0.1:" + httpPort();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
        https = null;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** "127.0.0.1:port" of the HTTPS listener. */
    public String httpsHost() {
        return "127.0.0.1:" + httpsPort();
    }

    /**
     * For the start of the app: starts the server, points the client settings at it and has the
     * app's Easy4ip component and SaaS client set up again with them (the application set them up
     * at its start, from the config file, before this server was running).
     */
    public CloudServer startForApp(android.content.Context context) throws Exception {
        start();
        pointClientAt();
        com.cloud.buss.Easy4ipConfigServer.getInstance().initServiceAddress(context);
        com.mm.android.session.ProviderLocator.getSaasProvider().init(context);
        return this;
    }

    /**
     * Points the OEM server settings (the ones the config file gives at start) at this server, and
     * makes this JVM trust the server's certificate. The cloud clients read these settings when
     * they are set up (CloudSdkConfig / Easy4ipConfigServer / the SaaS client's init), so call this
     * before them.
     */
    public void pointClientAt() throws Exception {
        OEMMoudle oem = OEMMoudle.instance();
        String host = "127.0.0.1";
        String httpPort = String.valueOf(httpPort());
        String httpsPort = String.valueOf(httpsPort());
        oem.setHttpsEnable("true");
        oem.setTokenSvrAddr(host);
        oem.setTokenSvrAddrPortHttp(httpPort);
        oem.setTokenSvrAddrPortHttps(httpsPort);
        oem.setUsServerAddr(host);
        oem.setUsServerAddrPortHttp(httpPort);
        oem.setUsServerAddrPortHttps(httpsPort);
        oem.setThirdAccessSvrAddr(host);
        oem.setThirdAccessSvrAddrPortHttp(httpPort);
        oem.setThirdAccessSvrAddrPortHttps(httpsPort);
        oem.setDusServerAddr(host);
        oem.setDusServerAddrPort(httpPort);
        oem.setDeviceServerAddr(host);
        oem.setDeviceServerAddrPort(httpPort);
        oem.setMSSDataCenterAddr(host);
        oem.setMSSDataCenterAddrPort(httpPort);
        oem.setTSLBAddr(host);
        oem.setTSLBAddrPort(httpPort);
        oem.setShareWebServer(host);
        oem.setShareWebServerPort(httpPort);
        // the DDNS / P2P account services of the DDNS import (LoginModule.getDeviceList)
        String ddnsHost = host + ":" + httpPort;
        LoginModule.cloudDomain = ddnsHost;
        LoginModule.quickDdnsDomain = ddnsHost;
        LoginModule.ddnsDomain = ddnsHost;
        LoginModule.secondaryP2pDomain = ddnsHost;
        trustServerCertificate();
    }

    private void trustServerCertificate() throws Exception {
        // The clients use the JVM default trust (SSLContext.init(null, null, null) and
        // HttpsURLConnection's default factory): point both at a store that holds this server's
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private javax.net.ssl.TrustManager[] trustManagers() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(trustStore));
        return tmf.getTrustManagers();
    }

    /** The server's certificate alone, as a trusted entry (next to the key store). */
    private File makeTrustStore() throws Exception {
        File store = new File(keyStore.getParentFile(), "trust.p12");
        if (store.exists()) return store;
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("cloud-standin", load(keyStore).getCertificate("cloud-standin"));
        java.io.FileOutputStream out = new java.io.FileOutputStream(store);
        try {
            trust.store(out, STORE_PASSWORD.toCharArray());
        } finally {
            out.close();
        }
        return store;
    }

    private SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keyStore), STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Its own trust managers, so that this does not fix the JVM's default ones before
        // pointClientAt() has named the trust store.
        context.init(kmf.getKeyManagers(), trustManagers(), null);
        return context;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            ks.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return ks;
    }

    /** A self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private static File makeKeyStore() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "cloud-standin-" + ProcessHandle.current().pid());
        dir.mkdirs();
        File store = new File(dir, "server.p12");
        if (store.exists()) return store;
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cloud-standin", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.getAbsolutePath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        InputStream out = p.getInputStream();
        byte[] buf = new byte[4096];
        while (out.read(buf) > 0) {
            // keytool's messages are not needed
        }
        if (p.waitFor() != 0 || !store.exists()) {
            throw new IllegalStateException("keytool failed to make the stand-in certificate");
        }
        store.deleteOnExit();
        new File(dir, "trust.p12").deleteOnExit();
        dir.deleteOnExit();
        return store;
    }

    private class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) {
            try {
                String path = exchange.getRequestURI().getRawPath();
                String body = readBody(exchange.getRequestBody());
                if (path.startsWith("/record/")) {
                    byte[] file = saas.recordFile(path.substring("/record/".length()));
                    if (file == null) {
                        send(exchange, 404, "{}");
                    } else {
                        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                        exchange.sendResponseHeaders(200, file.length);
                        OutputStream out = exchange.getResponseBody();
                        out.write(file);
                        out.close();
                    }
                    return;
                }
                JSONObject answer;
                if (path.startsWith("/pcs/v1/")) {
                    answer = saas.handle(path.substring("/pcs/v1/".length()), body, new Headers(exchange), exchange.getRequestMethod(),
                            exchange.getRequestURI().getRawQuery());
                } else if (path.equals("/ddns/devices")) {
                    send(exchange, 200, ddns.devices(body));
                    return;
                } else if (path.startsWith("/easy4ip/")) {
                    answer = easy4ip.handle(path.substring("/easy4ip/".length()), body,
                            exchange.getRequestHeaders().getFirst("x-easy4ip-user"), exchange.getRequestHeaders().getFirst("x-easy4ip-key"));
                } else {
                    answer = null;
                }
                if (answer == null) {
                    send(exchange, 404, "{}");
                } else {
                    send(exchange, 200, answer.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(exchange, 500, "{}");
                } catch (Exception ignored) {
                    // the client is gone
                }
            } finally {
                exchange.close();
            }
        }
    }

    /** The request headers, as the SaaS signature check reads them. */
    static class Headers {
        private final HttpExchange exchange;

        Headers(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String get(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return exchange.getRequestHeaders().containsKey(name);
        }
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static JSONObject json(String text) {
        try {
            return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
