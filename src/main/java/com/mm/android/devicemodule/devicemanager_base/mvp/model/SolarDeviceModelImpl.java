/*
 * Logs into the stored device and lists the solar subsystems it reports. queryDeviceStatus wraps
 * the work in a HandlerOnSubscribe started by RxTaskManager. The background body logs in and calls
 * GetSCADADeviceStatus. It keeps only entries of device type 19 and turns each one into a
 * SolarSystemItem with an id, a name and a status. The result goes out as one Message to the given
 * handler. setDevice must be called before querying, because the body dereferences device without
 * a null check. Every message sent has what 3149800; arg1 carries an outcome code, and obj carries
 * the item list only on success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SCADA_STATUS;
import com.company.NetSDK.NET_OUT_GET_SCADA_STATUS;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class SolarDeviceModelImpl implements SolarDeviceModel {
    /**
     * Starts the background tasks built by queryDeviceStatus.
     */
    RxTaskManager taskRunner = new RxTaskManager();
    /**
     * Stays null until setDevice is called; a query run before then fails on the first
     * device.getIp().
     */
    private Device device = null;
    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void queryDeviceStatus(final Handler handler) {
        final HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {

            @Override
            public void doInBackground() throws BusinessException {
                // arg1 starts at 3149812 and keeps that value on success as well, so a receiver
                // tells success from failure by obj being non-null.
                final Message msg = new Message();
                msg.what = 3149800;
                msg.obj = null;
                msg.arg1 = 3149812;
                // The do/while(false) lets each failure break straight to the single sendMessage
                // at the end, so a run that completes sends exactly one message.
                do {
                    final NET_IN_GET_SCADA_STATUS info = new NET_IN_GET_SCADA_STATUS();
                    final NET_OUT_GET_SCADA_STATUS out = new NET_OUT_GET_SCADA_STATUS();
                    LogHelper.d("blue", "login devcie begin:" + device.getIp(), null);
                    final LoginHandle login = LoginModule.getInstance().login(device);
                    // A zero login handle means the login failed. arg1 becomes 3149813 and obj
                    // stays null.
                    if(0 ==login.handle) {
                        LogHelper.d("blue", "login devcie failed:" + device.getIp(), null);
                        msg.arg1 = 3149813;
                        break;
                    }
                    LogHelper.d("blue", "login devcie ok:" + device.getIp(), null);

                    // 5000 is passed to the SDK as the wait time for the status request.
                    final boolean isOk = INetSDK.GetSCADADeviceStatus(login.handle, info, out, 5000);
                    if(!isOk) {
                        // Only the low 16 bits of the SDK error are compared. For example,
                        // 0x8000004F & 0xffff gives 0x4F, which is 79. Error 79 maps to 3149810,
                        // the same code sent when no type-19 entry is found; any other error maps
                        // to 3149812.
                        final int error = INetSDK.GetLastError() & 0xffff;
                        LogHelper.e("blue", "get solar list failed:" + error, null);
                        msg.arg1 = error == 79 ?
                                3149810 :
                                3149812;
                        break;
                    }

                    // Raw list of SolarSystemItem. On success it becomes msg.obj.
                    final ArrayList targetList = new ArrayList();
                    // Reads only the first nDevStatusNum groups, and inside each type-19 group
                    // only its first nDevInfoNum entries. Groups of any other type are skipped.
                    for(int i = 0; i < out.nDevStatusNum; ++i) {
                        LogHelper.i("blue", "dev type:" + out.stuStatusInfo[i].emDevType, null);
                        if(19 == out.stuStatusInfo[i].emDevType)
                            for(int j = 0; j < out.stuStatusInfo[i].nDevInfoNum; ++j) {
                                // The SDK fields are fixed-size byte buffers decoded with the
                                // default charset. trim() strips every char at or below the space
                                // character, so trailing NUL padding is removed as well.
                                final String strDevID = new String(out.stuStatusInfo[i].stuDevInfo[j].szDeviceID).trim();
                                final String strDevName = new String(out.stuStatusInfo[i].stuDevInfo[j].szDeviceName).trim();
                                LogHelper.i("blue", "dev ID：" + strDevID, null);
                                LogHelper.i("blue", "dev name：" + strDevName, null);
                                LogHelper.i("blue", "dev status：" + out.stuStatusInfo[i].stuDevInfo[j].emDevStatus, null);
                                final SolarSystemItem solarSystemItem = new SolarSystemItem();
                                solarSystemItem.setName(strDevName);
                                solarSystemItem.setId(strDevID);
                                // Status mapping: -1 and 2 mean offline, 0 means online, 1 means
                                // alarm, and any other value means offline.
                                if(-1 == out.stuStatusInfo[i].stuDevInfo[j].emDevStatus ||
                                        2 == out.stuStatusInfo[i].stuDevInfo[j].emDevStatus)
                                    solarSystemItem.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                else if (0 == out.stuStatusInfo[i].stuDevInfo[j].emDevStatus)
                                    solarSystemItem.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE);
                                else if (1 == out.stuStatusInfo[i].stuDevInfo[j].emDevStatus)
                                    solarSystemItem.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM);
                                else
                                    solarSystemItem.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);

                                // An entry with a blank id or a blank name is forced offline
                                // whatever its reported status. A blank id is replaced by the
                                // literal "NULL" so the item still has an id.
                                if(strDevID.isEmpty() || strDevName.isEmpty()) {
                                    solarSystemItem.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                    if(strDevID.isEmpty())
                                        solarSystemItem.setId("NULL");
                                }
                                targetList.add(solarSystemItem);
                            }
                    }

                    // Finding no type-19 entries, including when every group is empty, is reported
                    // like error 79: arg1 is 3149810 and obj is null.
                    if(0 == targetList.size()) {
                        msg.arg1 = 3149810;
                        break;
                    }

                    msg.obj = targetList;
                } while (false);
                handler.sendMessage(msg);
            }
        };

        // Hands the task to the manager. The caller learns the outcome only through the Message
        // sent by the task.
        taskRunner.subscribeOnMain(task);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }
}
