/*
 * Asks the device for the encode capabilities of one channel, using an encode configuration the
 * caller already holds, and reports them through CapabilitiesCallback. doTask hands the login
 * handle to EncodeManager2.getEncodeCapabilities, which fills the VideoStandar and
 * EncodeCapabilities objects made in the constructor. onPostExecute then passes those same
 * objects, the caller's configuration and the result code to the listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

public class EncodeCapabilitiesTask extends BaseDeviceTask{
    private int channelId;
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;
    private VideoStandar videoStandard;
    private CapabilitiesCallback listener;

    public EncodeCapabilitiesTask(Device device, int chnId, CFG_ENCODE_INFO encFmt, CapabilitiesCallback listener) {
        super();
        channelId = chnId;
        mLoginDevice = device;
        // The caller's object is kept, not copied, so any frame rates lowered by the capability
        // query also change the caller's configuration.
        encodeInfo = encFmt;
        capabilities = new EncodeCapabilities();
        videoStandard = new VideoStandar();
        this.listener = listener;
    }

    protected void notifyResult(final Integer result) {
        // With no listener the result is simply dropped.
        if (listener != null) {
            listener.onCapabilitiesLoaded(result, channelId, encodeInfo, capabilities, videoStandard);
        }
    }

    @Override
    protected Integer doTask(LoginHandle arg0, String... arg1) {
        return EncodeManager2.getInstance().getEncodeCapabilities(arg0.handle, channelId,  videoStandard, encodeInfo, capabilities);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public interface CapabilitiesCallback {
        void onCapabilitiesLoaded(final int result, int chnId, CFG_ENCODE_INFO encFmt, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar);
    }

}
