/*
 * Reads a channel's current encode configuration from the device, then its encode capabilities,
 * and returns both through ConfigCallback. The constructor creates empty holders. doTask fills
 * encodeInfo first, because the capability query packs that configuration into its request, and
 * then fills videoStandard and capabilities. onPostExecute passes all three holders and the result
 * code to the listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

public class EncodeConfigTask extends BaseDeviceTask{
    private int channelId;
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;
    private VideoStandar videoStandard;
    private ConfigCallback listener;
    public EncodeConfigTask(Device device, int chnId, ConfigCallback listener) {
        super();
        channelId = chnId;
        mLoginDevice = device;
        this.listener = listener;
        encodeInfo = new CFG_ENCODE_INFO();
        videoStandard = new VideoStandar();
        capabilities = new EncodeCapabilities();
    }

    protected void notifyResult(final Integer result) {
        if (listener != null) {
            listener.onConfigLoaded(result, channelId, encodeInfo, capabilities, videoStandard);
        }
    }

    @Override
    protected Integer doTask(LoginHandle arg0, String... arg1) {
    	int result = EncodeManager2.getInstance().getEncodeConfig(arg0.handle, channelId, encodeInfo);
    	// A failed configuration read is returned unchanged and the capability query is skipped,
    	// so the holders the callback receives may still be empty.
    	if(result != 0){
    		return result;
    	}else{
    		// A result of zero here means both steps succeeded.
    		return EncodeManager2.getInstance().getEncodeCapabilities(arg0.handle, channelId,  videoStandard, encodeInfo, capabilities);
    	}
    	
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public interface ConfigCallback {
        void onConfigLoaded(final int result, int chnId, CFG_ENCODE_INFO encFmt, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar);
    }

}
