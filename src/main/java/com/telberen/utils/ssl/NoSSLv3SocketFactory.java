/*
 * Wraps another SSLSocketFactory so that each socket it hands out has SSLv3 removed from its
 * enabled protocols and records, in sslEnd, the time its TLS handshake completed. Every
 * createSocket overload first asks the delegate for the socket and then passes the result through
 * noSSLv3; sockets that are not SSLSockets come back untouched. The cipher suite queries go
 * straight to the delegate. sslEnd is one field for the whole factory, so getSslEnd reports
 * whichever handshake of any of its sockets finished last, and 0 before the first one.
 */
package com.telberen.utils.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory that takes SSLv3 out of the enabled protocols of every socket it makes, and
 * notes when the last TLS handshake ended (getSslEnd, in ms since the epoch) so that the client can
 * tell the handshake cost from the whole request time.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {
	private final SSLSocketFactory delegate;
	/**
	 * Volatile because the handshake listener writes it on the thread that completes the
	 * handshake, while getSslEnd may be read on another thread.
	 */
	private volatile long sslEnd = 0;

	public NoSSLv3SocketFactory() {
		this(HttpsURLConnection.getDefaultSSLSocketFactory());
	}

	public NoSSLv3SocketFactory(SSLSocketFactory delegate) {
		this.delegate = delegate;
	}

	public long getSslEnd() {
		return sslEnd;
	}

	/**
	 * Rebuilds the enabled list without "SSLv3", keeping the other protocols in the delegate's
	 * order; with TLSv1.2 and SSLv3 enabled, only TLSv1.2 is left.
	 */
	private Socket noSSLv3(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			List<String> protocols = new ArrayList<String>();
			for (String p : ssl.getEnabledProtocols()) {
				if (!"SSLv3".equals(p)) {
					protocols.add(p);
				}
			}
			ssl.setEnabledProtocols(protocols.toArray(new String[0]));
			// A new listener is added to each socket, and all of them write the same field, so
			// concurrent connections overwrite each other's end time.
			ssl.addHandshakeCompletedListener(new HandshakeCompletedListener() {
				@Override
				public void handshakeCompleted(HandshakeCompletedEvent event) {
					sslEnd = System.currentTimeMillis();
				}
			});
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// The layered form wraps an already connected socket s; the returned SSL socket is
		// filtered like the others.
		return noSSLv3(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return noSSLv3(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return noSSLv3(delegate.createSocket(address, port, localAddress, localPort));
	}
}
