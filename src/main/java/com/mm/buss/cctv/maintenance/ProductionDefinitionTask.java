/*
 * Reads a device's production definition in the background and passes its bRainBrushControl value
 * to a listener, together with a View given by the caller. doTask stores the value in a field, and
 * onPostExecute hands it over through notifyResult. The View is carried unchanged from the
 * constructor to the callback.
 */
package com.mm.buss.cctv.maintenance;

import android.view.View;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class ProductionDefinitionTask extends BaseDeviceTask
{
    private ProductionDefinitionListener listener;
    private Object rainBrushControl;
    private View view;
    
    public interface ProductionDefinitionListener
    {
        public void onResult(int errorCode, Object rainBrushControl, View view);
    }
    
    public ProductionDefinitionTask(Device device, ProductionDefinitionListener listener, View view)
    {
        mLoginDevice = device;
        this.listener = listener;
        this.view = view;
    }
    
    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result, rainBrushControl, view);
        }
    }
    
    /* (非 Javadoc)
     * @see com.mm.buss.commonmodule.task.BaseDeviceTask#doTask(com.mm.Component.Login.LoginHandle, java.lang.String[])
     */
    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params)
    {
        // On failure rainBrushControl stays null and the result is the SDK's last error. On
        // success the result is 0.
        int result = 0;
        SDK_PRODUCTION_DEFNITION defnition = new SDK_PRODUCTION_DEFNITION();
        
        if (INetSDK.QueryProductionDefinition(loginHandle.handle, defnition, 5000))
        {
            rainBrushControl = defnition.bRainBrushControl;
        }
        else
        {
            result = INetSDK.GetLastError();
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }
}
