/*
 * Extracts the <return> block from a server response, walks it with Android SAX listeners and
 * turns each <list> entry into a Device appended to the caller's list, returning the parsed error
 * code. The child listeners only store text in instance fields. The end-of-list listener then
 * builds the Device from those fields, adjusts its address by device type, decrypts the
 * credentials and clears the fields for the next entry. Because this state lives in fields of a
 * shared singleton, one parse has to finish before another starts.
 */
package com.mm.buss.commonmodule.login;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorvirio.db.Device;
import com.mm.logic.utility.CryptoUtil;
import com.mm.logic.utility.HashUtils;
import com.mm.logic.utility.HexUtil;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.xml.sax.Attributes;

public class DeviceListParser {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static DeviceListParser instance;
    private String deviceName;
    private String domainName;
    private String port;
    private String userName;
    private String password;
    private String devSequence;
    private Device device;
    /**
     * Result of the last parse: reset to -1 when <return> opens and overwritten by the <errorCode>
     * text, so it stays -1 if that element is absent.
     */
    private int errorCode = -1;

    private DeviceListParser() {
    }

    public static DeviceListParser getInstance() {
        if (instance == null) {
            instance = new DeviceListParser();
        }
        return instance;
    }

    /**
     * Called after each list entry is added, so values from one entry are not carried into the
     * next; errorCode is left untouched because it belongs to the whole response.
     */
    private void clearFields() {
        this.deviceName = null;
        this.domainName = null;
        this.port = null;
        this.userName = null;
        this.password = null;
        this.devSequence = null;
        this.device = null;
    }

    /**
     * Returns -1 when the response has no complete <return> element or the XML fails to parse. A
     * non-numeric errorCode also gives -1, because its NumberFormatException escapes the listener
     * into the catch below. Otherwise it returns the errorCode value, with parsed devices appended
     * to datas in document order.
     */
    public int parseDevices(String result, final List<Device> datas, final int deviceType) {
        if (result == null || !result.contains("<return>") || !result.contains("</return>")) {
            return -1;
        }
        // Only the text from the first <return> to the end of the first </return> is parsed, e.g.
        // "junk<return>...</return>tail" leaves "<return>...</return>".
        int begin = result.indexOf("<return>");
        int end = result.indexOf("</return>") + "</return>".length();

        if (begin == -1 || end == -1) {
            return -1;
        }
        String xml = result.substring(begin, end);

        RootElement root = new RootElement("return");
        Element e1 = root.getChild("errorCode");
        Element e2 = root.getChild("list");
        root.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                errorCode = -1;
            }
        });

        e1.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                errorCode = Integer.valueOf(body);
            }
        });

        e2.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // A fresh Device is created for each <list> start; the end listener fills it and
                // adds it.
                device = new Device();
            }
        });

        e2.getChild("domainName")
                .setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        domainName = body;
                    }
                });
        e2.getChild("devname")
                .setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        deviceName = body;
                    }
                });
        e2.getChild("port")
                .setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        port = body;
                    }
                });
        e2.getChild("loginUserName")
                .setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        userName = body;
                    }
                });
        e2.getChild("loginUserPassword")
                .setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        password = body;
                    }
                });
        e2.getChild("devSequence")
                .setEndTextElementListener(new EndTextElementListener() {

                    @Override
                    public void end(String body) {
                        devSequence = body;
                    }
                });
        e2.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // The domain name is the default address; the switch below replaces or extends it
                // by device type.
                device.setIp(domainName);
                device.setDeviceType(deviceType);
                switch (deviceType) {
                    // Types 0 and 4 are addressed by their sequence instead, and only these types
                    // copy the parsed login user name and password onto the Device before
                    // decryption.
                    case 0:
                    case 4:
                        device.setIp(devSequence);
                        device.setUserName(userName);
                        device.setPassWord(password);
                        break;
                    case 1:

                        // Types 1 and 2 append their fixed DDNS suffix unless it is already
                        // present, e.g. domainName "cam01" gets the suffix added, while a name
                        // already ending in it is kept as is.
                        if (!domainName.endsWith(".quickddns.com")) {
                            String ip = device.getIp() + ".quickddns.com";
                            device.setIp(ip);
                        }
                        break;
                    case 2:
                        if (!domainName.endsWith(".dahuaddns.com")) {
                            String ip = device.getIp() + ".dahuaddns.com";
                            device.setIp(ip);
                        }
                        break;

                    default:
                        break;
                }
                // A placeholder "anyType{}" or a blank name falls back to the address chosen
                // above.
                if (deviceName.equals("anyType{}") || deviceName.trim().length() == 0) {
                    deviceName = device.getIp();
                }
                device.setDeviceName(deviceName);
                device.setPort(port);
                try {
                    // The key comes from a digest of the upper-cased sequence plus a fixed suffix,
                    // so the same sequence always yields the same key; user name and password are
                    // hex strings decrypted with it and read as UTF-8.
                    String hashSequence = HashUtils.digest(devSequence.toUpperCase() + "SECRET_SUFFIX");
                    byte[] key = CryptoUtil.deriveXorKey(hashSequence);

                    String userNameValue = device.getUserName();
                    byte[] sourceUserNameBytes = HexUtil.hexToBytes(userNameValue);
                    String encryptKey = new String(key, "UTF-8");
                    byte[] targetPlainBytes = CryptoUtil.aesDecrypt(sourceUserNameBytes, encryptKey);
                    String targetPlainUserName = new String(targetPlainBytes, "UTF-8");
                    device.setUserName(targetPlainUserName);
                    String passwordValue = device.getPassWord();
                    byte[] sourcePasswordBytes = HexUtil.hexToBytes(passwordValue);
                    byte[] targetPlainPasswordBytes = CryptoUtil.aesDecrypt(sourcePasswordBytes, encryptKey);
                    String targetPlainPassword = new String(targetPlainPasswordBytes, "UTF-8");
                    device.setPassWord(targetPlainPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                    device.setUserName("");
                    device.setPassWord("");
                }
                // Credentials are also blanked whenever no sequence was given.
                if (devSequence == null) {
                    device.setUserName("");
                    device.setPassWord("");
                }
                // Once added, the Device belongs to the caller's list; clearFields only drops this
                // parser's reference.
                datas.add(device);
                clearFields();
            }
        });
        try {
            // The listeners fire synchronously during this call, so errorCode and datas are
            // complete when it returns.
            Xml.parse(new ByteArrayInputStream(xml.getBytes("utf-8")), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return errorCode;
    }
}
