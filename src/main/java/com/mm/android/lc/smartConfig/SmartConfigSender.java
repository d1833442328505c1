package com.mm.android.lc.smartConfig;

import android.content.Context;
import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * Sends the Wi-Fi name, password and device serial to a camera that is not yet on the network,
 * encoded in the lengths of UDP datagrams (a listening device in monitor mode sees only packet
 * lengths). Each byte of "ssid\0password\0sn" is sent as one datagram of length 28 + index*256 +
 * byte, framed by a start and an end mark, repeatedly until stop(). The target is the setting
 * "smartconfig.host"/"smartconfig.port" (system properties), this machine by default.
 */
public class SmartConfigSender {
    static final int START_MARK = 1500;
    static final int END_MARK = 1501;
    private volatile Thread worker;

    /** The lengths of the datagrams for one round, start and end marks included. */
    public static int[] encode(String ssid, String password, String sn) {
        byte[] data = ((ssid == null ? "" : ssid) + "\0" + (password == null ? "" : password) + "\0" + (sn == null ? "" : sn))
                .getBytes(Charset.forName("UTF-8"));
        int[] lengths = new int[data.length + 2];
        lengths[0] = START_MARK;
        for (int i = 0; i < data.length; i++) {
            lengths[i + 1] = 28 + (i % 4) * 256 + (data[i] & 0xff);
        }
        lengths[lengths.length - 1] = END_MARK;
        return lengths;
    }

    public void start(String ssid, String password, String capabilities, String sn, Context context, Handler handler) {
        stop();
        final int[] lengths = encode(ssid, password, sn);
        final String host = System.getProperty("smartconfig.host", "127.0.0.1");
        final int port = Integer.getInteger("smartconfig.port", 8889);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    InetAddress address = InetAddress.getByName(host);
                    byte[] buffer = new byte[END_MARK];
                    while (worker == Thread.currentThread()) {
                        for (int len : lengths) {
                            socket.send(new DatagramPacket(buffer, len, address, port));
                            Thread.sleep(5);
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // stopped or no network
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }, "SmartConfigSender");
        t.setDaemon(true);
        worker = t;
        t.start();
    }

    public void stop() {
        Thread t = worker;
        worker = null;
        if (t != null) {
            t.interrupt();
        }
    }
}
