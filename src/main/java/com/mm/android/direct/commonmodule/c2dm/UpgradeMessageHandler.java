/*
 * Relays upgrade result pushes: handleUpgradeMessage parses the JSON text and, for the four
 * upgrade success and fail types, posts the device serial, channel and state on the default
 * EventBus twice, once as a CloudLaunchFragment with action upgradeComplete and once as an
 * upgradeComplete ActionEvent. getInstance lazily creates one shared handler.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.direct.cloud.launch.CloudLaunchFragment;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageHandler {

    private static UpgradeMessageHandler instance;

    public static synchronized UpgradeMessageHandler getInstance() {
        if (instance == null)
            instance = new UpgradeMessageHandler();
        return instance;
    }

    public void handleUpgradeMessage(Context context, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgType = jsonObject.optString("msgType");
            // The type match ignores case; optString returns an empty string for a missing key,
            // which matches none of the four names, so the message is ignored.
            if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType) ||
                    UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)) {
                String did = jsonObject.optString("did");
                String cid = jsonObject.optString("cid");
                // did and cid must both be non-empty; both posted events carry the same Bundle of
                // upgradeState, devSN and channelNum.
                if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(msgType)) {
                    Bundle args = new Bundle();
                    args.putString("upgradeState", msgType);
                    args.putString("devSN", did);
                    args.putString("channelNum", cid);
                    CloudLaunchFragment event = new CloudLaunchFragment(args);
                    event.setAction("upgradeComplete");
                    EventBus.getDefault().post(event);

                    ActionEvent actionEvent = new ActionEvent(ActionEvent.upgradeComplete);
                    actionEvent.setBundle(args);
                    EventBus.getDefault().post(actionEvent);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and the message is dropped without posting anything.
            e.printStackTrace();
        }
    }

}
