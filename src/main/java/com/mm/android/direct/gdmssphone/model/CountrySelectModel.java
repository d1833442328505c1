/*
 * Reads the country list from the countries XML resource and performs the cleanup that follows
 * choosing a country. Both lookups walk the parser's events, taking each item element's name
 * attribute as the display name and its text as the value. handleLogout saves the selected value,
 * resets name-resolution and cache state and removes all devices. When no cloud account is
 * required and a local account name exists, it also clears the stored account and runs
 * clearUserData on a background thread. clearUserData prunes channel groups and push messages for
 * the current user and then calls CloudNavigator.onLogout.
 */
package com.mm.android.direct.gdmssphone.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cloud.CloudNavigator;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.FlagCache;
import com.lorvirio.db.GroupDao;
import com.lorvirio.db.PushDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class CountrySelectModel implements CountrySelectApi {

    private Context context;

    public CountrySelectModel(Context context) {
        this.context = context;
    }

    /**
     * Scans item elements in document order and returns the name of the first one whose text
     * equals inValue; with no match, a null parser or a parse exception, the result is the empty
     * string.
     */
    @Override
    public String findNameByValue(String inValue) {

        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.countries);
        String result = "";
        if (xmlParser != null) {
            try {
                int evtType = xmlParser.getEventType();
                String name = "", value = "";
                while (evtType != XmlResourceParser.END_DOCUMENT) {
                    String tag;
                    switch (evtType) {
                        case XmlResourceParser.START_TAG:

                            tag = xmlParser.getName();
                            if (tag.equals("item")) {
                                name = xmlParser.getAttributeValue(null, "name");
                                // nextText consumes the element's text and leaves the parser on
                                // its end tag, so the following next() moves past the item.
                                value = xmlParser.nextText();
                                if(value.equals(inValue)) {
                                    // Returning inside try still runs the finally block, so the
                                    // parser is also closed on a match.
                                    return name;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    evtType = xmlParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                xmlParser.close();
            }

        }
        return result;
    }

    /**
     * Collects every item as a map with keys name and value, in document order; items A=1 and B=2
     * give [{name=A, value=1}, {name=B, value=2}]. A parse or IO error is logged, and the items
     * read up to that point are returned.
     */
    @Override
    public List<Map<String, String>> loadCountryList() {

        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.countries);
        if (xmlParser != null) {
            try {
                int evtType = xmlParser.getEventType();
                String tag;
                String name, value;
                while (evtType != XmlResourceParser.END_DOCUMENT) {
                    switch (evtType) {
                        case XmlResourceParser.START_TAG:

                            tag = xmlParser.getName();
                            if (tag.equals("item")) {
                                Map<String, String> item = new HashMap<String, String>();
                                name = xmlParser.getAttributeValue(null, "name");
                                value = xmlParser.nextText();
                                item.put("name", name);
                                item.put("value", value);
                                result.add(item);
                            }
                            break;
                        default:
                            break;
                    }
                    evtType = xmlParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                xmlParser.close();
            }
        }
        return result;
    }

    /**
     * Works on the data of the user returned by getUsername(3). It first removes channel ids above
     * 1000000 from every group and merges each pruned map back, then deletes push data for every
     * device, then calls CloudNavigator.onLogout.
     */
    public void clearUserData() {
        List<ChannelGroup> allGroups = GroupDao.getInstance().listAll(context,
                ProviderLocator.getAccountCustomProvider().getUsername(3));
        for (ChannelGroup group : allGroups) {
            Map<Integer, String> map = group.getChannelMap();
            // Ids are collected first and removed afterwards, because removing from the map while
            // iterating its keySet would throw ConcurrentModificationException; keys {5, 1000001}
            // leave {5}, and 1000000 itself stays since the test is strictly greater.
            List<Integer> toDel = new ArrayList<Integer>();

            for (Integer channelId : map.keySet()) {
                if (channelId > 1000000) {
                    toDel.add(channelId);
                }
            }
            for (Integer channelId : toDel) {
                map.remove(channelId);
            }
            group.setChannelMap(map);
            GroupDao.getInstance().mergeChannelMap(group);
        }

        LogHelper.i("blue", "onHandleLogout delete message", null);
        List<DeviceEntity> list = DeviceDao.getInstance(context,
                ProviderLocator.getAccountCustomProvider().getUsername(3))
                .getDeviceList();
        for (DeviceEntity device : list) {
            PushMessageManager.getInstance(context).deleteMessagesByDeviceId(device.toDevice().getId());
            // PushDao is cleared for the entity id offset by 1000000, whereas the message manager
            // gets the id from toDevice().
            PushDao.getInstance().deleteByDeviceId(device.getId() + 1000000);
        }
        LogHelper.i("blue", "onHandleLogout logout", null);
        CloudNavigator.onLogout(context);
    }

    /**
     * Every step except the group and push cleanup runs synchronously on the caller's thread, in
     * this order, before the OEM module is configured.
     */
    @Override
    public void handleLogout(String inValue) {
        AppPreferences.saveFirstSelectCountry(context, inValue);
        NameSolution.instance().resetAllPolicy();
        FlagCache.getInstance().clear();
        NameSolution.instance().setTcpRelayInfo(LoginModule.strategyServer, inValue);
        LoginModule.getInstance().deleteAllDevices();
        // The name is read before saveAccount blanks the account, so the check sees the account
        // that was logged in.
        String userName = ProviderLocator.getAccountProvider().getAccountName();
        if (!OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(userName)) {
            ProviderLocator.getAccountProvider().saveAccount("", "");
            // Cleanup runs on a new thread, so configureOemModule below may run before
            // clearUserData finishes.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    LogHelper.i("blue", "onHandleLogout delete group", null);
                    clearUserData();
                }
            }).start();
        }
        CommonUtils3.configureOemModule(context);
    }
}
