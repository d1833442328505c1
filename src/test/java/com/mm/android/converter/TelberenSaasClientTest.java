package com.mm.android.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.device.DeviceManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telberen.client.TelberenClient;
import com.telberen.client.api.things.wifi.GetDeviceWifiStateFromServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * How TelberenSaasClient turns what the cloud answers into business errors: an HTTP status by its
 * table, an API code of an HTTP 200 answer by the other table.
 */
@RunWith(RobolectricTestRunner.class)
public class TelberenSaasClientTest {
    /**
     * The timeout handed to every call under test; each test uses the same value, so an expected
     * code never depends on which timeout was passed.
     */
    private static final int T = 15000;
    private CloudServer server;
    private DeviceManager saas;

    @Before
    public void setUp() throws Exception {
        // The account must be registered before logIn, which returns the DeviceManager that the
        // API-code and connection tests call.
        server = CloudTestSupport.startServer();
        server.state().registerAccount("erin@example.com", "pw");
        saas = CloudTestSupport.logIn("erin@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only a BusinessException is caught, so any other exception propagates and fails the test;
     * fail throws, so the return 0 after it is reached only to satisfy the compiler.
     */
    private static int errorOf(Call call) throws Exception {
        try {
            call.run();
        } catch (BusinessException e) {
            return e.errorCode;
        }
        fail("no error");
        return 0;
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so each anonymous Call can invoke request
     * methods declared with throws Exception.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void anHttpStatusMapsByTheStatusTable() throws Exception {
        // The stand-in serves no such API: HTTP 404.
        final GetDeviceWifiStateFromServer request = new GetDeviceWifiStateFromServer();
        request.data.deviceId = "SN1";
        assertEquals(5, errorOf(new Call() {
            @Override
            public void run() throws Exception {
                TelberenSaasClient.getInstance().requestWithTimeout(request, T);
            }
        }));
    }

    @Test
    public void anApiCodeMapsByTheApiTable() throws Exception {
        // 13000 (no such device) and 13002 (device offline) of the device APIs.
        assertEquals(3001, errorOf(new Call() {
            @Override
            public void run() throws Exception {
                saas.checkDeviceStatus("NO-SUCH-SN", T);
            }
        }));
        // The device is owned by the account that is logged in, so the only thing that differs
        // from a working call is online = false.
        server.state().registerDevice("SN-OFF", "", "IPC", 1).owner = "erin@example.com";
        server.state().device("SN-OFF").online = false;
        assertEquals(3009, errorOf(new Call() {
            @Override
            public void run() throws Exception {
                saas.checkDeviceStatus("SN-OFF", T);
            }
        }));
    }

    @Test
    public void anOlderDeviceApiCodeMapsToItsDeviceError() throws Exception {
        // A server that answers every call with API code 1304 (device project does not match).
        HttpServer older = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        older.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path gets the same HTTP 200 body with code 1304, so the error can only
                // come from the API-code table and never from the status table.
                byte[] body = "{\"code\":1304,\"desc\":\"\",\"data\":{}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        older.start();
        try {
            // setHost re-points the shared singleton at the local server, and the server is
            // stopped in finally even when the assertion fails.
            TelberenSaasClient.getInstance().setHost("127.0.0.1:" + older.getAddress().getPort(), TelberenClient.PROTO_HTTP);
            final GetDeviceWifiStateFromServer request = new GetDeviceWifiStateFromServer();
            request.data.deviceId = "SN1";
            assertEquals(3004, errorOf(new Call() {
                @Override
                public void run() throws Exception {
                    TelberenSaasClient.getInstance().requestWithTimeout(request, T);
                }
            }));
        } finally {
            older.stop(0);
        }
    }

    @Test
    public void aFailedConnectionIsTheUnreachableError() throws Exception {
        // https spoken to the plain HTTP listener: the TLS handshake fails (SSLException).
        saas.init("127.0.0.1:" + server.httpPort(), "phone", "", "", "", "2.60", 1);
        assertEquals(11, errorOf(new Call() {
            @Override
            public void run() throws Exception {
                saas.getUserInfo(T);
            }
        }));
    }
}
