/*
 * Fetches a named device configuration in the background, parses it into an object given by the
 * caller, and reports the error code with the command and that same object. doTask builds the
 * request from configName and command and delegates to CommonConfigServer.getNewDevConfig, which
 * fills value in place. onPostExecute then passes the result to notifyResult.
 */
package com.mm.buss.commonmodule.config;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class QueryConfigTask extends BaseDeviceTask
{
    private String configName;
    private Object value;
    private int command;
    private QueryConfigListener listener;
    
    public interface QueryConfigListener
    {
        public void onResult(int errorCode, int command, Object value);
    }
    
    public QueryConfigTask(Device device, int command, String configName, Object value, QueryConfigListener listener)
    {
        this.command = command;
        mLoginDevice = device;
        this.configName = configName;
        this.value = value;
        this.listener = listener;
    }
    
    protected void notifyResult(Integer result)
    {
        if(listener != null)
        {
            listener.onResult(result, command, value);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        NamedCount pszCommand = new NamedCount();
        // command is sent as the request's count, which getNewDevConfig passes to the SDK as the
        // channel argument.
        pszCommand.count = command;
        pszCommand.name = this.configName;
        TaggedValue bOutBuffer = new TaggedValue();
        bOutBuffer.value = value;
        
        boolean bReturn = false;
        bReturn = CommonConfigServer.getInstance().getNewDevConfig(loginHandle.handle, pszCommand, bOutBuffer);
        if (bReturn)
        {
            return 0;
        }
        else
        {
            // tag holds the SDK's last error, or -1 when parsing failed.
            return bOutBuffer.tag;
        }
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
