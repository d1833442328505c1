/*
 * Turns a JSON cloud push into an app event: dispatchMessage reads the msgType and did fields and
 * posts them in a Bundle as a sirenLightMsgReceived event, while getInstance lazily creates one
 * shared dispatcher.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessageDispatcher {

    private static volatile CloudMessageDispatcher instance = null;

    public static synchronized CloudMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new CloudMessageDispatcher();
        }
        return instance;
    }

    public void dispatchMessage(Context context, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // A missing key gives an empty string rather than an exception; malformed JSON is
            // caught below and the message is dropped without posting.
            String msgType = jsonObject.has("msgType") ? jsonObject.getString("msgType") : "";
            String did = jsonObject.has("did") ? jsonObject.getString("did") : "";
            Bundle args = new Bundle();
            args.putString("msgType", msgType);
            args.putString("did", did);
            AppUtils.postEvent(ActionEvent.sirenLightMsgReceived, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
