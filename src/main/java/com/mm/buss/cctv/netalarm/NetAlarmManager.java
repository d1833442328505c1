/*
 * Singleton front for the net alarm tasks. queryState and applyConfig start new tasks with this
 * manager as their listener. The callbacks forward results to the single NetAlarmListener and drop
 * them when none is set.
 */
package com.mm.buss.cctv.netalarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;

public class NetAlarmManager implements QueryNetAlarmTask.QueryListener,SetNetAlarmTask.SetListener
{
    public interface NetAlarmListener
    {
        void onSetResult(int result);
        void onQueryResult(int result,LoginHandle loginHandle, Integer ioState1, Integer ioState2, CFG_NETALARMIN_INFO caps);
    }
    
    private static class SingletonHolder
    {
        private static final NetAlarmManager instance = new NetAlarmManager();
    }
    
    private NetAlarmManager()
    {
        
    }
   
    public static NetAlarmManager getInstance()
    {
        return SingletonHolder.instance;
    }
    
    /**
     * One shared slot: setListener replaces any earlier listener, and each task reports to
     * whichever is set when it completes.
     */
    private NetAlarmListener listener = null;
    
    public void setListener(NetAlarmListener listener)
    {
        this.listener = listener;
    }
    
    public void queryState(Device loginDevice, int channel)
    {
        // A fresh task on every call, since an AsyncTask instance runs only once.
        new QueryNetAlarmTask(loginDevice, channel, this).execute();
    }
    
    public void applyConfig(Device loginDevice, int channel, CFG_NETALARMIN_INFO info)
    {
        new SetNetAlarmTask(loginDevice, channel, info, this).execute();
    }
    
    @Override
    public void onSetResult(int code)
    {
        if (listener != null)
        {
            listener.onSetResult(code);
        }
    }

    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer ioState1, Integer ioState2, CFG_NETALARMIN_INFO caps)
    {
        if (listener != null)
        {
            // The login handle and both IO states are passed on exactly as the task produced them.
            listener.onQueryResult(result, loginHandle, ioState1, ioState2, caps);
        }
    }
}
