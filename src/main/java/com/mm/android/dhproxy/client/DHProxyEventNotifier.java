package com.mm.android.dhproxy.client;

/**
 * Receiver of the native proxy's P2P traversal events (DHProxyClient.regP2PTraversalInfoHandler);
 * nothing in the app registers one.
 */
public interface DHProxyEventNotifier {
}
