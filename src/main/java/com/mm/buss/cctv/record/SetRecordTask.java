/*
 * Writes a CFG_RECORD_INFO given by the caller as the "Record" configuration of one channel, in
 * the background, and reports the error code to a listener. The base task supplies the login
 * handle, and doTask delegates to RecordConfigApi.setRecordConfig. onPostExecute forwards the
 * code, 0 on success, through notifyResult.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class SetRecordTask extends BaseDeviceTask
{
    private int channel;
    private CFG_RECORD_INFO recordInfo;
    
    private SetRecordListener listener;
    
    public interface SetRecordListener{
        public void onResult(int errorCode);
    }
    
    public SetRecordTask(Device device, int channel, CFG_RECORD_INFO recordInfo, SetRecordListener listener)
    {
        mLoginDevice = device;
        this.channel = channel;
        // The object is kept by reference, so whatever the caller changes in it before the
        // background step runs is what gets written.
        this.recordInfo = recordInfo;
        this.listener = listener;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        return RecordConfigApi.getInstance().setRecordConfig(loginHandle.handle, channel, recordInfo);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
