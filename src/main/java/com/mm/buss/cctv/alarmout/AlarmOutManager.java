/*
 * Serves as one shared entry point for alarm output work. Each query or set method starts a new
 * task with this manager as its callback, and every task callback is passed on to the single
 * AlarmOutListener held here. The device id that the query tasks report is dropped on the way.
 * Results go to whichever listener is set when a task finishes, and are dropped if none is set.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.lorvirio.db.Device;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;

public class AlarmOutManager implements AlarmControlSetTask.AlarmControlSetListener, TriggerModeQueryTask.TriggerModeQueryListener, AlarmControlQueryTask.AlarmControlQueryListener, ExAlarmBoxQueryTask.ExAlarmBoxQueryListener, AlarmHornQueryTask.AlarmHornQueryListener, TriggerModeSetTask.TriggerModeSetListener {
	
	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	private static AlarmOutManager instance = null;
	
    /**
     * Only one listener is held, and setListener replaces it, so only the most recently set
     * receiver gets results.
     */
    private AlarmOutListener listener = null;

    /**
     * Mirrors the task listeners without the device id, so a receiver cannot tell which device a
     * result came from when several tasks run at once.
     */
    public interface AlarmOutListener {

		public void onAlarmControlQueried(int errorCode,ALARM_CONTROL[] mTempALARM_CONTROL);
        
        public void onTriggerModeQueried(int errorCode,TRIGGER_MODE_CONTROL[] mTempTRIGGER_MODE_CONTROL);
        
        public void onExAlarmOutputQueried(int errorCode,ArrayList<AlarmboxAlarmOutInfo> mTemAlarmboxAlarmOutInfos);
        
        public void onAlarmHornQueried(int errorCode,ArrayList<AlarmHornInfo> mTemAlarmHornInfos);
        
        public void onAlarmControlSet(int errorCode,ALARM_CONTROL[] mTempALARM_CONTROL);
        
        public void onTriggerModeSet(int errorCode,TRIGGER_MODE_CONTROL[] mTempTRIGGER_MODE_CONTROL);
	}
    
    public static AlarmOutManager getInstance() {
		if (instance == null) {
			instance = new AlarmOutManager();
		}
		return instance;
	}
    

	@Override
	public void onAlarmControlQueried(int errorCode, int deviceID,
			ALARM_CONTROL[] mTempALARM_CONTROL) {
		if (listener != null) {
			listener.onAlarmControlQueried(errorCode, mTempALARM_CONTROL);
		}
		
	}

	@Override
	public void onTriggerModeQueried(int errorCode, int deviceID,
			TRIGGER_MODE_CONTROL[] mTempTRIGGER_MODE_CONTROL) {
		if (listener != null) {
			listener.onTriggerModeQueried(errorCode, mTempTRIGGER_MODE_CONTROL);
		}
	}

	@Override
	public void onExAlarmOutputQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> mTemAlarmboxAlarmOutInfos) {
		if (listener != null) {
			listener.onExAlarmOutputQueried(errorCode, mTemAlarmboxAlarmOutInfos);
		}
	}

	@Override
	public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> mTemAlarmHornInfos) {
		if (listener != null) {
			listener.onAlarmHornQueried(errorCode, mTemAlarmHornInfos);
		}
	}

	
	@Override
	public void onAlarmControlSet(int errorCode,ALARM_CONTROL[] mTempALARM_CONTROL) {
		if (listener != null) {
			listener.onAlarmControlSet(errorCode, mTempALARM_CONTROL);
		}
	}

	@Override
	public void onTriggerModeSet(int errorCode,TRIGGER_MODE_CONTROL[] mTempTRIGGER_MODE_CONTROL) {
		if (listener != null) {
			listener.onTriggerModeSet(errorCode, mTempTRIGGER_MODE_CONTROL);
			
		}
	}

	
	
	public void setListener(AlarmOutListener listener) {
		this.listener = listener;
	}
    	
	
	
	/**
	 * 查询IO输出状态
	 * @param device
	 */
	public void queryAlarmControl(Device device){
		// Tasks are not tracked or cancelled here; each call starts an independent task even if
		// one for the same device is still running.
		new AlarmControlQueryTask(device, this).execute();
	}
	
	/**
	 * 查询无线报警声光信息
	 */
	public void queryAlarmHorns(Device device,String mName){
		// mName becomes the prefix of each horn name and is followed by the two-digit channel
		// number.
		new AlarmHornQueryTask(device, mName, this).execute();
	}
	
	
	/**
	 * 设置报警输出控制状态
	 */
	public void setAlarmControl(Device device,ALARM_CONTROL[] ctrState){
		new AlarmControlSetTask(device, ctrState, this).execute();
	}
	
	
	/**
	 * 设置TriggerMode
	 */
	public void setTriggerMode(Device device,TRIGGER_MODE_CONTROL[] triState){
		new TriggerModeSetTask(device, triState, this).execute();
	}
	
	
	
	public void queryTriggerModes(Device device){
		new TriggerModeQueryTask(device, this).execute();
	}
	
	
	
	public void queryExAlarmBoxes(Device device){
		new ExAlarmBoxQueryTask(device, this).execute();
	}
	
	
}
