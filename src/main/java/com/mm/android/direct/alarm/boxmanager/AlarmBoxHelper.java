/*
 * Static helpers that query an alarm box through INetSDK and keep its AlarmPart records in step
 * with AlarmPartDao. loadAlarmParts builds the part list from two device queries, turning each
 * code ID into a part type and a localized name. applySceneConfig then rebuilds each part's three
 * mode bits from the scene config, using computeModeState to write a bit, while isPartInMode and
 * isModeEnabled read one. The query methods store their results in the public static fields, so
 * callers read those fields after a true return. setMmsReceiver edits mmsCfg and needs
 * queryMmsConfig to have filled it first.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_IN_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class AlarmBoxHelper {
	public static String TAG = "AlarmBoxHelper";
	/**
	 * Holds one config entry. It stays null until queryMmsConfig runs, and setMmsReceiver then
	 * edits it in place.
	 */
	public static SDKDEV_MMS_CFG[] mmsCfg;
	/**
	 * Replaced with a new object on every queryPowerStatus call, even when the query fails, so
	 * after a false return this holds an unfilled object.
	 */
	public static NET_POWER_STATUS powerState;
	/**
	 * Replaced with a new object on every querySimState call, whatever the result.
	 */
	public static NET_OUT_SIMINFO_GET_SIMSTATE simState;

	/**
	 * Returns the part's mode state with only the given mode's bit changed, and only when the old
	 * bit differs from enable. Clearing uses a mask that keeps the other two bits. Example: state
	 * 5 (home and custom), HOME disabled gives 5 & 0x03 = 1; OUTSIDE enabled then gives 1 | 0x02 =
	 * 3. The part itself is not modified.
	 */
	public static int computeModeState(AlarmBoxMode mode,AlarmPart part, boolean enable) {
		int state = part.getModeState();
		boolean oldEnable = isPartInMode(mode, part);
		switch(mode) {
		case HOME:
			if(oldEnable) {
				if(!enable) {
					state = state&0x03;
				}
			} else {
				if(enable) {
					state = state|0x04;
				}
			}
			break;
		case OUTSIDE:
			if(oldEnable) {
				if(!enable) {
					state = state&0x05;
				}
			} else {
				if(enable) {
					state = state|0x02;
				}
			}
			
			break;
		case CUSTOM:
			if(oldEnable) {
				if(!enable) {
					state = state&0x06;
				}
			} else {
				if(enable) {
					state = state|0x01;
				}
			}
			break;
		}
		return state;
	}

	/**
	 * Maps a code ID to the part type numbers that getPartTypeName understands. When emType is 2
	 * the sense method decides the type; otherwise emType alone decides.
	 */
	private static int codeIdToPartType(NET_CODEID_INFO codeid) {
		LogHelper.i("info", "codeid.emType=" + codeid.emType
						+ ",codeid.emSenseMethod=" + codeid.emSenseMethod, null);
		if (codeid.emType == 2) {
			if (codeid.emSenseMethod == 1) {
				return 4;
			}
			if (codeid.emSenseMethod == 5) {
				return 0;
			}
			if (codeid.emSenseMethod == 3) {
				return 6;
			}
			if (codeid.emSenseMethod == 6) {
				return 7;
			}
			if (codeid.emSenseMethod == 9) {
				return 11;
			}
			if (codeid.emSenseMethod == 7) {
				return 10;
			}
			if (codeid.emSenseMethod == 10) {
				return 12;
			}
			if (codeid.emSenseMethod == 4) {
				return 14;
			}
		} else {
			if (codeid.emType == 5) {
				return 5;
			}
			if (codeid.emType == 3) {
				return 3;
			}
			if (codeid.emType == 7) {
				return 8;
			}
			if (codeid.emType == 8) {
				return 13;
			}
		}
		// Any combination not matched above falls back to 0, the same type that sense method 5
		// gives.
		return 0;
	}

	/**
	 * Resolves the label through the application context, so it works without a caller context.
	 * Types with no case, such as 1 or 2, return an empty string.
	 */
	private static String getPartTypeName(int parttype) {
		String typeName = "";
		Context context = MyApplication.getInstance();
		Resources rs = context.getResources();
		switch (parttype) {
		case 0:
			typeName = rs.getString(R.string.part_detail_red);
			break;
		case 3:
			typeName = rs.getString(R.string.part_detail_remotecontrol);
			break;
		case 4:
			typeName = rs.getString(R.string.part_detail_magnetomer);
			break;
		case 5:
			typeName = rs.getString(R.string.part_detail_alarm);
			break;
		case 6:
			typeName = rs.getString(R.string.part_detail_curtain_sensor);
			break;
		case 7:
			typeName = rs.getString(R.string.push_type_urgency_button);
			break;
		case 8:
			typeName = rs.getString(R.string.part_detail_smartlock);
			break;
		case 9:
			typeName = rs.getString(R.string.part_detail_detect_area);
			break;
		case 10:
			typeName = rs.getString(R.string.part_detail_smoke_detector);
			break;
		case 11:
			typeName = rs.getString(R.string.part_detail_flood_detector);
			break;
		case 12:
			typeName = rs.getString(R.string.part_detail_triple_tech_pir_detector);
			break;
		case 13:
			typeName = rs.getString(R.string.part_detail_wireless_repeater);
			break;
		case 14:
			typeName = rs.getString(R.string.part_detail_mobile_sensor);
			break;
		}
		return typeName;
	}

	/**
	 * Keeps the text before the first colon, so "host:80" becomes "host" and "a:b:c" becomes "a".
	 * Null or colon-free input is returned unchanged.
	 */
	public static String stripPort(String str) {
		if (str != null && str.contains(":")) {
			String[] s = str.split(":");
			if (s.length > 0) {
				str = s[0];
			}
		}
		return str;
	}

	/**
	 * Returns the first name in list order that is "eth2" or "wlan0". A null or empty list, or a
	 * list with neither name, yields "eth2".
	 */
	public static String pickNetInterface(ArrayList<String> ifaceList) {
		if ((ifaceList != null) && (ifaceList.size() > 0)) {
			for (Iterator<String> iterator = ifaceList.iterator(); iterator
					.hasNext();) {
				String name = iterator.next();
				if (name.equals("eth2") || name.equals("wlan0")) {
					return name;
				}
			}
			return "eth2";
		}
		return "eth2";
	}

	/**
	 * Builds the part list in two passes, local alarm inputs first and then code IDs; each query
	 * waits up to 5000 ms. A failed first query just skips the local inputs. A code ID count of
	 * zero skips the second pass.
	 */
	public static ArrayList<AlarmPart> loadAlarmParts(Context context,
			LoginHandle login, AlarmBoxDevice alarmHost) {
		ArrayList<AlarmPart> partslist = new ArrayList<AlarmPart>();
		NET_ALARM_CHANNEL_COUNT channelcounts = new NET_ALARM_CHANNEL_COUNT();
		boolean b = INetSDK.QueryDevState(login.handle,
				80, channelcounts, 5000);
		if (b) {
			int count = channelcounts.nLocalAlarmIn;
			LogHelper.i("nxw_count", count + "", null);
			// Local inputs get serial "10000" plus the index (index 3 gives "100003"), type 9 and
			// a 1-based name such as "<type label> 4".
			for (int i = 0; i < count; i++) {
				AlarmPart part = new AlarmPart();
				part.setName("Default_Alarm");
				part.setAlarmboxsn(alarmHost.getIp());
				part.setSnName("10000" + i);
				part.setModeState(0);
				part.setChannelID(i);
				part.setPartType(9);
				String prenames = getPartTypeName(part.getPartType());
				part.setName(prenames + " " + (i + 1));
				part.setState(true);
				partslist.add(part);
			}
		}
		LogHelper.i("nxw_", "alarmInNumber" + login.alarmInNumber, null);
		LogHelper.i("nxw_", "alarmOutNumber" + login.alarmOutNumber, null);
		LogHelper.i("nxw_", "channelNumber" + login.channelNumber, null);
		NET_GET_CODEID_COUNT codecount = new NET_GET_CODEID_COUNT();
		b = INetSDK.QueryDevState(login.handle, 5484, codecount, 5000);
		LogHelper.i("info", "nCodeIDCount=" + codecount.nCodeIDCount, null);
		// The list object is sized from the count before the list query, so the count query must
		// come first.
		if (codecount.nCodeIDCount != 0) {
			NET_GET_CODEID_LIST codeidlist = new NET_GET_CODEID_LIST(
					codecount.nCodeIDCount);
			b = INetSDK.QueryDevState(login.handle, 5485, codeidlist, 5000);
			if (b) {
				NET_CODEID_INFO[] info;
				int j = (info = codeidlist.pstuCodeIDInfo).length;
				for (int i = 0; i < j; i++) {
					NET_CODEID_INFO codeid = info[i];
					AlarmPart part = new AlarmPart();
					part.setName("Default");
					part.setAlarmboxsn(alarmHost.getIp());
					try {
						LogHelper.i("info",
								"a:" + new String(codeid.szSerialNumber, "UTF-8"),
								null);
						// If UTF-8 decoding throws, the serial name stays unset and the part is
						// still added.
						part.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					part.setModeState(0);
					part.setChannelID(codeid.nChannel);
					part.setPartType(codeIdToPartType(codeid));
					String prename = getPartTypeName(part.getPartType());
					part.setName(prename);
					LogHelper.i("info",
							"codeid.bEnable=" + codeid.bEnable, null);
					part.setState(codeid.bEnable);
					// Parts that map to type 8 are built but left out of the result.
					if (codeIdToPartType(codeid) != 8) {
						partslist.add(part);
					}
				}
			}
		}
		return partslist;
	}

	/**
	 * Channels 0 through 79 are listed for each event name. All keys share the same list instance,
	 * so changing the list through one key changes it for every key.
	 */
	public static HashMap<String, ArrayList<Integer>> getAlarmEventMap() {
		HashMap<String, ArrayList<Integer>> alarmeventmap = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> channelList = new ArrayList<Integer>();
		for (int i = 0; i < 80; i++) {
			channelList.add(Integer.valueOf(i));
		}
		if (channelList.size() > 0) {
			alarmeventmap.put("AlarmLocal", channelList);
			alarmeventmap.put("RCEmergencyCall", channelList);
			alarmeventmap.put("WireLessDevLowPower", channelList);
			alarmeventmap.put("SensorAbnormal", channelList);
			alarmeventmap.put("ModuleLost", channelList);
			alarmeventmap.put("PartsSelfCheck", channelList);
			alarmeventmap.put("AreaAlarm", channelList);
			alarmeventmap.put("SystemTamper", channelList);
			alarmeventmap.put("ZoneModuleLost", channelList);
			alarmeventmap.put("ACLoss", channelList);
			alarmeventmap.put("LowSystemBattery", channelList);
		}
		return alarmeventmap;
	}

	/**
	 * Does nothing when the device is null or has no child parts. Otherwise it sets the three mode
	 * flags keyed by the device IP and then writes every part through the DAO.
	 */
	public static void saveChildDevices(SharedPreferences sharedPrefs,
			AlarmBoxDevice alarmBoxDevice) {
		if (alarmBoxDevice != null) {
			ArrayList<AlarmPart> partList = alarmBoxDevice.getChildDevices();
			if (partList != null && partList.size() != 0) {
				String prefKey = alarmBoxDevice.getIp();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(prefKey + "_has_home_mode", true);
				editor.putBoolean(prefKey + "_has_outside_mode", true);
				editor.putBoolean(prefKey + "_has_custom_mode", true);
				editor.commit();
				for (Iterator<AlarmPart> iterator = partList.iterator(); iterator
						.hasNext();) {
					AlarmPart part = iterator.next();
					AlarmPartDao.getInstance().updatePart(part);
				}
			}
		}
	}

	/**
	 * Reloads the device's child parts from the DAO and rebuilds each part's mode bits from
	 * scratch, using only the first three scenes. Example: a part on channel 4 listed in scenes
	 * with emName 2 and 8 ends with 4 | 1 = 5. Each part is saved back afterwards.
	 */
	public static void applySceneConfig(CFG_COMMGLOBAL_INFO globalconfig,
			AlarmBoxDevice alarmBoxDevice) {
		if (globalconfig != null && alarmBoxDevice != null) {
			alarmBoxDevice
					.setChildDevices((ArrayList) AlarmPartDao.getInstance()
							.getPartsExcludingTypes(alarmBoxDevice.getIp()));
			Iterator<AlarmPart> iterator = alarmBoxDevice.getChildDevices()
					.iterator();
			while (iterator.hasNext()) {
				AlarmPart part = iterator.next();
				// Reset first so that bits from an older config don't survive; computeModeState
				// only adds bits here.
				part.setModeState(0);
				for (int i = 0; i < 3; i++) {
					CFG_SCENE_INFO stuscense = globalconfig.stuScense[i];
					// An emName that matches none of the three codes is treated as HOME.
					AlarmBoxMode mode = AlarmBoxMode.HOME;
					if (stuscense.emName == 2) {
						mode = AlarmBoxMode.HOME;
					} else if (stuscense.emName == 1) {
						mode = AlarmBoxMode.OUTSIDE;
					} else if (stuscense.emName == 8) {
						mode = AlarmBoxMode.CUSTOM;
					}
					if (stuscense.nRetAlarmInChannelsCount != 0) {
						for (int j = 0; j < stuscense.nRetAlarmInChannelsCount; j++) {
							if (part.getChannelID() == stuscense.pnAlarmInChannels[j]) {
								part.setModeState(computeModeState(mode, part,
										true));
							}
						}
					}
				}
				AlarmPartDao.getInstance().updatePart(part);
			}
		}
	}

	// Mode state bits: bit 2 = home, bit 1 = outside, bit 0 = custom
	public static boolean isPartInMode(AlarmBoxMode mode, AlarmPart part) {
		// The shift picks the bit for the mode; because >> binds tighter than &, state 5 gives
		// true for HOME ((5 >> 2) & 1 = 1) and false for OUTSIDE.
		int shift = 0;
		switch (mode) {
		case OUTSIDE:
			shift = 1;
			break;
		case HOME:
			shift = 2;
			break;
		case CUSTOM:
			shift = 0;
			break;
		}
		return (part.getModeState() >> shift & 0x01) == 1;
	}

	/**
	 * Same bit test as isPartInMode, but on a raw state value rather than a part.
	 */
	public static boolean isModeEnabled(AlarmBoxMode mode, int modeState) {
		int shift = 0;
		switch (mode) {
		case OUTSIDE:
			shift = 1;
			break;
		case HOME:
			shift = 2;
			break;
		case CUSTOM:
			shift = 0;
			break;
		}
		return ((modeState >> shift & 0x01) == 1);
	}

	/**
	 * Copies each part's saved mode state from the DAO, matched by serial name. Parts with no
	 * saved row keep their current state.
	 */
	public static void restoreModeStates(SharedPreferences sharedPrefs,
			AlarmBoxDevice alarmBoxDevice) {
		if (alarmBoxDevice != null) {
			ArrayList<AlarmPart> parts = alarmBoxDevice.getChildDevices();
			if (parts != null && parts.size() != 0) {
				for (AlarmPart part : parts) {
					AlarmPart dbPart = AlarmPartDao.getInstance().getPartBySn(
							part.getSnName());
					if (dbPart != null) {
						part.setModeState(dbPart.getModeState());
					}
				}
				alarmBoxDevice.setChildDevices(parts);
			}
		}
	}

	/**
	 * Returns true on success. The result is then available in powerState.
	 */
	public static boolean queryPowerStatus(LoginHandle login) {
		powerState = new NET_POWER_STATUS();
		if (INetSDK.QueryDevState(login.handle, 338, powerState, 5000)) {
			Log.d(TAG, "queryPowerStatus power state success.");
			Log.d(TAG, "power state bEnable:" + powerState.bEnable + " nCount:" + powerState.nCount);
			return true;
		} else {
			Log.d(TAG, "queryPowerStatus power state failed."
					+ INetSDK.GetLastError());
		}
		return false;
	}

	/**
	 * Asks for SIM state with emMode 1. On success the result is in simState.
	 */
	public static boolean querySimState(LoginHandle login) {
		NET_IN_SIMINFO_GET_SIMSTATE inParam = new NET_IN_SIMINFO_GET_SIMSTATE();
		inParam.emMode = 1;
		simState = new NET_OUT_SIMINFO_GET_SIMSTATE();
		if (INetSDK.GetMobileSIMInfo(login.handle, 0x01, inParam, simState , 5000)) {
			Log.d(TAG, "GetMobileSIMInfo success.");
			Log.d(TAG, "SIM state:" + simState.emMode);
			return true;
		} else {
			Log.d(TAG,"GetMobileSIMInfo failed." + INetSDK.GetLastError());
		}
		return false;
	}

	/**
	 * Lists the network interfaces, picks one name with pickNetInterface, then asks for that
	 * interface's link status. The method returns true only if both queries succeed and the link
	 * reports bWorking.
	 */
	public static boolean checkNetStatus(LoginHandle login) {
		// Up to 64 interface slots are allocated, and each must hold an object before the query
		// fills it.
		SDKDEV_NETINTERFACE_INFO[] netInfs = new SDKDEV_NETINTERFACE_INFO[64];
		for (int i = 0; i < netInfs.length; i++) {
			netInfs[i] = new SDKDEV_NETINTERFACE_INFO();
		}
		Integer ret = new Integer(0);
		if (INetSDK.QueryDevStateEx(login.handle, 0x45, netInfs, 5000, ret)) {
			Log.d(TAG, "网卡个数:" + ret.intValue());
			//pick eth/wlan name
			ArrayList<String> ifaceList = new ArrayList<String>();
			// Only the count reported in ret is read. Trimmed names are de-duplicated before
			// picking.
			for (int i = 0; i < ret.intValue(); i++) {
				String ifaceName = new String(netInfs[i].szName).trim();
				if (!ifaceList.contains(ifaceName)) {
					ifaceList.add(ifaceName);
				}
			}
			String ifaceName = pickNetInterface(ifaceList);

			NET_IN_NETAPP_LINK_STATUS linkStatus = new NET_IN_NETAPP_LINK_STATUS();
			Integer len = new Integer(0);
			// The chosen name's bytes go into the start of szEthName; a name longer than that
			// buffer would not fit.
			System.arraycopy(ifaceName.getBytes(), 0, linkStatus.szEthName, 0, ifaceName.getBytes().length);
			NET_OUT_NETAPP_LINK_STATUS outputLinkStatus = new NET_OUT_NETAPP_LINK_STATUS();
			if (INetSDK.QueryNetStat(login.handle, 0x01, linkStatus,
					outputLinkStatus, len, 5000)) {
				Log.d(TAG, "QueryNetStat success.");
				Log.d(TAG, "bWorking:" + outputLinkStatus.bWorking
						+ " bIPConflict:" + outputLinkStatus.bIPConflict);
				if (outputLinkStatus.bWorking) {
					return true;
				}
			} else {
				Log.d(TAG, "QueryNetStat failed." + INetSDK.GetLastError());
			}
		} else {
			Log.d(TAG, "QueryDevState failed." + INetSDK.GetLastError());
		}
		return false;
	}

	/**
	 * Replaces mmsCfg with a fresh single-entry array and fills it from the device. Returns true
	 * on success, and mmsCfg then holds the current config.
	 */
	public static boolean queryMmsConfig(LoginHandle login) {
		mmsCfg = new SDKDEV_MMS_CFG[1];
		mmsCfg[0] = new SDKDEV_MMS_CFG();
		Integer ret = new Integer(0);
		if (INetSDK.GetDevConfig(login.handle, 0x28, -1, mmsCfg, ret, 5000)) {
			Log.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + mmsCfg[0].dwEnable + " type:" + mmsCfg[0].byType + " title:" + new String(mmsCfg[0].SZTitle).trim());
			return true;
		} else {
			Log.d(TAG, "GetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
		}
		return false;
	}

	/**
	 * Adds phoneNum as the next receiver in mmsCfg, enables the config, zero-fills the title,
	 * writes it to the device and reads it back. It returns true only if both the write and the
	 * re-read succeed. queryMmsConfig must have run first.
	 */
	public static boolean setMmsReceiver(LoginHandle login, byte[] phoneNum) {
		// Refuses when every receiver slot is used or the number is longer than the next slot.
		// Example: with dwReceiverNum 2 the number goes into slot 2 and the count becomes 3.
		if (mmsCfg[0].dwReceiverNum >= mmsCfg[0].SZReceiver.length
				|| phoneNum.length > mmsCfg[0].SZReceiver[mmsCfg[0].dwReceiverNum].length) {
			Log.d(TAG, "setMmsReceiver no free slot or number too long.");
			return false;
		}
		mmsCfg[0].dwEnable = 1;
		System.arraycopy(phoneNum, 0, mmsCfg[0].SZReceiver[mmsCfg[0].dwReceiverNum], 0, phoneNum.length);
		++mmsCfg[0].dwReceiverNum;
		Arrays.fill(mmsCfg[0].SZTitle, (byte)0x00);
		java.lang.System.arraycopy("".getBytes(), 0, mmsCfg[0].SZTitle, 0, "".getBytes().length);
		Integer ret = new Integer(0);
		if(INetSDK.SetDevConfig(login.handle, 0x28, -1, mmsCfg, 5000)) {
			// Re-reading refreshes mmsCfg with what the device actually stored.
			if(INetSDK.GetDevConfig(login.handle, 0x28, -1, mmsCfg, ret, 5000)) {
				Log.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + mmsCfg[0].dwEnable + " type:" + mmsCfg[0].byType + " title:" + new String(mmsCfg[0].SZTitle).trim());
				return true;
			}
		} else {
			Log.d(TAG, "SetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
		}
		return false;
	}

	/**
	 * Each constant maps to one bit of a part's mode state through isPartInMode and
	 * computeModeState.
	 */
	public static enum AlarmBoxMode {
		OUTSIDE, HOME, CUSTOM;
	}
}
