package com.mm.android.lc.smartConfig;

import com.company.NetSDK.SimDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the maker's LinkIPC library (native multicast Wi-Fi configuration sender, not
 * available outside the maker's SDK). It does the same job plainly: native_multi_start sends the
 * configuration packet (marker, security type, length-prefixed SSID, password, serial) as UDP
 * datagrams every 200 ms until native_multi_stop. The target is the setting
 * "smartconfig.host"/"smartconfig.port" (system properties), this machine by default; the
 * simulated wireless camera of the packet's serial (device SDK stand-in, SimDevice.sendWifi) gets
 * its SSID and password and joins the network when they are right.
 */
public class LinkIPC {
    private volatile Thread sender;

    public int native_multi_start(final byte[] packet) {
        native_multi_stop();
        deliver(packet);
        final String host = System.getProperty("smartconfig.host", "127.0.0.1");
        final int port = Integer.getInteger("smartconfig.port", 8888);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    InetAddress address = InetAddress.getByName(host);
                    while (sender == Thread.currentThread()) {
                        socket.send(new DatagramPacket(packet, packet.length, address, port));
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // stopped or no network: nothing more to send
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }, "LinkIPC-multi");
        t.setDaemon(true);
        sender = t;
        t.start();
        return 0;
    }

    /** The packet's SSID, password and serial, each after its length byte, to the camera of that serial. */
    private static void deliver(byte[] packet) {
        try {
            int at = 2;
            String ssid = new String(packet, at + 1, packet[at] & 0xff, "UTF-8");
            at += 1 + (packet[at] & 0xff);
            String password = new String(packet, at + 1, packet[at] & 0xff, "UTF-8");
            at += 1 + (packet[at] & 0xff);
            SimDevice.sendWifi(new String(packet, at + 1, packet[at] & 0xff, "UTF-8"), ssid, password);
        } catch (Exception e) {
            // a short packet: nothing the camera can read
        }
    }

    public int native_multi_stop() {
        Thread t = sender;
        sender = null;
        if (t != null) {
            t.interrupt();
        }
        return 0;
    }

    /** True while packets are being sent. */
    public boolean isSending() {
        return sender != null;
    }
}
