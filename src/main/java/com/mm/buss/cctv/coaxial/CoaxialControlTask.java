/*
 * Switches a coaxial camera output on or off in the background and reports the outcome to a
 * ControlListener: type 0 is the white light and type 1 is a second output. The constructor fixes
 * every request field. doInBackground calls runTask, which takes one of two paths. The first sends
 * an ability request through the component API or the device provider, with no login
 * (runAbilityQuery). The second logs in, issues a NetSDK control call (controlIo) and releases the
 * login. onPostExecute then hands the Integer code and all request fields to the listener on the
 * main thread.
 */
package com.mm.buss.cctv.coaxial;

import android.os.AsyncTask;

import com.cloud.utils.JsonUtil;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class CoaxialControlTask extends AsyncTask
{
    /**
     * Receives the result code with every request value passed back, so a listener can match a
     * code to the request that produced it.
     */
    public interface ControlListener
    {
        void onControlResult(boolean isAbility,int result, int type, boolean enabled , int id, int channel);
    }
    private int type;
    private Device device;
    private ControlListener listener;
    private boolean enabled;
    /**
     * Chooses the path in runTask. True goes through runAbilityQuery without a login; false logs
     * in and calls controlIo.
     */
    private boolean isAbilityQuery = false;
    private int channel;
    
    public CoaxialControlTask(Device loginDevice,boolean isAbility, int channel, int type, boolean enabled,
            ControlListener l)
    {
        this.device = loginDevice;
        this.isAbilityQuery = isAbility;
        this.listener = l;
        this.enabled = enabled;
        this.type = type;
        this.channel = channel;
    }
    
    /**
     * For type 0, returns the result parsed from the component API response. For type 1, returns
     * 20000 when sendAlarmRequest returns non-null and -1 otherwise. Any other type, or any call
     * that throws, gives -1; the exception is only printed.
     */
    private Integer runAbilityQuery()
    {
        int ret = -1;
        try
        {
            HashMap<String, Boolean> param = new HashMap<String, Boolean>();
            if (type == 0)
            {
                int result = 0;
                // The JSON body carries a single whiteLight key set to the requested state.
                param.put("whiteLight", enabled);
                String body = JsonUtil.makeSetDeviceAbilityStatusBody(param).toString();
                String resp = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getIp(), body);
                result = JsonUtil.parseJSONToResult(resp);
                return result;
            }
            else if (type == 1)
            {
                // The third argument works out to 30 * 500 = 15000. The timestamp is the current
                // time formatted as a four-digit field and two-digit zero-padded fields around a
                // literal T.
                if (ProviderLocator.getDeviceProvider().sendAlarmRequest(
                        device.getIp(),
                        TimeUtils.getCurrentTime("%04d%02d%02dT%02d%02d%02d"), 30 * 500) != null)
                    return 20000;
                else
                    return -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Builds a single-entry NetSDK request for this channel and returns 0 on success or the SDK's
     * last error code.
     */
    private Integer controlIo(LoginHandle handle)
    {
        NET_IN_CONTROL_COAXIAL_CONTROL_IO inParam = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
        inParam.nChannel = channel;
        // Only stInfo[0] is filled below, so the count has to stay 1.
        inParam.nInfoCount = 1;
        // Both types set emSwicth to 1 when enabled and 2 when disabled, and set emMode to 2; only
        // emType differs. A type other than 0 or 1 leaves stInfo[0] as constructed.
        if (type == 0)
        {// white light
            inParam.stInfo[0].emType = 1;
            if (enabled)
            {
                inParam.stInfo[0].emSwicth = 1;
            }
            else
            {
                inParam.stInfo[0].emSwicth = 2;
            }
            inParam.stInfo[0].emMode = 2;
        }
        else if (type == 1)
        {
            inParam.stInfo[0].emType = 2;
            if (enabled)
            {
                inParam.stInfo[0].emSwicth = 1;
            }
            else
            {
                inParam.stInfo[0].emSwicth = 2;
            }
            inParam.stInfo[0].emMode = 2;
        }
        NET_OUT_CONTROL_COAXIAL_CONTROL_IO outParam = new NET_OUT_CONTROL_COAXIAL_CONTROL_IO();
        boolean b = INetSDK
                .ControlDeviceEx(handle.handle, 0x10017, inParam, outParam, 5000);
        if (b)
            return 0;
        else
            return INetSDK.GetLastError();
    }
    
    /**
     * An ability request needs no login. A control request logs in first; a handle of 0 returns
     * the login's errorCode and skips both controlIo and the release.
     */
    protected Integer runTask(String... params)
    {
        if (isAbilityQuery)
        {
            return runAbilityQuery();
        }
        else
        {
            LoginHandle loginHandle = LoginModule.getInstance().login(device);
            if (loginHandle.handle == 0)
                return loginHandle.errorCode;
            
            int ret = controlIo(loginHandle);
            // The release comes after controlIo because the call uses the handle. The key is the
            // device id turned into a string.
            LoginManager.instance().release(String.valueOf(device.getId()));
            return ret;
        }
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onControlResult(isAbilityQuery, result, type, enabled, device.getId(), channel);
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
        // The live view calls execute() without arguments (an Object[]), so no String[] cast here.
        return runTask();
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        // Runs on the main thread, so the listener may touch the UI. The cast holds because every
        // path of runTask returns an Integer.
        notifyResult((Integer) result);
    }
    
}
