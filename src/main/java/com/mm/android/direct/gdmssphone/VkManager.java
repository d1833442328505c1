/*
 * Obtains per-channel keys from devices through INetSDK and keeps receiving key updates
 * afterwards. Two entry paths exist. The first is enqueue plus startWorker, where channel ids are
 * queued and polled by a background thread under the class lock. The second is addTask, where a
 * device id is handed to an RxTaskManager action. Each path resolves the device, decrypts its
 * password for ids of 1000000 or more, logs in, checks bKeyFrameEncryptEnable via GetConfig, calls
 * GetVK and posts a ResultInfo on the default EventBus. On success it also calls AttachVK with
 * this object as callback and records "loginHandle,attachHandle" in attachedHandles. invoke maps
 * later callbacks back to an id through that map; release stops the worker, detaches the recorded
 * handles and calls INetSDK.Cleanup.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class VkManager implements CB_fAttachVK {

    /**
     * Channel ids waiting for the worker, guarded by the VkManager.class lock. Duplicates are
     * allowed and are each processed. The head is removed only once its pass ends, so each pass
     * handles exactly one id.
     */
    private LinkedList<Integer> taskQueue = new LinkedList<Integer>();
    /**
     * Last key string per channel from the worker path, written under the class lock; addTask does
     * not record into it.
     */
    private HashMap<Integer,String> vkCodes = new HashMap<Integer,String>();
    /**
     * Maps an id to "loginHandle,attachHandle", for example "123,456". It is guarded by its own
     * monitor, which the worker, addTask, release and invoke all synchronise on.
     */
    private HashMap<Integer,String> attachedHandles = new HashMap<Integer,String>();
    /**
     * Used by enqueue, so a caller never waits on the class lock, which the worker may hold for
     * several 5-second SDK timeouts.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * volatile so the worker thread sees the write made by release on another thread and leaves
     * its loop after the current pass.
     */
    private volatile boolean stopped = false;
    RxTaskManager taskRunner = new RxTaskManager();

    private static class InstanceHolder {

        private final static VkManager instance = new VkManager();

    }

    public static VkManager getInstance() {
        return VkManager.InstanceHolder.instance;
    }

    /**
     * Private so that the holder's single instance is the only one.
     */
    private VkManager() {
    }

    /**
     * Starts a polling worker that handles one queued channel per pass while holding the class
     * lock, then sleeps 200 ms. Holding the lock across login and SDK calls keeps enqueue blocked
     * for up to several 5-second timeouts.
     */
    public void startWorker(final Context c) {
        // a worker started after release() (a new application in the same process) runs again
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    synchronized (VkManager.class) {
                        if (taskQueue.size() > 0) {
                            Device device=null;
                            ChannelInfo channel = null;
                            boolean errorDev = false;
                            // The head id is peeked, not removed. Every exit branch below removes
                            // it before continuing, and the success path removes it after the
                            // attach step.
                            int chlId = taskQueue.getFirst();
                            // For large ids, the entity id is chlId - 1000000 (1000042 looks up
                            // 42) in the per-user DAO, and the device is found by the channel's
                            // serial. A device platform value of 2 sets errorDev, which sends the
                            // id down the empty-result branch.
                            if(chlId>1000000){
                                ChannelEntity entity = ChannelDao.getInstance(c, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(chlId-1000000);
                                if(entity!=null){
                                    channel =entity.toChannel();
                                }
                                if(channel!=null){
                                    DeviceEntity addDevice =  DeviceDao.getInstance(c, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getEntity().getDeviceSN());
                                    if(addDevice != null && addDevice.getDevPlatform() == 2){
                                        errorDev=true;
                                    }
                                    device = addDevice != null ? addDevice.toDevice() : null;
                                }
                            }else{
                                // Smaller ids are resolved through the local channel and device
                                // managers using the id unchanged.
                                channel = ChannelManager.getInstance().getChannelById(chlId);
                                device = DeviceDbManager.getInstance().getDeviceByChannelId(chlId);
                            }
                            // A missing channel, a missing device or a flagged platform all end
                            // with an empty-string result for the id.
                            if (channel != null && device != null&&errorDev==false) {
                                // For device ids of 1000000 or more, the stored password is
                                // decrypted with the account's encrypt key. This changes the
                                // Device object before it is passed to login.
                                if(device.getId() >= 1000000) {
                                    String pwd = ProviderLocator.getAccountProvider().getEncryptKey();
                                    String password = Easy4IpComponentApi.instance().AesDecrypt256(pwd, device.getPassWord());
                                    device.setPassWord(password);
                                }
                                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                                // A zero login handle means the login failed; that path posts an
                                // empty result further below.
                                if (loginHandle.handle != 0L) {
                                    //判断能力集
                                    NET_MEDIA_ENCRYPT_INFO mediaEncryptInfo = new NET_MEDIA_ENCRYPT_INFO();
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, before call GetConfig...", null);
                                    // Reads config 9 for channel -1 into mediaEncryptInfo, with a
                                    // 5000 ms timeout.
                                    boolean tResult = INetSDK.GetConfig(loginHandle.handle, 9, -1, mediaEncryptInfo, 5000, null);
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, after call GetConfig...", null);
                                    if (tResult) {
                                        LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig output: " + mediaEncryptInfo.toString(), null);

                                        // When key-frame encryption is off, no key is requested
                                        // and an empty result is posted.
                                        if(!mediaEncryptInfo.bKeyFrameEncryptEnable){
                                            LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt DISABLE", null);
                                            EventBus.getDefault().post(new ResultInfo(chlId, ""));
                                            taskQueue.removeFirst();
                                            continue;
                                        } else {
                                            LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt ENABLE", null);
                                        }
                                    } else {
                                        // The last error is compared as a hex string. Only
                                        // "80000015" ends the pass here; any other GetConfig error
                                        // still falls through to GetVK.
                                        String error = Integer.toHexString(INetSDK.GetLastError());
                                        LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig return error:" + error, null);
                                        if (error.equals("80000015")) {
                                            EventBus.getDefault().post(new ResultInfo(chlId, ""));
                                            taskQueue.removeFirst();
                                            continue;
                                        }
                                    }

                                    NET_IN_GET_VKINFO stIn = new NET_IN_GET_VKINFO();
                                    // The request uses channel.getNumber(), not the queued id.
                                    stIn.nChannelID = channel.getNumber();

                                    NET_OUT_GET_VKINFO stOut = new NET_OUT_GET_VKINFO();
                                    LogHelper.d("dmssopt", "VKManager, before call GetVK...", null);
                                    boolean vkResult = INetSDK.GetVK(loginHandle.handle, stIn, stOut, 5000);
                                    LogHelper.d("dmssopt", "VKManager, after call GetVK...", null);
                                    if (vkResult) {
                                        // combineVk merges the key id and key into one string,
                                        // which is cached in vkCodes and posted before the attach
                                        // step, so listeners get the key even if AttachVK fails.
                                        String vc = BitMaskUtils.combineVk(stOut.stuVKInfo.szVKID, stOut.stuVKInfo.szVK);
                                        vkCodes.put(chlId,vc);
                                        EventBus.getDefault().post(new ResultInfo(chlId, vc));

                                        NET_IN_ATTACH_VK nVkIn = new NET_IN_ATTACH_VK();
                                        nVkIn.nChannelID = channel.getNumber();
                                        // Registering this object as callback routes later key
                                        // changes for the channel to invoke.
                                        nVkIn.cbAttachVK = VkManager.this;
                                        NET_OUT_ATTACH_VK nVkOut = new NET_OUT_ATTACH_VK();

                                        LogHelper.d("dmssopt", "VKManager, before call AttachVK...", null);
                                        long h = INetSDK.AttachVK(loginHandle.handle, nVkIn, nVkOut, 5000);
                                        LogHelper.d("dmssopt", "VKManager, after call AttachVK...", null);

                                        // A zero attach handle is not recorded, so that channel
                                        // gets no later invoke mapping and is not detached by
                                        // release.
                                        if (h != 0L) {
                                            synchronized (attachedHandles) {
                                                attachedHandles.put(chlId, loginHandle.handle + "," + h);
                                            }
                                        }
                                    } else {
                                        // A GetVK failure after a successful login posts the
                                        // "getcapsbutclosed" marker instead of a key.
                                        EventBus.getDefault().post(new ResultInfo(chlId, "getcapsbutclosed"));
                                        taskQueue.removeFirst();
                                        continue;
                                    }
                                    //end with capibility
                                } else {
                                    //end with handle
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, login device failed...", null);
                                    EventBus.getDefault().post(new ResultInfo(chlId, ""));
                                    taskQueue.removeFirst();
                                    continue;
                                }
                            } else {
                                EventBus.getDefault().post(new ResultInfo(chlId, ""));
                                taskQueue.removeFirst();
                                continue;
                            }
                            taskQueue.removeFirst();
                        }
                    }
                    // The sleep happens outside the lock, which gives enqueue tasks a window to
                    // add ids between passes. An interrupt is only printed, and the loop
                    // continues.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns at once; the add happens on a pool thread once the class lock is free. Ids enqueued
     * concurrently may therefore land in any order.
     */
    public void enqueue(final Integer chlId){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VkManager.class) {
                    taskQueue.add(chlId);
                }
            }
        });
    }

    /**
     * chlId must be a decimal integer string: Integer.valueOf throws NumberFormatException inside
     * handleBusiness otherwise. Results use the three-argument ResultInfo with chlNum and the
     * parsed id.
     */
    public void addTask(final String chlId){
        HandlerOnSubscribe action = new HandlerOnSubscribe(null) {
            @Override
            public void handleBusiness() throws BusinessException {

                    Context ctx = ProviderLocator.getAppProvider().getContext();

                    boolean errorDev = false;
                    Device device=null;
                    int chlNum = 0;
                    int chlIdLong = 0;
                    chlIdLong = Integer.valueOf(chlId);
                    // The threshold check here is >= 1000000 and the id is used as a device id,
                    // while the worker uses > 1000000 with an offset channel id.
                    if(chlIdLong>=1000000){
                        DeviceEntity addDevice = DeviceDao.getInstance(ctx,ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(chlIdLong);
                        if(addDevice!=null){
                            if(addDevice.getDevPlatform() == 2){
                                errorDev=true;
                            }
                            device = addDevice.toDevice();
                        }
                    }else{
                        device = DeviceDbManager.getInstance().getDeviceById3(Integer.valueOf(chlId));
                    }
                    if (device != null&&errorDev==false) {
                        if(device.getId() >= 1000000) {
                            String pwd = ProviderLocator.getAccountProvider().getEncryptKey();
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(pwd, device.getPassWord());
                            device.setPassWord(password);
                        }
                        // Login, GetConfig, GetVK and AttachVK follow the same order and result
                        // codes as the worker pass, but there is no queue to update, so each exit
                        // is a plain return.
                        LoginHandle loginHandle = LoginModule.getInstance().login(device);
                        if (loginHandle.handle != 0L) {
                            //判断能力集
                            NET_MEDIA_ENCRYPT_INFO mediaEncryptInfo = new NET_MEDIA_ENCRYPT_INFO();
                            LogHelper.d("dmssopt", "BasePreviewPresenter, before call GetConfig...", null);
                            boolean tResult = INetSDK.GetConfig(loginHandle.handle, 9, -1, mediaEncryptInfo, 5000, null);
                            LogHelper.d("dmssopt", "BasePreviewPresenter, after call GetConfig...", null);
                            if (tResult) {
                                LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig output: " + mediaEncryptInfo.toString(), null);

                                if(!mediaEncryptInfo.bKeyFrameEncryptEnable){
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt DISABLE", null);
                                    EventBus.getDefault().post(new ResultInfo(chlNum, chlIdLong, ""));
                                    return;
                                } else {
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt ENABLE", null);
                                }
                            } else {
                                String error = Integer.toHexString(INetSDK.GetLastError());
                                LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig return error:" + error, null);
                                if (error.equals("80000015")) {
                                    EventBus.getDefault().post(new ResultInfo(chlNum, chlIdLong, ""));
                                    return;
                                }
                            }

                            NET_IN_GET_VKINFO stIn = new NET_IN_GET_VKINFO();
                            // chlNum is not reassigned in this method, so it stays 0 for both
                            // GetVK and AttachVK.
                            stIn.nChannelID = chlNum;

                            NET_OUT_GET_VKINFO stOut = new NET_OUT_GET_VKINFO();
                            LogHelper.d("dmssopt", "VKManager.addTask, before call GetVK...", null);
                            boolean vkResult = INetSDK.GetVK(loginHandle.handle, stIn, stOut, 5000);
                            LogHelper.d("dmssopt", "VKManager.addTask, after call GetVK...", null);
                            if (vkResult) {
                                String vc = BitMaskUtils.combineVk(stOut.stuVKInfo.szVKID, stOut.stuVKInfo.szVK);
                                EventBus.getDefault().post(new ResultInfo(chlNum, chlIdLong, vc));

                                NET_IN_ATTACH_VK nVkIn = new NET_IN_ATTACH_VK();
                                nVkIn.nChannelID = chlNum;
                                nVkIn.cbAttachVK = VkManager.this;
                                NET_OUT_ATTACH_VK nVkOut = new NET_OUT_ATTACH_VK();

                                LogHelper.d("dmssopt", "VKManager, before call AttachVK...", null);
                                long h = INetSDK.AttachVK(loginHandle.handle, nVkIn, nVkOut, 5000);
                                LogHelper.d("dmssopt", "VKManager, after call AttachVK...", null);

                                if (h != 0L) {
                                    // attachedHandles is written under its own lock. The worker
                                    // and invoke may touch the same map from other threads.
                                    synchronized (attachedHandles) {
                                        attachedHandles.put(chlIdLong, loginHandle.handle + "," + h);
                                    }
                                }
                            } else {
                                EventBus.getDefault().post(new ResultInfo(chlNum, chlIdLong, "getcapsbutclosed"));
                                return;
                            }
                            //end with capibility
                        } else {
                            //end with handle
                            LogHelper.d("dmssopt", "BasePreviewPresenter, login device failed...", null);
                            // A failed login posts an empty result for the parsed id.
                            EventBus.getDefault().post(new ResultInfo(chlNum, chlIdLong, ""));
                        }
                    } else {
                        EventBus.getDefault().post(new ResultInfo(chlNum, chlIdLong, ""));
                    }
            }
        };
        // The action is handed to taskRunner, which decides when and on which thread
        // handleBusiness runs.
        taskRunner.subscribeOnMain(action);
    }

    /**
     * Setting stopped lets the worker exit after its current pass. Detaching runs on a new thread,
     * so release returns without waiting for the 5-second DetachVK calls.
     */
    public void release() {
        stopped = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (attachedHandles.size() > 0) {
                    Iterator iterator;
                    synchronized (attachedHandles) {
                        // The map is copied under the lock and iterated outside it, so invoke and
                        // new puts are not blocked during the detach calls. Entries stay in
                        // attachedHandles afterwards.
                        iterator = new HashMap<Integer, String>(attachedHandles).entrySet().iterator();
                    }
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, String> entry = (Map.Entry) iterator.next();
                        String[] essId = entry.getValue().split(",");
                        // Only values with exactly two parts are detached; DetachVK takes the
                        // attach handle, the second part, and the login handle is not used.
                        if (essId.length == 2) {
                            try {
                                INetSDK.DetachVK(Long.parseLong(essId[1]), 5000);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Cleanup runs after every detach attempt, and also when nothing was attached.
                INetSDK.Cleanup();
            }
        }).start();
    }

    @Override
    public void invoke(long lLoginID, long lAttachHandle, int nVKID, NET_VKINFO stuVKInfo) {
        int chlId = -1;
        synchronized (attachedHandles) {
            Iterator iterator = attachedHandles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = (Map.Entry) iterator.next();
                if (entry.getValue().equals(lLoginID + "," + lAttachHandle)) {
                    chlId = entry.getKey();
                    break;
                }
            }
        }
        if(chlId!=-1){
            String vc = BitMaskUtils.combineVk(stuVKInfo.szVKID, stuVKInfo.szVK);
            EventBus.getDefault().post(new ResultInfo(chlId, chlId,vc));
        }

    }

}
