/*
 * Talks to the component API for upgrade queries that need device credentials or a batch of serial
 * numbers. Methods that act for one device first decrypt its stored password with the app's AES
 * key, then pass the user name, plain password and serial number on. queryDeviceVersion instead
 * builds a JSON request of serial numbers and lets JsonUtil fill the caller's list.
 * QueryDeviceStatusTask calls queryDeviceVersion and queryDeviceStatues from its background
 * thread.
 */
package com.cloud.buss.upgrade;

import android.util.Log;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;
import com.cloud.utils.JsonUtil;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeServer {
    private static UpGradeServer mInstance;

    public static UpGradeServer instance() {
        if (mInstance == null) {
            mInstance = new UpGradeServer();
        }
        return mInstance;
    }

    /**
     * 查询升级状态
     *
     * @param device
     * @return [0]升级状态，[1]升级进度
     */
    public String[] queryDeviceStatues(DeviceEntity device) {
        String[] info = null;
        if (device == null) {
            return null;
        }
        // Allocated before the request, so a failed or unparsable reply still returns a
        // two-element array of nulls.
        info = new String[2];
        // The stored password is encrypted; AesDecrypt256 turns it back into the plain value the
        // progress query needs, using the key from ProviderLocator.
        String ps = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getInstance().getAesKey(), device.getPassWord());
        String ret = Easy4IpComponentApi.instance().QueryDeviceUpgradeProgress(device.getUserName(),
                ps, device.getSN());
        int iRetCode = JsonUtil.parseJSONToResult(ret);
        if (iRetCode == 20000) {
            try {
                JSONObject json = new JSONObject(ret);
                // Status and progress sit inside an "Upgrade" object; if it is absent, both
                // entries stay null.
                JSONObject upgradeJson = json.optJSONObject("Upgrade");
                if (upgradeJson != null) {
                    info[0] = upgradeJson.optString("Status", "");
                    // Progress is read as a number, defaulting to 0, and turned into text; for
                    // example {"Upgrade":{"Status":"x","Progress":45}} yields ["x","45"].
                    info[1] = String.valueOf(upgradeJson.optInt("Progress", 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 查询升级状态
     *
     * @param device
     * @return 接口返回的升级进度
     */
    public String queryDeviceStatuesAmcrest(DeviceEntity device) {
        if (device == null) {
            return null;
        }
        // Unlike queryDeviceStatues, this uses AesDecrypt rather than AesDecrypt256 and returns
        // the raw reply string without parsing it.
        String ps = Easy4IpComponentApi.instance().AesDecrypt(ProviderLocator.getInstance().getAesKey(), device.getPassWord());
        return Easy4IpComponentApi.instance()
                .QueryDeviceUpgradeProgressEX(device.getUserName(), ps, device.getSN(),
                        "YOUR_APP_KEY");
    }

    /**
     * 查询升级设备的版本
     *
     * @param deviceSNs
     * @param versions 解析出的版本信息
     * @return 错误码
     */
    public int queryDeviceVersion(List<String> deviceSNs, List<DeviceVersion> versions) {
        int iRetCode;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            // The request body is {"DeviceSN":[sn1, sn2, ...]}, one array entry per serial number
            // in list order; an empty list sends an empty array.
            for (String sn : deviceSNs) {
                array.put(sn);
            }
            json.putOpt("DeviceSN", array);
            String ret = Easy4IpComponentApi.instance().getDeviceVersion(json.toString());
            Log.i("info","ret:"+ret);
            // A null or empty reply returns the component's last error code and leaves versions
            // untouched.
            if (ret == null || ret.length() == 0) {
                iRetCode = Easy4IpComponentApi.instance().GetErrorCode();
                return iRetCode;
            }
            iRetCode = JsonUtil.parseJSONToDeviceVersion(ret, versions);
        } catch (JSONException e) {
            // 60004 is returned when the try block throws JSONException.
            iRetCode = 60004;
            e.printStackTrace();
        }

        return iRetCode;
    }

    public void startUpgrade(DeviceEntity device, String fileUrl, IAppListener listener) {
        // Decrypts with AesDecrypt256 as queryDeviceStatues does, then passes the credentials,
        // package URL and listener to the component API.
        String ps = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getInstance().getAesKey(), device.getPassWord());
        Easy4IpComponentApi.instance().startUpgrade(device.getUserName(), ps, device.getSN(), fileUrl, listener);
    }
}
