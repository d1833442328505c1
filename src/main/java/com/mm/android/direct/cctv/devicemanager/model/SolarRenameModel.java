/*
 * Renames one solar controller inside a background task and reports the outcome through a Handler.
 * It reads the device's controller site configuration, overwrites the name of the entry whose
 * trimmed ID equals the item's, and writes the whole configuration back. setItem must be called
 * first. The message code starts at 3149882 and becomes 3149880 only after SetConfig succeeds. An
 * invalid name gets 3149881 and returns before any network call.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.Arrays;

/**
 * @class  SolarRenameModel
 * @brief  用于修改阳能板名称
 */
public class SolarRenameModel {
    private SolarSystemItem item;
    RxTaskManager taskExecutor = new RxTaskManager();
    
    public SolarSystemItem getItem() {
        return item;
    }
    
    public void renameSolar(Handler handler, String newName) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                Message msg = new Message();
                // This code stays the result for login failure, GetConfig failure, no matching ID,
                // or SetConfig failure.
                msg.what = 3149882;

                if (!item.isValidName(newName)) {
                    msg.what = 3149881;
                    handler.sendMessage(msg);
                    return;
                }
                
                NET_CFG_SCADA_CONTROLLER_SITE_INFO cfg_site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();

                LoginHandle loginHandle = LoginModule.getInstance().login(item.getmDevice());
                
                if (0L == loginHandle.handle) {
                    LogHelper.d("blue", "login devcie failed:"+item.getmDevice().getIp(), null);
                } else {
                    if (INetSDK.GetConfig(loginHandle.handle, 1802, -1, cfg_site, 10000, null)) {
                        boolean isSet = false;
                        for (int i = 0; i < cfg_site.nControllerNum; i++)  {
                            String devID = new String(cfg_site.stuControllerInfo[i].szDeviceID).trim();
                            // IDs are compared after trimming, and the first match wins.
                            if (true == devID.equals(item.getId())) {
                               LogHelper.d("blue", "found id, change its name", null);
                               // The name buffer is zeroed first so that a shorter name leaves no
                               // tail of the old one. Without it, writing A over PanelEast would
                               // read AanelEast. A name longer than the buffer makes arraycopy
                               // throw.
                               Arrays.fill(cfg_site.stuControllerInfo[i].szDevName,  (byte) 0);
                               System.arraycopy(newName.getBytes(), 0, cfg_site.stuControllerInfo[i].szDevName,  0, newName.getBytes().length);
                               isSet = true;
                               break;
                            }
                        }
                        
                        // Short-circuit: SetConfig is sent only when a matching controller was
                        // found, and it writes back every controller entry as it was read.
                        if (isSet && INetSDK.SetConfig(loginHandle.handle, 1802, -1, cfg_site, 10000, null, null)) {
                            LogHelper.i("blue", "change solar name ok", null);
                            msg.what = 3149880;
                        } else {
                            LogHelper.i("blue", "change solar name failed because of failing to set config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                        }
                    } else {
                        LogHelper.i("blue", "change solar name failed because of failing to get config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                    }                   
                }
                handler.sendMessage(msg);
            }
        };

        taskExecutor.subscribeOnMain(handlerOnSubscribe);
    }

    public void setItem(SolarSystemItem item) {
      this.item = item;
    }
    
}
