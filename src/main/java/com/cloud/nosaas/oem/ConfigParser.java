/*
 * Reads a bundled XML resource and copies the text of known elements into the object returned by
 * OEMMoudle.instance(). parseConfigXml first builds an android.sax element tree rooted at
 * "config", with one end-of-text listener per recognised path, then streams the resource through
 * it. Each listener forwards its element's text to one setter when the closing tag is reached.
 * Values pass through as raw strings, except enableDoorAlarm, which becomes a boolean, and the two
 * P2P elements, which are gathered into a P2PInfo first; any failure while opening or parsing
 * surfaces as an unchecked RuntimeException.
 */
package com.cloud.nosaas.oem;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.mm.logic.Resources2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps no instance fields; all work happens in the static parseConfigXml.
 */
public class ConfigParser {

    /**
     * Static so the anonymous listeners can reach it; they read this field at the moment each
     * callback fires, so it must hold the target object before Xml.parse starts, which
     * parseConfigXml ensures by assigning it first. It is null until the first call.
     */
    private static OEMMoudle oemConfig = null;

    /**
     * Registers the element paths and parses in one synchronous pass, with listeners firing on the
     * calling thread in document order. When this returns normally, each recognised element in the
     * resource has reached its setter. Elements the tree does not name, or that sit under a
     * different parent, are skipped without error. A second call repeats the whole parse and calls
     * the setters again.
     */
    public static void parseConfigXml(Context context){
        // Assigned before any listener can fire because the listeners dereference this static
        // field, not a captured copy.
        oemConfig = OEMMoudle.instance();
        // A fresh holder per call, final so the p2pServer and p2pWebServices listeners can both
        // capture it and fill one object.
        final P2PInfo p2pInfo = new P2PInfo();

        // Names are matched exactly, with no namespace, and a child is recognised only directly
        // under the parent it is registered on: umengID counts only as config/umengconfig/umengID.
        // A document whose top element is not config is rejected and the parse fails.
        RootElement root = new RootElement("config");

        
//OEM config we can set here
        root.getChild("oemString").setEndTextElementListener(new EndTextElementListener() {
            // Each listener runs once per occurrence of its element, with the element's text as
            // body; if an element repeats, its setter is called again with the later text.
            @Override
            public void end(String body) {
                oemConfig.setOemString(body);
            }
        });
        root.getChild("isSkipCheckPirate").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Passed as the raw string; nothing here checks what the text contains.
                oemConfig.setIsSkipCheckPirate(body);
            }
        });
        root.getChild("facebookID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFacebookID(body);
            }
        });
        root.getChild("fakeUsername").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFakeUsername(body);
            }
        });
        root.getChild("fakePasswd").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFakePasswd(body);
            }
        });
        root.getChild("clientid").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setClientId(body);
            }
        });

        // Each group element is fetched once and reused so all its children register under the
        // same parent path.
        Element umengConfig = root.getChild("umengconfig");
        umengConfig.getChild("umengEnable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengEnable(body);
            }
        });
        umengConfig.getChild("umengID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengID(body);
            }
        });
        umengConfig.getChild("umengChannelID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengChannelID(body);
            }
        });

        Element pushConfig = root.getChild("pushconfig");
        pushConfig.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setSenderID(body);
            }
        });
        pushConfig.getChild("apikey").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setApiKey(body);
            }
        });
        pushConfig.getChild("topic").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTopic(body);
            }
        });

        Element restrict = root.getChild("OEMRestrict");
        restrict.getChild("identifier").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIdentifier(body);
            }
        });
        restrict.getChild("isIdentifier").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIsIdentifier(body);
            }
        });
        restrict.getChild("enableDoorAlarm").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Boolean.valueOf gives true only for the text "true" in any letter case; "1",
                // "yes" or "true" padded with spaces or newlines all give false.
                oemConfig.setEnableDoorAlarm(Boolean.valueOf(body));
            }
        });

        Element flurry = root.getChild("FlurryConfig");
        flurry.getChild("enableFlurry").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setEnableFlurry(body);
            }
        });
        flurry.getChild("flurryKey").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFlurryKey(body);
            }
        });

        // Most server entries come as address and port pairs sent to separate setters; the parser
        // does not check that both halves appear or that a port is numeric.
        Element serverConfig = root.getChild("ServerConfig");
        serverConfig.getChild("httpsEnable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Unlike enableDoorAlarm, this flag is forwarded as text, so it is not converted
                // or validated here.
                oemConfig.setHttpsEnable(body);
            }
        });

        // USER_MANAGER_SERVER_ADDR
        serverConfig.getChild("usaddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUsServerAddr(body);
            }
        });
        serverConfig.getChild("usaddrPortHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUsServerAddrPortHttp(body);
            }
        });
        serverConfig.getChild("usaddrPortHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUsServerAddrPortHttps(body);
            }
        });

        // TOKEN_SERVER_ADDR
        serverConfig.getChild("tokenSvrAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTokenSvrAddr(body);
            }
        });
        serverConfig.getChild("tokenSvrAddrHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The tokenSvrAddrHttp and tokenSvrAddrHttps elements feed the port setters, as do
                // the matching thirdAccessSvrAddr ones below.
                oemConfig.setTokenSvrAddrPortHttp(body);
            }
        });
        serverConfig.getChild("tokenSvrAddrHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTokenSvrAddrPortHttps(body);
            }
        });

        // THRIDACCESS_SERVER_ADDR
        serverConfig.getChild("thirdAccessSvrAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setThirdAccessSvrAddr(body);
            }
        });
        serverConfig.getChild("thirdAccessSvrAddrHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setThirdAccessSvrAddrPortHttp(body);
            }
        });
        serverConfig.getChild("thirdAccessSvrAddrHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setThirdAccessSvrAddrPortHttps(body);
            }
        });

        serverConfig.getChild("deviceaddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setDeviceServerAddr(body);
            }
        });
        serverConfig.getChild("deviceaddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setDeviceServerAddrPort(body);
            }
        });

        serverConfig.getChild("dusaddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setDusServerAddr(body);
            }
        });
        serverConfig.getChild("dusaddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setDusServerAddrPort(body);
            }
        });

        serverConfig.getChild("mssDataCenterAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setMSSDataCenterAddr(body);
            }
        });
        serverConfig.getChild("mssDataCenterAddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setMSSDataCenterAddrPort(body);
            }
        });

        serverConfig.getChild("mtsLBaddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTSLBAddr(body);
            }
        });
        serverConfig.getChild("mtsLBaddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTSLBAddrPort(body);
            }
        });

        serverConfig.getChild("shareWebServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setShareWebServer(body);
            }
        });
        serverConfig.getChild("shareWebPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setShareWebServerPort(body);
            }
        });

        serverConfig.getChild("p2pServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Stored only on the local P2PInfo; nothing reaches oemConfig from here.
                p2pInfo.setP2PServer(body);
            }
        });
        serverConfig.getChild("p2pWebServices").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                p2pInfo.setWebservices(body);
                // The P2PInfo is handed over only here, so a resource without p2pWebServices never
                // calls setP2pInfo even when p2pServer is present. With p2pServer before
                // p2pWebServices, the object passed already carries both values.
                oemConfig.setP2pInfo(p2pInfo);
            }
        });

        serverConfig.getChild("privacyPolicy").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPrivacyPolicy(body);
            }
        });

        serverConfig.getChild("IOSPushRedirectServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushRedirectServer(body);
            }
        });
        serverConfig.getChild("IOSPushRedirectPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushRedirectPort(body);
            }
        });


        //IOS pushServer start
        serverConfig.getChild("IOSPushServerAddressMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerAddressMain(body);
            }
        });
        serverConfig.getChild("IOSPushServerPortMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerPortMain(body);
            }
        });

        serverConfig.getChild("IOSPushServerAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerAddr(body);
            }
        });
        serverConfig.getChild("IOSPushServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerPort(body);
            }
        });


        //IOS pushServer end

        //authServer start
        serverConfig.getChild("authServerAddress").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAuthServerAddress(body);
            }
        });
        serverConfig.getChild("authServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAuthServerPort(body);
            }
        });
        //authServer end

        //pushServer start
        serverConfig.getChild("pushServerAddress").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerAddress(body);
            }
        });
        serverConfig.getChild("pushServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerPort(body);
            }
        });
        serverConfig.getChild("pushServerAddressMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerAddressMain(body);
            }
        });
        serverConfig.getChild("pushServerPortMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerPortMain(body);
            }
        });
        serverConfig.getChild("AndroidPushServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAndroidPushServer(body);
            }
        });
        serverConfig.getChild("AndroidPushPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAndroidPushPort(body);
            }
        });
        serverConfig.getChild("IOSPushServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServer(body);
            }
        });
        serverConfig.getChild("IOSPushPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushPort(body);
            }
        });

        // Declared outside the try so the finally block can close it; it stays null if
        // openRawResource throws, which the null check below covers.
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(Resources2.ConfigIds.config);
            // The encoding argument makes the parser decode the stream as UTF-8; the listeners
            // above are invoked from inside this call.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        }catch (Exception e){
            // A missing resource, malformed XML, an I/O error or an exception thrown by a setter
            // inside a listener is rethrown unchecked with the original as cause. Setters already
            // called before the failure are not undone here.
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    // A close failure is ignored so it cannot replace an exception already leaving
                    // the try block or turn a finished parse into an error.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

    }
}
