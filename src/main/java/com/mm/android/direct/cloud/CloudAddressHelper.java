package com.mm.android.direct.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.buss.Easy4ipConfigServer;
import com.cloud.buss.responseinfo.ServiceAddressInfo;

/**
 * Holds the cloud service addresses (the ServiceAddressInfo given after sign-in), kept in the
 * preferences so that they survive a restart.
 */
public class CloudAddressHelper {
    private static final String PREFS = "cloud_service_address";
    private static Context appContext;
    private static ServiceAddressInfo serviceAddressInfo;

    /** Called once by the application: sets up the SDK's own servers and reads saved addresses. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Easy4ipConfigServer.getInstance().initServiceAddress(appContext);
        String saved = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("address", "");
        ServiceAddressInfo info = new ServiceAddressInfo();
        info.setAll_Addr(saved);
        serviceAddressInfo = info;
    }

    public static ServiceAddressInfo getInstance() {
        return getServiceAddressInfo();
    }

    public static ServiceAddressInfo getServiceAddressInfo() {
        if (serviceAddressInfo == null) {
            ServiceAddressInfo info = new ServiceAddressInfo();
            info.setAll_Addr("");
            serviceAddressInfo = info;
        }
        return serviceAddressInfo;
    }

    public static void setServiceAddress(ServiceAddressInfo info) {
        serviceAddressInfo = info;
        Easy4ipConfigServer.getInstance().setServiceAddress(info);
        if (appContext != null && info.getSAAS_Addr() != null) {
            SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sp.edit().putString("address", info.getSAAS_Addr()).apply();
        }
    }

    /** Address of the account's thumbnail on the picture server ("" while none is known). */
    public static String getThumbnailUrl(String username) {
        String web = getServiceAddressInfo().getViewWeb_Addr();
        if (web == null || web.length() == 0) {
            return "";
        }
        return "https://" + web + "/thumbnail/" + username;
    }
}
