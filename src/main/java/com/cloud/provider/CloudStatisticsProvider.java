package com.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.notice.NoticeView;

/**
 * Usage statistics of the app. This build sends them nowhere (no statistics service is
 * configured: OEM FlurryConfig/umengconfig), so the events are only logged.
 */
@Route(path = "/apiModule/provider/StatisticsProvider")
public class CloudStatisticsProvider implements NoticeView {

    @Override
    public void trackEvent(Context context, String eventId, String label) {
        LogHelper.d("statistics", "page " + eventId + " (" + label + ")", null);
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        LogHelper.d("statistics", "event " + eventId + " (" + label + ")", null);
    }

    @Override
    public void init(Context context) {
    }
}
