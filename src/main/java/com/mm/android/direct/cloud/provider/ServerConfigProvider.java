/*
 * Supplies the P2P and push server list, cached in shared preferences under "ServerConfig". When
 * the cache is missing or empty, getServerList builds the list from the OEM P2P and push settings,
 * saves it through the P2P provider's setServerList, and returns it. Later calls then read the
 * saved list.
 */
package com.mm.android.direct.cloud.provider;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.SharedPrefsHelper;
import com.mm.android.session.ProviderLocator;
import com.mm.android.router.provider.P2PProvider;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class ServerConfigProvider implements P2PProvider {

    @Override
    public List<ServerInfo> getServerList()
    {
        ArrayList<ServerInfo> serverList = null;
        SharedPrefsHelper sp = SharedPrefsHelper.getInstance(ProviderLocator.getAppProvider().getContext());
        // A null helper leaves the list null, which falls into the OEM default branch.
        if (sp != null )
            serverList = (ArrayList<ServerInfo>)sp.getList("ServerConfig",new ArrayList<ServerInfo>());
        // 没有缓存的配置时，使用 OEM 默认配置生成
        if (serverList == null || serverList.isEmpty()) {
            P2PInfo p2PInfo = OEMMoudle.instance().getP2pInfo();

            // Order is p2p, pss, then the iOS and Android alarm servers. All four use the OEM P2P
            // password as key.
            serverList = new ArrayList<>();
            ServerInfo p2pInfo = new ServerInfo();
            p2pInfo.setIp(p2PInfo.getP2PServer());
            p2pInfo.setPort(p2PInfo.getPort());
            p2pInfo.setType("p2p");
            p2pInfo.setP2pKey(p2PInfo.getPassword());
            serverList.add(p2pInfo);

            p2pInfo = new ServerInfo();
            // The pss entry has an empty IP and port 0.
            p2pInfo.setIp("");
            p2pInfo.setPort(0);
            p2pInfo.setType("pss");
            p2pInfo.setP2pKey(p2PInfo.getPassword());
            serverList.add(p2pInfo);

            try {
                p2pInfo = new ServerInfo();
                p2pInfo.setIp(OEMMoudle.instance().getIOSPushServer());
                // Integer.valueOf throws NumberFormatException on a non-numeric port. If the iOS
                // port fails, neither alarm entry is added. If only the Android port fails, the
                // iOS entry stays.
                p2pInfo.setPort(Integer.valueOf(OEMMoudle.instance().getIOSPushPort()));
                p2pInfo.setType("p2p-ios-alarm");
                p2pInfo.setP2pKey(p2PInfo.getPassword());
                serverList.add(p2pInfo);

                p2pInfo = new ServerInfo();
                p2pInfo.setIp(OEMMoudle.instance().getAndroidPushServer());
                p2pInfo.setPort(Integer.valueOf(OEMMoudle.instance().getAndroidPushPort()));
                p2pInfo.setType("p2p-android-alarm");
                p2pInfo.setP2pKey(p2PInfo.getPassword());
                serverList.add(p2pInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is saved even when alarm entries were skipped, so later calls return that
            // shorter list from the cache.
            ProviderLocator.getP2PProvider().setServerList(serverList);
        }
        return serverList;
    }

    @Override
    public void setServerList(List<ServerInfo> serverList)
    {
        SharedPrefsHelper sp = SharedPrefsHelper.getInstance(ProviderLocator.getAppProvider().getContext());
        // With no helper, nothing is stored and the next getServerList rebuilds the defaults.
        if (sp != null )
            sp.putList("ServerConfig",serverList);

    }

    @Override
    public void init(Context context) {

    }
}
