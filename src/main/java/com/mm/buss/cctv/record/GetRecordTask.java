/*
 * Reads the "Record" configuration of one channel in the background into a CFG_RECORD_INFO that
 * the task creates itself. It then returns that same object to the listener together with the
 * error code. The work is delegated to RecordConfigApi.getRecordConfig, which fills recordInfo in
 * place, so the object's contents are meaningful only when the code is 0.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class GetRecordTask extends BaseDeviceTask
{
    private int channel;
    private CFG_RECORD_INFO recordInfo;
    
    private GetRecordListener listener;
    
    public interface GetRecordListener{
        public void onResult(int errorCode, CFG_RECORD_INFO recordInfo);
    }
    
    public GetRecordTask(Device device, int channel, GetRecordListener listener)
    {
        mLoginDevice = device;
        this.channel = channel;
        this.listener = listener;
        recordInfo = new CFG_RECORD_INFO();
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result, recordInfo);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        return RecordConfigApi.getInstance().getRecordConfig(loginHandle.handle, channel, recordInfo);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
