/*
 * Collects the alarm outputs of up to four extension alarm boxes. For each box, the task asks for
 * its capabilities, and then reads the config of every output the box reports. Outputs get global
 * numbers of box*6+output. Each config is wrapped in an AlarmboxAlarmOutInfo and added to
 * exAlarmOutputs. The listener receives the result code and that list after execution.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

import java.util.ArrayList;

public class ExAlarmBoxQueryTask extends BaseDeviceTask{

	private ArrayList<AlarmboxAlarmOutInfo>exAlarmOutputs;
	private ExAlarmBoxQueryListener listener;
	
	public ExAlarmBoxQueryTask(Device device, ExAlarmBoxQueryListener listener) {
		super();
		this.listener = listener;
		this.mLoginDevice = device;
		this.exAlarmOutputs = new ArrayList<AlarmboxAlarmOutInfo>();
	}

	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onExAlarmOutputQueried(result, this.exAlarmOutputs);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		
		// BOXMAX limits the scan to box indexes 0 to 3. BOXOUT is the stride of six output numbers
		// per box used to build global output numbers.
		final int BOXMAX = 4;
		final int BOXOUT = 6;
		final int DEFAULT_DATA_LEN = 1024;

		for (int i = 0; i < BOXMAX; i++) {
			CFG_CAP_EXALARMBOX_INFO stuCalarmBoxInfo = new CFG_CAP_EXALARMBOX_INFO();
			
			String szCommand = "alarm.getExAlarmBoxCaps";
	        char[] szBuffer = new char[DEFAULT_DATA_LEN];
	        Integer error_ = new Integer(0);

			// The box index is passed as the query's channel. If the query or the parse fails for
			// one box, that box is skipped and the rest are still tried.
			if (!INetSDK.QueryNewSystemInfo(handle.handle, szCommand, i, szBuffer, error_, 5000)) {
				 LogHelper.d("blue", "QueryNewSystemInfo Failed!", null);
				 continue;
			 }
			
			if (!INetSDK.ParseData(szCommand, szBuffer, stuCalarmBoxInfo, null)) {
				LogHelper.d("blue", "ParseData Failed!", null);
				continue;
			 }
			
			LogHelper.d("blue", ("扩展报警模块：" + i), null);
			LogHelper.d("blue", ("扩展报警模块输入个数：" + stuCalarmBoxInfo.nAlarmInCount), null);
			LogHelper.d("blue", ("扩展报警模块输出个数：" + stuCalarmBoxInfo.nAlarmOutCount), null);
			  
			 //ExAlarmBox输出信息 
             for(int j = 0; j < stuCalarmBoxInfo.nAlarmOutCount; j++) { 
         		NamedCount named = new NamedCount();
        		named.name = "ExAlarmOut";
        		// Outputs are numbered globally across boxes. For example, box i=2 with output j=3
        		// gives 2*6+3 = 15.
        		named.count = i * BOXOUT + j;
        		TaggedValue tagged = new TaggedValue();
        		tagged.value = new CFG_EXALARMOUTPUT_INFO();
        		// Unlike a failed capability query, a failed config read stops the whole task with
        		// the SDK's last error. Outputs added before that point stay in the list and are
        		// still passed to the listener.
        		if (!CommonConfigServer.getInstance().getNewDevConfig(handle.handle, named, tagged)) {
        			 LogHelper.d("blue", "GetDevConfig failed!", null);
        			 return INetSDK.GetLastError(); 
        		}
        		CFG_EXALARMOUTPUT_INFO stu = (CFG_EXALARMOUTPUT_INFO)tagged.value;
        		
        		LogHelper.d("blue", ("报警通道名称 : " + new String(stu.szChnName).trim()), null);
        		LogHelper.d("blue", ("输出模式 : " + stu.nOutputMode), null);
        		
				AlarmboxAlarmOutInfo alarmboxAlarmOutInfo = new AlarmboxAlarmOutInfo();
        		alarmboxAlarmOutInfo.setExalarmoutput_info(stu);
        		// The stored number matches the count used to fetch this config, so a caller can
        		// address the same output again.
        		alarmboxAlarmOutInfo.setNum(i * BOXOUT + j);
        		exAlarmOutputs.add(alarmboxAlarmOutInfo);
             } 
        }
        
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		notifyResult(result);
	}
	
	public interface ExAlarmBoxQueryListener{
        
        public void onExAlarmOutputQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> mTemAlarmboxAlarmOutInfos);
        
	}
}
