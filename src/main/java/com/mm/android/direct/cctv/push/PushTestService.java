/*
 * Test service that feeds a simulated call-not-answered push message into the app's push handling,
 * for a device chosen in preferences. onCreate reads deviceId from the "simlutePush" preferences
 * and, when the id is positive, sets running and posts message 0x1001 two seconds later.
 * tickHandler then looks up the device, builds the push string and passes it to PushDataCenter for
 * CCTV or to DoorPushHandler for DOOR. onDestroy clears running, removes any pending message and
 * drops the static instance.
 */
package com.mm.android.direct.cctv.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.c2dm.DoorPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushDataCenter;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.sql.Date;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat"})
public class PushTestService extends Service{
	
	// Static state shared with other code; the handler also checks running, so a message handled
	// after onDestroy does nothing.
	public static PushTestService instance = null;
	public static boolean running = false;
	private PUSH_RESOURCE resource = PUSH_RESOURCE.CCTV;
	private int deviceId = -1;
	private int pushIndex = 0;
	private String pushChannel = "2";
	private Context context;
	private int tickCount = 0;
	
	public static enum PUSH_RESOURCE{
		CCTV,
		DOOR
	}
	
	
	// Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone.
	protected String currentTimeString() {

		long currenttime = System.currentTimeMillis();
		Date currentDate = new Date(currenttime);
		java.text.SimpleDateFormat dateformat = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String timeString = dateformat.format(currentDate);
		return timeString;
	}
	private Handler tickHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1001:
			{// 推送数据定时器

				if (!running)
				{
					return;
				}
				String deviceName = null;
				String uid = null;;
								
				switch(resource)
				{
				case CCTV:
				{
					Device obj = DeviceDbManager.getInstance().getDeviceById3(deviceId);
					if (null == obj)
					{
						return;
					}
					uid = obj.getUid();
					deviceName = obj.getDeviceName();
					break;
				}
				case DOOR:
				{
					DoorDevice obj = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);
					if (null == obj)
					{
						return;
					}
					uid = obj.getUid();
					deviceName = obj.getDeviceName();
					break;
				}
				default:
					break;
				}
				
				// Fields are joined with "::"; for device Cam with uid U1 on the first tick the
				// string reads <Cam>, the label and 0, then
				// ::U1::0::CallNoAnswered::time::0::2::0::0::||{EventDetail:{CallId:2}}. The ":" +
				// ":0" after the time gives the same separator.
				String pushData = "<"+deviceName+">模拟推送" + tickCount +"::" + uid +"::"+pushIndex+"::CallNoAnswered::"+currentTimeString()+":"
						+ ":0::"+pushChannel+"::0::0" + "::||{EventDetail:{CallId:2}}";
				if(resource==PUSH_RESOURCE.CCTV)
				{
					PushDataCenter.getInstance().handleMessage(context, pushData);
				}
				else
				{
					DoorPushHandler.getInstance().handleMessage(context, pushData);
				}
				
				// tickCount numbers each simulated push; handling does not post another 0x1001, so
				// each further push needs a new post.
				tickCount++;
				break;
			}
			default:
			{
				break;
			}
			}
		};
	};
	
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        SharedPreferences sp = getSharedPreferences("simlutePush", MODE_PRIVATE);
        deviceId = sp.getInt("deviceId", -1);
        // Only a stored id above 0 starts the simulation; the default of -1 leaves the service
        // idle.
        if(deviceId>0)
        {
        	running = true;
        	tickHandler.sendEmptyMessageDelayed(0x1001, 2*1000);
        }
        LogHelper.i("PushTestService", "PushTestService->onCreate,devID=" + deviceId, null);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogHelper.i("PushTestService", "PushTestService->onDestroy", null);
		running = false;
		tickHandler.removeMessages(0x1001);
		
		if(instance!=null) {
            instance = null;
        }
	}

}
