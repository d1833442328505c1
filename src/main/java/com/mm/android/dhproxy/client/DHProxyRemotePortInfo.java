package com.mm.android.dhproxy.client;

/**
 * Filled by the native proxy (DHProxyClient.queryRemoteInfo); nothing in the app reads it.
 */
public class DHProxyRemotePortInfo {
}
