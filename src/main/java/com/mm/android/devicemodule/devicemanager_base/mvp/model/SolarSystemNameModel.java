/*
 * Renames a solar controller on its parent device. renameDevice validates the name through the
 * item, logs in, and reads configuration 1802. It then finds the controller entry whose id matches
 * the item's id, overwrites that entry's name bytes, and writes the configuration back with
 * SetConfig. Each completed run sends one Message. what is 3149881 for a rejected name, 3149880
 * after a successful write, and 3149882 for a failed login, read, lookup or write. setItem must be
 * called first. Only the device configuration changes; the local item's name is left as it was.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.Arrays;

public class SolarSystemNameModel {
    /**
     * Stays null until setItem is called. renameDevice reads it unchecked when validating the
     * name, logging in and matching the id.
     */
    private SolarSystemItem item;
    RxTaskManager taskRunner = new RxTaskManager();

    public SolarSystemItem  getItem() {
        return item;
    }
    public void             renameDevice(Handler handler, String newName) {
        final String name = newName;

        final Handler mHandler = handler;
        final HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                final Message msg = new Message();
                // Defaults to the general failure code 3149882. Only the validation path and the
                // final success path change it.
                msg.what = 3149882;

                do {
                    // The name is checked before any network work, so a rejected name never
                    // triggers a login.
                    if(!item.isValidName(name)) {
                        msg.what = 3149881;
                        mHandler.sendMessage(msg);
                        break;
                    }

                    final NET_CFG_SCADA_CONTROLLER_SITE_INFO info = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
                    // Becomes true only when an entry's id matches the item, and it gates the
                    // write below.
                    boolean bChanged = false;
                    final LoginHandle login = LoginModule.getInstance().login(item.getmDevice());
                    if(0 ==login.handle) {
                        LogHelper.d("blue", "login devcie failed:" + item.getmDevice().getIp(), null);
                        mHandler.sendMessage(msg);
                        break;
                    }

                    // Reads the whole controller list, so SetConfig can write it back with only
                    // one name changed.
                    boolean isOk = INetSDK.GetConfig(login.handle, 1802, -1, info, 10000, null);
                    if(!isOk) {
                        LogHelper.i("blue", "change solar name failed because of failing to get config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                        mHandler.sendMessage(msg);
                        break;
                    }

                    final int deviceCount = info.nControllerNum;

                    // Searches only the first nControllerNum entries. The first matching id wins.
                    for (int i = 0; i < deviceCount; ++i) {
                        String id = new String(info.stuControllerInfo[i].szDeviceID).trim();
                        if (id.equals(item.getId())) {
                            LogHelper.d("blue", "found id, change its name", null);
                            // Zeroing the buffer first stops a shorter name from leaving old bytes
                            // behind. Without it, renaming "Roof-A1" to "Yard" would leave
                            // "Yard-A1". A name whose bytes exceed the buffer makes arraycopy
                            // throw, and no message is sent.
                            Arrays.fill(info.stuControllerInfo[i].szDevName, (byte) 0);
                            System.arraycopy(name.getBytes(), 0, info.stuControllerInfo[i].szDevName, 0, name.getBytes().length);
                            bChanged = true;
                            break;
                        }
                    }

                    do {
                        // When bChanged is false, SetConfig is skipped by the && short-circuit, so
                        // an id that isn't found is reported as 3149882, like a failed write.
                        isOk = bChanged && INetSDK.SetConfig(login.handle, 1802, -1, info, 10000, null, null);
                        if(!isOk) {
                            LogHelper.i("blue", "change solar name failed because of failing to set config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                            break;
                        }

                        LogHelper.i("blue", "change solar name ok", null);
                        msg.what = 3149880;
                    } while (false);
                    mHandler.sendMessage(msg);
                } while (false);
            }
        };

        // Starts the task. The caller learns the outcome only through the Message sent to the
        // handler.
        taskRunner.subscribeOnMain(task);
    }
    public void             setItem(SolarSystemItem item) {
        this.item = item;
    }
}
