/*
 * Logs a user in to the cloud in the background and returns the login data through a callback.
 * doInBackground gathers client details into JSON, calls UserLogin with the credentials, and
 * parses the reply into a BaseResponse holding LoginInfo. On 20000 it keeps that LoginInfo in
 * mLoginInfo. onPostExecute then passes it with the code to the callback on the UI thread.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.cloud.buss.responseinfo.LoginInfo;
import com.cloud.nosaas.base.BaseResponse;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class UserLoginTask extends AsyncTask<String, String, Integer> {
    private String mUserName;
    private String mPassWord;
    private UserLoginCallBack mCallBack;
    private Context mContext;
    private LoginInfo mLoginInfo;

    public UserLoginTask(Context context, String userName, String password,UserLoginCallBack callBack) {
        mContext = context;
        mUserName = userName;
        mPassWord = password;
        mCallBack = callBack;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String clientOs = "Android" + osVersion;
        // If the package lookup fails, ClientVer is sent as an empty string.
        String clientVer = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            clientVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Language is fixed to "zh" whatever the device locale. ClientOS is "Android" directly
        // followed by the release, for example "Android11" for release 11.
        JSONObject uLoginInfoJson = JsonUtil.stringArrToJSON(
                new String[]{"ClientOS", "ClientVer", "Lang", "DeviceModel"},
                new String[]{clientOs, clientVer, "zh", deviceModel});
        String jsonStr = Easy4IpComponentApi.instance().UserLogin(mUserName,mPassWord,uLoginInfoJson.toString());
        LogHelper.i("info","jsonStr=" + jsonStr,null);
        //解析json
        BaseResponse response = JsonUtil.getResponseFromJson(jsonStr,LoginInfo.class);
        // A null response maps to -1. For any code other than 20000, mLoginInfo stays null, so the
        // callback receives null data.
        if (response == null){
            return -1;
        }else if (response.getResult() == 20000){
            mLoginInfo = (LoginInfo) response.getData();
            // The user name is copied onto the parsed LoginInfo before it is handed to the
            // callback.
            mLoginInfo.setUsername(mUserName);
            return 20000;
        }else {
            return response.getResult();
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mCallBack != null){
            //回调
            mCallBack.userLoginResult(integer,mLoginInfo);
        }
    }
    public interface UserLoginCallBack{
        void userLoginResult(int result,LoginInfo uLoginInfo);
    }
}
