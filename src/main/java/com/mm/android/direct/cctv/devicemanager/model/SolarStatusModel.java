/*
 * Lists the solar controllers attached to one device. It logs in, calls GetSCADADeviceStatus, and
 * keeps only status groups whose emDevType is 19. Each entry becomes a SolarSystemItem with its
 * ID, name and an online, alarm or offline status. The result goes to the handler in one Message
 * with code 3149800. arg1 carries the outcome, and obj holds the list only when at least one item
 * was found.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SCADA_STATUS;
import com.company.NetSDK.NET_OUT_GET_SCADA_STATUS;
import com.lorvirio.db.Device;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于从网络获取阳能板的设备号和名字
 */

public class SolarStatusModel implements SolarDeviceSource {
    RxTaskManager taskExecutor = new RxTaskManager();

    /**
     * Device that queryStatus queries. It is null until setDevice, and queryStatus dereferences it
     * immediately in the background task.
     */
    private Device device = null;

    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * @fn queryStatus
     * @brief 获取当前设备下的阳能板列表，并初始化阳能板的名字和ID
     * 
     * 阳能板列表将被返回给由handler指定的接口对象
     * 
     * @param handler
     */
    @Override
    public void queryStatus(Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                final Message msg = new Message();
                msg.what = 3149800; 
                msg.obj = null;
                // arg1 starts at the generic failure value, so any path that does not overwrite it
                // reports that outcome.
                msg.arg1 = 3149812;

                NET_IN_GET_SCADA_STATUS in_get_scada = new NET_IN_GET_SCADA_STATUS();
                NET_OUT_GET_SCADA_STATUS out_get_scada = new NET_OUT_GET_SCADA_STATUS();

                LogHelper.d("blue", "login devcie begin:"+device.getIp(), null);
                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                if (0L == loginHandle.handle) {
                    LogHelper.d("blue", "login devcie failed:"+device.getIp(), null);
                    // Login failure gets its own arg1 value and skips the status call.
                    msg.arg1 = 3149813;
                } else {
                    LogHelper.d("blue", "login devcie ok:"+device.getIp(), null);
                    if (!INetSDK.GetSCADADeviceStatus(loginHandle.handle, in_get_scada, out_get_scada, 5000)) {
                        // Only the low 16 bits of the SDK error are compared.
                        int err = (int) (INetSDK.GetLastError() & 0x0000FFFF);
                        LogHelper.e("blue", "get solar list failed:"+err, null);

                        // Error 79 is reported with the same arg1 as an empty list, and every
                        // other error keeps the generic value.
                        if (err == 79) {
                            msg.arg1 = 3149810;
                        } else {
                            msg.arg1 = 3149812;
                        }
                    } else {
                        List<SolarSystemItem> items = new ArrayList<>();
                        for (int i = 0; i < out_get_scada.nDevStatusNum; i++) {
                            LogHelper.i("blue", "dev type:" + out_get_scada.stuStatusInfo[i].emDevType, null);
                            // Groups of any other device type are skipped entirely.
                            if (19 == out_get_scada.stuStatusInfo[i].emDevType) {
                                for (int j = 0; j < out_get_scada.stuStatusInfo[i].nDevInfoNum; j++) {
                                    String devId = new String(out_get_scada.stuStatusInfo[i].stuDevInfo[j].szDeviceID).trim();
                                    String devName = new String(out_get_scada.stuStatusInfo[i].stuDevInfo[j].szDeviceName).trim();
                                    LogHelper.i("blue", "dev ID：" + devId, null);
                                    LogHelper.i("blue", "dev name：" + devName, null);
                                    LogHelper.i("blue", "dev status：" + out_get_scada.stuStatusInfo[i].stuDevInfo[j].emDevStatus, null);

                                    SolarSystemItem item = new SolarSystemItem();
                                    item.setName(devName);
                                    item.setId(devId);

                                    // Status codes -1 and 2, and any value not listed, map to
                                    // offline. 0 maps to online and 1 to alarm.
                                    if (-1 == out_get_scada.stuStatusInfo[i].stuDevInfo[j].emDevStatus || 2 == out_get_scada.stuStatusInfo[i].stuDevInfo[j].emDevStatus) {
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                    } else if (0 == out_get_scada.stuStatusInfo[i].stuDevInfo[j].emDevStatus) {
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE);
                                    } else if (1 == out_get_scada.stuStatusInfo[i].stuDevInfo[j].emDevStatus){
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM);
                                    } else {
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                    }

                                    // An entry missing its ID or its name is still listed but
                                    // forced offline. An empty ID becomes the literal string NULL,
                                    // while a missing name stays empty.
                                    if (devId.isEmpty() || devName.isEmpty()) {
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                        if (devId.isEmpty()) {
                                            item.setId("NULL");
                                        }
                                    }

                                    items.add(item);
                                }
                            }
                        }

                        // A successful call that yields no type-19 entries is reported the same
                        // way as error 79, with obj left null.
                        if (items.size() == 0) {
                            msg.arg1 = 3149810;
                        } else {
                            msg.obj = items;
                        }
                    }
                }

                handler.sendMessage(msg);
            }
        };

        taskExecutor.subscribeOnMain(handlerOnSubscribe);
    }

    /**
     * @fn setDevice
     * @brief 设置当前设备，该接口需要在queryStatus之前调用
     *
     * @param device 设备
     */
    @Override
    public void setDevice(Device device) {
      this.device = device;
    }
}
