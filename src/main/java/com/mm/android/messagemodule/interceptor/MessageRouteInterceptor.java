/*
 * ARouter interceptor that acts only on the common message list route. It reads the catalog id
 * stored under MessageConfig.CATALOG_NAME and adds one boolean extra naming the list kind. The
 * system catalog gets its flag whatever the login state. The personal and video catalogs get their
 * normal flag when the account is logged in or the app type is 1, and otherwise the no-login
 * variant.
 */
package com.mm.android.messagemodule.interceptor;


import com.mm.android.messagemodule.R;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.messagemodule.alarmtext.MessageConfig;
import com.mm.android.session.ProviderLocator;

/**
 * 按消息分类和登录状态为消息列表页附加参数
 */
@Interceptor(priority = 1, name = "MessageRouteInterceptor")
public class MessageRouteInterceptor implements IInterceptor {

    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())) {
            // getInt returns 0 when the key is absent. An id matching none of the catalogs adds no
            // extra, and the postcard still continues.
            int catalogId = postcard.getExtras().getInt(MessageConfig.CATALOG_NAME);

            if (catalogId == R.id.system_news) {
                postcard.withBoolean("system_message", true);
            } else if (ProviderLocator.getAccountProvider().isLogin() || ProviderLocator.getAppProvider().getAppType() == 1) {

                if (catalogId == (R.id.personal_news)) {
                    postcard.withBoolean("personal_message", true);
                } else if (catalogId == (R.id.video_news_layout)) {
                    postcard.withBoolean("video_message", true);
                }
            } else {
                if (catalogId == (R.id.personal_news)) {
                    postcard.withBoolean("personal_no_login_message", true);
                } else if (catalogId == (R.id.video_news_layout)) {
                    postcard.withBoolean("videomsg_no_login_message", true);
                }
            }
        }

        // Every postcard, whether it matched or not, is passed on exactly once, so this
        // interceptor never blocks or drops navigation.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
