/*
 * Checks in the background whether a door device reports exactly two access-control groups.
 * doInBackground logs in through the shared login module and queries the capability call with a
 * 10K-char buffer and a wait value of 5000. It then parses the reply into the capability config.
 * onPostExecute passes the boolean to the optional callback on the UI thread.
 */
package com.mm.buss.door;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.lorvirio.db.DoorDevice;
import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.login.LoginModule;

@SuppressLint("UseValueOf")
public class AccessControlCheckTask extends AsyncTask<String, Integer, Boolean> {
    private Callback callback;
    private DoorDevice door;

    public interface Callback {
        void onChecked(boolean support);
    }

    public AccessControlCheckTask(DoorDevice door, Callback cb) {
        this.callback = cb;
        this.door = door;
    }

    /**
     * Returns false when the query or the parse fails, and true only when the group count is
     * exactly two; the varargs are ignored.
     */
    protected Boolean checkAccessControl(String... args) {
        LoginHandle handle = LoginModule.getInstance().login(door);
        CFG_CAP_ACCESSCONTROL cfg = new CFG_CAP_ACCESSCONTROL();

        char[] infoBuffer = new char[10 * 1024];
        // Passed to the SDK for an error code; its value is not read afterwards.
        Integer error = new Integer(0);

        if (!INetSDK.QueryNewSystemInfo(handle.handle, "accessControlManager.getCaps", 0, infoBuffer, error, 5000)) {
            return false;
        }

        if (!INetSDK.ParseData("accessControlManager.getCaps", infoBuffer, cfg, null)) {
            return false;
        }

        if (cfg.nAccessControlGroups == 2) {
            //支持则返回true
            return true;
        }
        //否则返回false
        return false;
    }

    /**
     * A null callback simply drops the result.
     */
    protected void notifyResult(Boolean result) {
        if (callback != null) {
            callback.onChecked(result);
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return checkAccessControl(strings);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

}
