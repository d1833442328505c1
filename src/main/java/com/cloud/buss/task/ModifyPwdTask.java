/*
 * Changes a device password through the cloud. The user name and both passwords are encrypted with
 * a key derived from the serial number and sent as JSON to ModifyDevicePasswd. The parsed result
 * code, or -1 when hashing or JSON building throws, is passed with the new password to an optional
 * listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.HashUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdTask extends AsyncTask<String, String, Integer> {
    private String sn;
    private String username;
    private String oldPwd;
    private String newPwd;
    private ModifyPwdListener listener;

    public ModifyPwdTask(String sn, String username, String oldPwd, String newPwd, ModifyPwdListener listener) {
        this.sn = sn;
        this.username = username;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            byte[] hashbytes = new byte[]{};
            try {
                // The key material is the hash of the upper-cased serial number, so the same
                // serial written in either case yields the same key.
                hashbytes = HashUtils.hash(sn.toUpperCase()).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String token = null;
            try {
                // Only the first 16 bytes of the UTF-8 hash string become the token, so the hash
                // string must be at least 16 bytes long.
                token = new String(hashbytes, 0, 16, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String username_ = Easy4IpComponentApi.instance().AesEncrypt(token, username);
            String oldPwd_ = Easy4IpComponentApi.instance().AesEncrypt(token, oldPwd);
            String newPwd_ = Easy4IpComponentApi.instance().AesEncrypt(token, newPwd);
            // The keys userName, oldPassword and newPassword each carry the encrypted value, never
            // the plain text.
            JSONObject json = new JSONObject();
            json.put("userName", username_);
            json.put("oldPassword", oldPwd_);
            json.put("newPassword", newPwd_);
            String responseJson = Easy4IpComponentApi.instance().ModifyDevicePasswd(sn, json.toString());
            return JsonUtil.parseJSONToResult(responseJson);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (null != listener) {
            listener.onModifyPwdResult(integer, newPwd);
        }
    }

    public interface ModifyPwdListener {
        void onModifyPwdResult(int result, String pwd);
    }
}
