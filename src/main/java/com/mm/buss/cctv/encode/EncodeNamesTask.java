/*
 * Loads channel titles from the device, then one channel's encode configuration and capabilities,
 * and returns all of them through NamesCallback. doTask fills a new channelNames list first, then
 * reads encodeInfo and, only if that succeeds, queries capabilities against it. onPostExecute
 * passes the result code, the holders from the constructor and the names to the listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.cctv.channeltitle.ChannelTitleReader;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeNamesTask extends BaseDeviceTask{
	 private int channelId;
	    private CFG_ENCODE_INFO encodeInfo;
	    private EncodeCapabilities capabilities;
	    private VideoStandar videoStandard;
	    private ArrayList<String> channelNames;
	    private NamesCallback listener;
	    public EncodeNamesTask(Device device, int chnId, NamesCallback listener) {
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
	            listener.onConfigLoaded(result, channelId, encodeInfo, capabilities, videoStandard, channelNames);
	        }
	    }

	    @Override
	    protected Integer doTask(LoginHandle arg0, String... arg1) {
	    	// A new list is made on each run, so names from an earlier run are not kept; the field
	    	// is null until doTask runs.
	    	channelNames = new ArrayList<String>();
	    	// The outcome of the title load does not affect the result code, which only the encode
	    	// steps decide; names already loaded still reach the callback when those steps fail.
	    	ChannelTitleReader.getInstance().loadChannelTitles(arg0, -1, channelNames);
	    	int result = EncodeManager2.getInstance().getEncodeConfig(arg0.handle, channelId, encodeInfo);
	    	// A failed configuration read is returned unchanged, and the capabilities stay empty.
	    	if(result != 0){
	    		return result;
	    	}else{
	    		return EncodeManager2.getInstance().getEncodeCapabilities(arg0.handle, channelId,  videoStandard, encodeInfo, capabilities);
	    	}
	    	
	    }

	    @Override
	    protected void onPostExecute(Integer result) {
	        notifyResult(result);
	    }

	    public interface NamesCallback {
	        void onConfigLoaded(final int result, 
	        		int chnId, 
	        		CFG_ENCODE_INFO encFmt, 
	        		EncodeCapabilities encodeCapabilities, 
	        		VideoStandar videoStandar,
	        		ArrayList<String> channelNames);
	    }
}
