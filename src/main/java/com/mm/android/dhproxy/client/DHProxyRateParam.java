package com.mm.android.dhproxy.client;

/**
 * Filled by the native proxy (DHProxyClient.queryRate); nothing in the app reads it.
 */
public class DHProxyRateParam {
}
