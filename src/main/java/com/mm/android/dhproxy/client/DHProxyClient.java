/*
 * Wraps a native proxy library, loaded when the class is first used, around one native session
 * handle kept in mHandle. init or initWithName stores the handle returned by native code, and a
 * session is usable only while that value is neither 0 nor -1. Every other public method checks
 * this, logs the handle under the tag "proxy_log" and forwards its arguments plus the handle to
 * the matching private native method. Without a valid handle they return -1, or "failed" for
 * getDeviceInfo. A session must be initialised before other calls, and after exit it must be
 * initialised again.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {
    static {
        // Runs once when the class is loaded; if the library cannot be found, the load throws and
        // no method of this class can be used.
        System.loadLibrary("ToUProxy");
    }

    /**
     * Starts at -1 so that every call made before a successful init fails fast with -1 without
     * reaching native code.
     */
    private long mHandle = -1;

    public int addPort(String sk, int port, int size) {
        // Both 0 and -1 count as no session, so a native init that returns either value leaves
        // every forwarding method returning -1.
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "addPort:" + mHandle);
            // The handle goes second here and in the other port-adding calls, but last in most
            // other native calls, so argument order must match each native declaration.
            return AddPort(sk, mHandle, port, size);
        }
        return -1;
    }

    public int addPortSync(String sk, int port, int size, int timeout) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "addPortSync:" + mHandle);
            return AddPortSync(sk, mHandle, port, size, timeout);
        }
        return -1;
    }

    public int addTcpRelayPort(String sk, int port, int size) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "addTcpRelayPort:" + mHandle);
            return AddTcpRelayPort(sk, mHandle, port, size);
        }
        return -1;
    }

    public int addTcpRelayPortSync(String sk, int port, int size, int timeout) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "addTcpRelayPortSync:" + mHandle);
            return AddTcpRelayPortSync(sk, mHandle, port, size, timeout);
        }
        return -1;
    }

    public int delPort(int port) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "delPort:" + mHandle);
            return DelPort(port, mHandle);
        }
        return -1;
    }

    public int exit() {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "exit:" + mHandle);
            // The handle is reset after Exit, so later calls do not reach native code.
            int ret = Exit(mHandle);
            mHandle = -1;
            return ret;
        }
        return -1;
    }

    public String getDeviceInfo(String sn) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "getDeviceInfo:" + mHandle);
            return GetDeviceInfo(sn, mHandle);
        }
        // The failure value is a string here, because this method returns a String rather than an
        // int status.
        return "failed";
    }

    public boolean init(String sn, int timeout, String token) {
        // The stored handle is replaced by whatever native code returns, so a failed init also
        // drops a previously valid handle, and a valid one is overwritten without Exit being
        // called.
        mHandle = Init(sn, timeout, token);
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "init:" + mHandle);
            return true;
        }
        return false;
    }

    public boolean initWithName(String sn, int timeout, String uuid, String token) {
        // Works like init but passes one more string; success is judged by the same 0 and -1
        // check.
        mHandle = InitWithName(sn, timeout, uuid, token);
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "initWithName:" + mHandle);
            return true;
        }
        return false;
    }

    public int p2pGetOption(int option) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "p2pGetOption:" + mHandle);
            return P2PGetOption(option, mHandle);
        }
        return -1;
    }

    public int p2pSetOption(int option, int value) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "p2pSetOption:" + mHandle);
            return P2PSetOption(option, value, mHandle);
        }
        return -1;
    }

    public int portStatus(int port) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "portStatus:" + mHandle);
            return PortStatus(port, mHandle);
        }
        return -1;
    }

    public int query(String token) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "query:" + mHandle);
            return Query(token, mHandle);
        }
        return -1;
    }

    public int queryRate(int port, DHProxyRateParam dhProxyStreamParam) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "queryRate:" + mHandle);
            // The caller's parameter object is handed to native code along with the port; the int
            // returned is the native status.
            return QueryRate(port, dhProxyStreamParam, mHandle);
        }
        return -1;
    }

    public int queryRemoteInfo(int port, DHProxyRemotePortInfo dhProxyRemotePortInfo) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "queryRemoteInfo:" + mHandle);
            return QueryRemoteInfo(port, dhProxyRemotePortInfo, mHandle);
        }
        return -1;
    }

    public int regP2PTraversalInfoHandler(DHProxyEventNotifier dhProxyEventNotifier) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "regP2PTraversalInfoHandler:" + mHandle);
            // The notifier object is passed to native code with the handle; the result is the
            // native status.
            return RegP2PTraversalInfoHandler(dhProxyEventNotifier, mHandle);
        }
        return -1;
    }

    public int setLogLevel(int level) {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "setLogLevel:" + mHandle);
            return SetLogLevel(level, mHandle);
        }
        return -1;
    }

    public int status() {
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log", "status:" + mHandle);
            return Status(mHandle);
        }
        return -1;
    }

    private native int AddPort(String sk, long clientHandle, int port, int timeout);

    private native int AddPortSync(String sk, long clientHandle, int port, int timeout, int synctimeout);

    private native int AddTcpRelayPort(String sk, long clientHandle, int port, int timeout);

    private native int AddTcpRelayPortSync(String sk, long clientHandle, int port, int timeout, int synctimeout);

    private native int DelPort(int proxyPort, long clientHandle);

    private native int Exit(long clientHandle);

    private native String GetDeviceInfo(String sn, long clientHandle);

    private native long Init(String user_name, int subuser_type, String subuser_pwd);

    private native long InitWithName(String user_name, int subuser_type, String subuser_pwd, String proxy_name);

    private native int P2PGetOption(int subuser_type, long clientHandle);

    private native int P2PSetOption(int option, int value, long clientHandle);

    private native int PortStatus(int proxyPort, long clientHandle);

    private native int Query(String token, long handle);

    private native int QueryRate(int proxyPort, DHProxyRateParam dHProxyRateParam, long handle);

    private native int QueryRemoteInfo(int proxyPort, DHProxyRemotePortInfo dHProxyRemotePortInfo, long clientHandle);

    private native int RegP2PTraversalInfoHandler(DHProxyEventNotifier eventNotifier, long handle);

    private native int SetLogLevel(int proxyPort, long handle);

    private native int Status(long handle);
}
