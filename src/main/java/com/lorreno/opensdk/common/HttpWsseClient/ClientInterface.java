/*
 * Exposes two static calls, an upgrade-progress query and a device upgrade, that pass their six
 * arguments unchanged to matching native methods and return the native string result.
 */
package com.lorreno.opensdk.common.HttpWsseClient;

public class ClientInterface {
    public static String queryUpgradeProcess(String appId, int upMode, boolean async, String appSecret, String messageTime, String nonce) {
        return jniQueryUpgradeProcess(appId, upMode, async, appSecret, messageTime, nonce);
    }

    public static String upgradeDevice(String appId, int upMode, boolean async, String appSecret, String messageTime, String nonce) {
        return jniUpgradeDevice(appId, upMode, async, appSecret, messageTime, nonce);
    }

    /**
     * Declared native, so a call throws UnsatisfiedLinkError unless an implementation has been
     * loaded into the JVM beforehand.
     */
    private static native String jniQueryUpgradeProcess(String appId, int upMode, boolean async, String appSecret, String messageTime, String nonce);

    private static native String jniUpgradeDevice(String appId, int upMode, boolean async, String appSecret, String messageTime, String nonce);
}
