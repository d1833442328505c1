/*
 * Builds a list of wireless gateways for the device and hands it to a listener. When queryRemote
 * is set, it asks the device which channels support a wireless gateway and adds one item, named
 * from nameBase, for each supporting channel. When includeDefault is set, it then appends a single
 * default item named from defaultName. The result code is always 0, so a failed remote query only
 * shows up as missing items.
 */
package com.mm.buss.cctv.wireless;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

import java.util.LinkedList;
import java.util.List;

/**
 * 无线网关列表
 */
public class GatewayListTask extends BaseDeviceTask {

	public interface GatewayResultListener {
		public void onResult(int errorId, List<com.mm.entity.GatewayItem> gateways);
	}

	private GatewayResultListener listener;
	private String defaultName;
	private String nameBase;	
	private List<com.mm.entity.GatewayItem> gateways = new LinkedList<com.mm.entity.GatewayItem>();
	private boolean includeDefault;
	private boolean queryRemote;

	public GatewayListTask(Device dev, String defaultName, String nameBase, boolean includeDefault, boolean queryRemote, GatewayResultListener l) {
		mLoginDevice = dev;
		this.includeDefault = includeDefault;
		this.queryRemote = queryRemote;
		this.listener = l;
		this.defaultName = defaultName;
		this.nameBase = nameBase;
	}

	protected void notifyResult(Integer result) {
		if (listener != null)
			listener.onResult(result, gateways);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		if (queryRemote) {
			NET_IN_GET_REMOTELOWRATEWPAN_CAPS pstIn = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
			// Every channel is asked about, numbered 0 to getChannelCount() - 1 in the loop below.
			pstIn.nChannelCount = mLoginDevice.getChannelCount();

			for (int i = 0; i < mLoginDevice.getChannelCount(); i++) {
				pstIn.stChannels[i] = i;
			}

			NET_OUT_GET_REMOTELOWRATEWPAN_CAPS pstOut = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();

			if (INetSDK.GetRemoteLowRateWPANCaps(handle.handle, pstIn, pstOut, 5000)) {
				for (int i = 0; i < pstOut.nRetChannelCount; i++) {
					// 远程低速无线能力
					if (pstOut.stCaps[i].bSupportWirelessGateway) {
						// The id is the zero-based channel index, while the name uses a two-digit
						// one-based number. For example, index 4 with nameBase "GW" gives id "4"
						// and name "GW05". The third argument is 0 here and 1 for the default
						// entry.
						gateways.add(new com.mm.entity.GatewayItem(i + "", String.format(nameBase + "%02d", i + 1),0));
					}
				}
			}
		}

		if (includeDefault) {
			// The default entry always has id "0" and name suffix "01" and comes after any remote
			// entries. Its id can therefore equal that of a remote entry for channel 0.
			gateways.add(new com.mm.entity.GatewayItem("0", defaultName+"01",1));
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
