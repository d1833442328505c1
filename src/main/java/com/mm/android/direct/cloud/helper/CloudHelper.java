/*
 * Builds the addresses of the cloud-storage web pages and opens them in the in-app web view.
 * pageUrl joins the view-web host from CloudAddressHelper, a fixed path, the page name and the
 * language code, then appends any extra query. open passes the address, a help flag and a title
 * resource to CommonWebViewActivity. The three purchase helpers all lead to showChannelCloudPage.
 */
package com.mm.android.direct.cloud.helper;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.CloudAddressHelper;
import com.mm.android.direct.cloud.storage.util.AuthUtils;
import com.mm.android.direct.more.CommonWebViewActivity;

/**
 * Opens the cloud-storage web pages (service overview, purchase for one channel, help) in
 * CommonWebViewActivity. Page addresses are built from the cloud's view-web host.
 */
public class CloudHelper {

    static String pageUrl(Activity activity, String page, String query) {
        String language = AuthUtils.getLanguageCode(activity);
        String url = "https://" + CloudAddressHelper.getServiceAddressInfo().getViewWeb_Addr()
                + "/Base_dmssbaseapp_viewWeb/" + page + "?lan=" + language;
        // The extra query follows "&" because "lan" already opened the query string. E.g. page
        // "cloudHelp.html" with no query ends in "cloudHelp.html?lan=" plus the language code.
        if (query != null && query.length() > 0) {
            url += "&" + query;
        }
        return url;
    }

    private static void open(Activity activity, String url, int titleRes, boolean help) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("HELP", help);
        intent.putExtra("title_center", titleRes);
        activity.startActivity(intent);
    }

    /** The cloud-storage service page of the signed-in account. */
    public static void showCloudPage(Activity activity) {
        open(activity, pageUrl(activity, "cloudStorage.html", AuthUtils.getAuthQuery()), R.string.fun_cloud, true);
    }

    /** The purchase page for one channel (channel number, device serial). */
    public static void showChannelCloudPage(Activity activity, int channelNum, String deviceSn) {
        String query = "sn=" + deviceSn + "&channel=" + channelNum;
        String auth = AuthUtils.getAuthQuery();
        // Auth parameters, when there are any, go first. E.g. channel 3 gives "sn=" plus the
        // serial and "&channel=3", with the auth query and "&" in front.
        if (auth != null && auth.length() > 0) {
            query = auth + "&" + query;
        }
        open(activity, pageUrl(activity, "cloudBuy.html", query), R.string.fun_cloud, true);
    }

    public static void openCloudPurchase(Activity activity, int channelNum, String deviceSn) {
        showChannelCloudPage(activity, channelNum, deviceSn);
    }

    public static void openBuyPage(Activity activity, int channelNum, String deviceSn) {
        showChannelCloudPage(activity, channelNum, deviceSn);
    }

    public static void showPurchaseInfo(Activity activity, int channelNum, String deviceSn) {
        showChannelCloudPage(activity, channelNum, deviceSn);
    }

    public static void openHelp(Activity activity) {
        // The help page is opened with HELP false, unlike the cloud-storage pages.
        open(activity, pageUrl(activity, "cloudHelp.html", null), R.string.fun_help, false);
    }

    public static void openCloudHelp(Activity activity) {
        openHelp(activity);
    }
}
