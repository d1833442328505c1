/*
 * Singleton that logs in to a device, runs a NetAlarm config request through CommonConfigServer
 * for one channel, and returns 0 or an error code. The caller's CFG_NETALARMIN_INFO is handed to
 * the request inside a TaggedValue.
 */
package com.mm.buss.cctv.netalarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class NetAlarmHelper
{
    private NetAlarmHelper()
    {
    }
    
    private static class SingletonHolder
    {
        private static final NetAlarmHelper instance = new NetAlarmHelper();
    }
    
    public static NetAlarmHelper getInstance()
    {
        return SingletonHolder.instance;
    }
    
    /**
     * When the handle is 0, returns the login's errorCode without a config call. Otherwise it
     * releases the login, then returns 0 on success or value.tag on failure.
     */
    public int applyNetAlarm(CFG_NETALARMIN_INFO info, Device loginDevice, int channel)
    {
        int ret;
        LoginHandle loginHandle = LoginModule.getInstance().login(loginDevice);
        if (loginHandle.handle == 0)
            return loginHandle.errorCode;
        
        NamedCount nc = new NamedCount();
        nc.name = "NetAlarm";
        // The channel travels in the count field of the NamedCount, next to the NetAlarm name.
        nc.count = channel;
        TaggedValue value = new TaggedValue();
        value.value = info;
        boolean b = CommonConfigServer.getInstance().getNewDevConfig(loginHandle.handle, nc, value);
        
        // The release comes before the result is examined, since only b and value are needed after
        // the call.
        LoginManager.instance().release(String.valueOf(loginDevice.getId()));
        if (b)
            ret = 0;
        else
            ret = value.tag;
        return ret;
    }
}
