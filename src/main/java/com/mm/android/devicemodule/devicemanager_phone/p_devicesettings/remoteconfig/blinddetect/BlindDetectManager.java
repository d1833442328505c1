/*
 * Holds one shared instance whose setters each write one field of a passed CFG_SHELTER_INFO or of
 * its event handler, and do nothing when the config is null. requestConfig and saveConfig pass the
 * device, channel and callback on to ShelterManager, so results reach the callback rather than
 * coming back as return values.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.buss.cctv.shelter.ShelterManager;
import com.mm.buss.cctv.shelter.ShelterQueryTask;
import com.mm.buss.cctv.shelter.ShelterSetTask;
import com.lorvirio.db.Device;
import com.mm.logic.utility.BitMaskUtils;

public class BlindDetectManager {

	private static BlindDetectManager instance;

	/**
	 * Created on the first call and kept in a static field from then on.
	 */
	public static BlindDetectManager getInstance() {
		if (instance == null) {
			instance = new BlindDetectManager();
		}
		return instance;
	}

	public void setRecordLatch(CFG_SHELTER_INFO shelterInfo, int nRecordLatch) {
		if (shelterInfo != null) {
			shelterInfo.stuEventHandler.nRecordLatch = nRecordLatch;
		}
	}

	public void setEnable(CFG_SHELTER_INFO shelterInfo, boolean bEnable) {
		if (shelterInfo != null) {
			shelterInfo.bEnable = bEnable;
		}
	}

	/**
	 * Sets abRecordMask to true for any non-null config, even when the index list is empty;
	 * setAlarmOutMask does the same with abAlarmOutMask.
	 */
	public void setRecordMask(CFG_SHELTER_INFO shelterInfo, int[] indexs) {
		if (shelterInfo != null) {
			BitMaskUtils.indexesToMask(indexs, shelterInfo.stuEventHandler.dwRecordMask);
			shelterInfo.stuEventHandler.abRecordMask = true;
		}
	}

	public void setTimeSection(CFG_SHELTER_INFO shelterInfo, CFG_TIME_SECTION[][] cfg_time_section) {
		if (shelterInfo != null) {
			// Stores the given array reference itself, so later changes to that array also change
			// the config.
			shelterInfo.stuTimeSection = cfg_time_section;
		}
	}

	/**
	 * There is no null check here; the config goes straight to ShelterManager.
	 */
	public void saveConfig(Device device, int channelNum, CFG_SHELTER_INFO shelterInfo, ShelterSetTask.Callback callback) {
		ShelterManager.getInstance().setShelter(device, channelNum, shelterInfo, callback);
	}

	public void requestConfig(Device device, int channelNum, ShelterQueryTask.Callback callback) {
		ShelterManager.getInstance().queryShelter(device, channelNum, callback);
	}

	public void setAlarmOutLatch(CFG_SHELTER_INFO shelterInfo, int nAlarmOutLatch) {
		if (shelterInfo != null) {
			shelterInfo.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
		}
	}

	public void setRecordEnable(CFG_SHELTER_INFO shelterInfo, boolean bRecordEnable) {
		if (shelterInfo != null) {
			shelterInfo.stuEventHandler.bRecordEnable = bRecordEnable;
		}
	}

	public void setAlarmOutMask(CFG_SHELTER_INFO shelterInfo, int[] indexs) {
		if (shelterInfo != null) {
			BitMaskUtils.indexesToMask(indexs, shelterInfo.stuEventHandler.dwAlarmOutMask);
			shelterInfo.stuEventHandler.abAlarmOutMask = true;
		}
	}

	public void setAlarmOutEnable(CFG_SHELTER_INFO shelterInfo, boolean bAlarmOutEn) {
		if (shelterInfo != null) {
			shelterInfo.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
		}
	}

	public void setSnapshotEnable(CFG_SHELTER_INFO shelterInfo, boolean bSnapshotEn) {
		if (shelterInfo != null) {
			shelterInfo.stuEventHandler.bSnapshotEn = bSnapshotEn;
		}
	}
}
