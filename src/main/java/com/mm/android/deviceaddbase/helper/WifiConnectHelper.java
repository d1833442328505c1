/*
 * Connects the device to a given Wi-Fi network and binds the app process to Wi-Fi traffic. Saved
 * networks are looked up by quoted SSID, and a new configuration is built in the key format that
 * the chosen auth type expects, then added and enabled through WifiManager. bindToWifiNetwork
 * requests a Wi-Fi network that is not a VPN and binds the whole process to it once one is
 * available. sPendingCallback holds the outstanding request, so that a later bind or
 * unbindWifiNetwork can cancel it. The process binding lasts until unbindWifiNetwork clears it, so
 * that call should follow a bind.
 */
package com.mm.android.deviceaddbase.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;

import java.lang.reflect.Field;
import java.util.List;

public class WifiConnectHelper {

    /**
     * These are the auth type codes that buildConfiguration recognizes; any other value leaves key
     * management unset.
     */
    private static int TYPE_WPA = 3;
    private static int TYPE_WEP = 2;
    private static int TYPE_OPEN = 1;


    /**
     * Holds the callback of the request still waiting for a network, or null; it is checked and
     * cleared under the WifiConnectHelper class lock.
     */
    private static ConnectivityManager.NetworkCallback sPendingCallback;

    /**
     * Matches the saved SSID exactly against quotedSSID. The first match in the system's order wins.
     */
    private static WifiConfiguration findSavedConfiguration(String ssid, WifiManager wifiManager) {
        if (TextUtils.isEmpty(ssid)) return null;
        // An SSID that already starts with a quote is used as is, so "Cam" and "\"Cam\"" both
        // match a saved entry "\"Cam\"". A null list from getConfiguredNetworks is treated as no
        // match.
        String quotedSSID = ssid.startsWith("\"") ? ssid : ("\"" + ssid + "\"");
        List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
        if (savedNetworks != null) {
            for (WifiConfiguration savedNetwork : savedNetworks) {
                if (quotedSSID.equals(savedNetwork.SSID)) {
                    return savedNetwork;
                }
            }
        }
        return null;
    }

    /**
     * Any saved network whose SSID matches the given one is removed first, so the new
     * configuration does not collide with a stale entry.
     */
    public static WifiConfiguration buildConfiguration(String ssid, String password, int authType, WifiManager wifiManager) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        WifiConfiguration savedNetwork = findSavedConfiguration(ssid, wifiManager);
        if (savedNetwork != null) {
            wifiManager.removeNetwork(savedNetwork.networkId);
        }
        if (authType == TYPE_OPEN) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (authType == TYPE_WEP) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // A WEP key of 10, 26 or 58 hex digits is passed raw, while anything else, such as the
            // five-character "abcde", is quoted so that it is read as ASCII. The password must be
            // non-null for both WEP and WPA, because its length and pattern are read.
            int length = password.length();
            if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
                configuration.wepKeys[0] = password;
            } else {
                configuration.wepKeys[0] = "\"" + password + "\"";
            }
        }
        if (authType == TYPE_WPA) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // Only exactly 64 hex digits count as a raw pre-shared key; a passphrase such as
            // "secret12" is quoted.
            if (password.matches("[0-9A-Fa-f]{64}")) {
                configuration.preSharedKey = password;
            } else {
                configuration.preSharedKey = "\"" + password + "\"";
            }
        }
        try {
            // validatedInternetAccess is set through reflection. If the field is missing or
            // inaccessible, the exception is only printed and the configuration is returned
            // without it.
            Field validatedInternetAccess = WifiConfiguration.class.getField("validatedInternetAccess");
            validatedInternetAccess.set(configuration, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configuration;
    }

    public static void enableWifi() {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when Wi-Fi is off, and its result is ignored.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public static void bindToWifiNetwork(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below Lollipop nothing is requested, and the process stays unbound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            // Any earlier request that is still pending is cancelled first, so a repeated call
            // does not leave the earlier callback registered.
            releasePendingCallback(connectivityManager);
            sPendingCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        @TargetApi(23)
                        public void onAvailable(Network network) {

                            LogHelper.d("blue", "指定系统使用wifi网络", null);
                            // The binding is cleared before the new network is set. API 23 and
                            // above use bindProcessToNetwork, and older versions use the static
                            // setProcessDefaultNetwork.
                            if (Build.VERSION.SDK_INT >= 23) {
                                connectivityManager.bindProcessToNetwork(null);
                                connectivityManager.bindProcessToNetwork(network);
                            } else {
                                //此方法在6.0被废弃
                                ConnectivityManager.setProcessDefaultNetwork(null);
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            }
                            // The callback unregisters itself only if it is still the current one.
                            // A callback replaced by a later bind was already unregistered by
                            // releasePendingCallback and must not clear the newer reference.
                            synchronized (WifiConnectHelper.class) {
                                if (sPendingCallback == this) {
                                    sPendingCallback = null;
                                    connectivityManager.unregisterNetworkCallback(this);
                                }
                            }

                        }
                    };
            connectivityManager.requestNetwork(builder.build(), sPendingCallback);
        }
    }

    @TargetApi(21)
    private static void releasePendingCallback(ConnectivityManager connectivityManager) {
        synchronized (WifiConnectHelper.class) {
            if (sPendingCallback != null) {
                connectivityManager.unregisterNetworkCallback(sPendingCallback);
                sPendingCallback = null;
            }
        }
    }

    /**
     * addNetwork returns -1 on failure, and enableNetwork is still called with that id. Passing
     * true disables the other configured networks so that this one is chosen.
     */
    public static boolean addAndEnableNetwork(WifiConfiguration configuration, WifiManager wifiManager) {
        int networkId = wifiManager.addNetwork(configuration);
        LogHelper.d("blue", "调用官方api连接热点", null);
        boolean enableNetwork = wifiManager.enableNetwork(networkId, true);
        LogHelper.d("blue", "调用官方api连接热点结果：" + enableNetwork, null);
        return enableNetwork;
    }

    public static boolean connectToWifi(String ssid, String password) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // authType is fixed to TYPE_OPEN, so the built configuration has no key and the password
        // is not stored in it.
        int authType = TYPE_OPEN;
        WifiConfiguration wifiConfiguration = findSavedConfiguration(ssid, wifiManager);
        boolean ret;
        // If no saved entry exists, or removing it succeeds, a fresh configuration is added and
        // enabled. If the removal fails, the saved entry is enabled unchanged.
        if (wifiConfiguration == null || wifiManager.removeNetwork(wifiConfiguration.networkId)) {
            wifiConfiguration = buildConfiguration(ssid, password, authType, wifiManager);
            ret = addAndEnableNetwork(wifiConfiguration, wifiManager);
        } else {
            ret = wifiManager.enableNetwork(wifiConfiguration.networkId, true);
        }
        return ret;
    }

    public static WifiInfo getCurrentWifiInfo() {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }


    public static void unbindWifiNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The pending request is cancelled before the process binding is cleared, so a network
        // that becomes available later does not rebind the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            releasePendingCallback(connectivityManager);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    public static void disconnectWifi() {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = getCurrentWifiInfo();
        // getSSID returns the name quoted, which findSavedConfiguration accepts as is.
        if (wifiInfo != null) {
            WifiConfiguration savedConfig = findSavedConfiguration(wifiInfo.getSSID(), wifiManager);
            if (savedConfig != null) {
                // Only a network the system has saved is disabled and disconnected; a current
                // connection with no saved match is left untouched.
                wifiManager.disableNetwork(savedConfig.networkId);
                wifiManager.disconnect();
            }
        }
    }

}
