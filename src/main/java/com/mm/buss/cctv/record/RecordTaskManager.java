/*
 * Starts record-configuration reads and writes as background tasks from one shared instance. Each
 * call creates a new task and executes it immediately. The call therefore returns at once, and the
 * result reaches the given listener later through the task's onPostExecute on the main thread.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.lorvirio.db.Device;

public class RecordTaskManager
{
    private static RecordTaskManager instance;
    
    public static RecordTaskManager getInstance()
    {
        if (null == instance)
        {
            instance = new RecordTaskManager();
        }
        return instance;
    }
    
    public void setRecord(Device device, int channel, CFG_RECORD_INFO recordInfo, SetRecordTask.SetRecordListener listener)
    {
        SetRecordTask task = new SetRecordTask(device, channel, recordInfo, listener);
        task.execute();
    }
    
    public void getRecord(Device device, int channel, GetRecordTask.GetRecordListener listener)
    {
        GetRecordTask task = new GetRecordTask(device, channel, listener);
        task.execute();
    }
    
}
