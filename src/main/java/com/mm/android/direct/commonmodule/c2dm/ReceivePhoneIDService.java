/*
 * Sends a refreshed Firebase token to the server together with the sender id, the MAC id and the
 * time zone, and records the result in CloudPushState.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.direct.cloud.CloudPushState;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class ReceivePhoneIDService extends FirebaseInstanceIdService implements SendPushIdTask.SendPushIdListener {

    @SuppressLint("WrongThread")
    @Override
    public void onTokenRefresh() {
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        LogHelper.i("info", "registrationId received", null);
        String password = ProviderLocator.getAccountProvider().getPassword();
        // Sends only when the token is non-empty and an account password is stored. Otherwise
        // nothing is sent and the sent flag is left unchanged.
        if (registrationId != null && !"".equals(registrationId) && !TextUtils.isEmpty(password)) {
            String senderId = OEMMoudle.instance().getSenderID();
            String macId = ProviderLocator.getAppProvider().getMacId();
            SendPushIdTask sendPushIdTask = new SendPushIdTask(senderId, registrationId, macId, TimeUtils.getTimeZone(), this);
            sendPushIdTask.execute("");
        }
    }

    @Override
    public void onSendPushIdResult(int error) {
        // Only error code 1 marks the push id as sent. Every other value clears the flag.
        if (error == 1) {
            CloudPushState.setPushIdSent(true);
        } else {
            CloudPushState.setPushIdSent(false);
        }
    }
}
