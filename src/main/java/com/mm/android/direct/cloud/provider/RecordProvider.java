/*
 * Serves the cloud record screens. It asks the SaaS provider for record lists, summaries,
 * per-index record flags, time ranges and deletions, and reports to the caller's Handler: message
 * 1 or 3 for success and 2 for failure. On failure arg1 holds the BusinessException code, or 1 for
 * other exceptions, and arg2 is 1. queryRecords pages through DeviceRecordQuery with a pageIndex
 * kept in this instance. The mask, range and delete calls run through cloudHelper, so init must
 * run before them.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.record.DeviceRecordQuery;
import com.mm.android.direct.cloud.record.RecordQuery;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.module.record.RecordManager;
import com.mm.android.usermodule.provider.HandlerTask;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements RecordManager {
    /**
     * Shared by every queryRecords call on this instance and increased after each success. Nothing
     * in this class resets it, so a new device or time span continues from the last page.
     */
    int pageIndex = 0;
    RxTaskManager cloudHelper;

    @Override
    public int getPageSize() {
        // Used only by queryRecordSummary.
        return 30;
    }


    @Override
    public int getRecordPageSize() {
        return 16;
    }

    @Override
    public void queryRecords(CloudQueryParams params, final Handler handler) {
        // Page size and maximum count both come from getRecordPageSize, 16, not getPageSize.
        params.setPageSize(getRecordPageSize());
        params.setMaxCount(getRecordPageSize());
        // Asks for every event type.
        params.setEventType("all");
        String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
        // entity is null when the serial is not in the account's table. DeviceRecordQuery is still
        // built from it.
        DeviceEntity entity = DeviceDao.getInstance(ProviderLocator.getAppProvider().getContext(), username).getDeviceBySN(params.getDeviceSn());
        final RecordQuery recordQuery = new DeviceRecordQuery(entity);
        // A missing device falls back to platform 2.
        params.setDevPlatform(entity!=null?entity.getDevPlatform():2);
        new HandlerTask(handler) {

            @Override
            public void execute() throws BusinessException {
                List<RecordInfo> l = null;
                // An empty list goes to the query to be filled. The returned list is what message
                // 3 carries.
                List<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
                try {
                    l = recordQuery.queryRecords(params, recordInfos, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        int code = 1;
                        if (e instanceof BusinessException)
                            code = ((BusinessException) e).errorCode;
                        handler.obtainMessage(2, code, 1).sendToTarget();
                    }
                    // Returns before pageIndex++, so a failed page is asked for again with the
                    // same index.
                    return;
                }
                pageIndex++;
                if (handler != null) {
                    handler.obtainMessage(3, l).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecordSummary(CloudQueryParams params, final Handler handler) {
        params.setPageSize(getPageSize());
        new HandlerTask(handler) {

            @Override
            public void execute() throws BusinessException {
                List<RecordInfo> l = null;
                try {
                    // Summaries use the page size of 30 and a 15000 ms timeout. Message 3 carries
                    // the list.
                    l = ProviderLocator.getSaasProvider().getRecordSummaries(params, 15000);
                    if (handler != null)
                        handler.obtainMessage(3, l).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        int code = 1;
                        if (e instanceof BusinessException)
                            code = ((BusinessException) e).errorCode;
                        handler.obtainMessage(2, code, 1).sendToTarget();
                    }
                }

            }
        };
    }

    @Override
    public void queryRecordDetail(CloudQueryParams params, final Handler handler) {
        if (handler != null) {
            // Answers at once with message 1 and a null object. No query is made.
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void getRecordLocalMask(final String deviceSn, final String channelSn, final int startIndex, final int count, final Handler handler) {
        cloudHelper.subscribeOnMain(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Always asks for SaasDeviceAll events, whatever the caller shows. Message 1
                    // carries one boolean per index from startIndex for count entries.
                    boolean[] flags = ProviderLocator.getSaasProvider().getRecordFlags(deviceSn, channelSn, startIndex,count , RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                    // handler must be non-null here: unlike the query methods, there is no null
                    // check.
                    handler.obtainMessage(1, flags).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int code = 1;
                    if(e instanceof BusinessException)
                        code = ((BusinessException) e).errorCode;
                    handler.obtainMessage(2, code, 1).sendToTarget();
                }

            }
        });
    }

    @Override
    public void getRecordPublicCloudMask(final String deviceSn, final String channelSn, final int startIndex, final int count, final RecordInfo.RecordEventType eventType, final Handler handler) {

        cloudHelper.subscribeOnMain(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Uses the caller's event type, where the local mask is fixed to all events.
                    boolean[] flags = ProviderLocator.getSaasProvider().getRecordStates(deviceSn, channelSn, startIndex,count , eventType, 15000);
                    handler.obtainMessage(1, flags).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int code = 1;
                    if(e instanceof BusinessException)
                        code = ((BusinessException) e).errorCode;
                    handler.obtainMessage(2, code, 1).sendToTarget();
                }

            }
        });
    }



    @Override
    public void queryRecordsInRange(final String deviceSn, final String channelSn, final RecordInfo.RecordEventType eventType, final long beginTime, final long endTime, final Handler handler) {
        cloudHelper.subscribeOnMain(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // A null event type is sent as "". Message 1 carries the boolean result.
                    boolean flag = ProviderLocator.getSaasProvider().addTimeRange(channelSn, beginTime,endTime , deviceSn, eventType==null?"":eventType.getDescription(), 15000);
                    handler.obtainMessage(1, flag).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int code = 1;
                    if(e instanceof BusinessException)
                        code = ((BusinessException) e).errorCode;
                    handler.obtainMessage(2, code, 1).sendToTarget();
                }

            }
        });
    }



    @Override
    public void downloadRecords(final List records, final String deviceSn, final String channelSn, final RecordInfo.RecordEventType eventType, final Handler handler) {
        cloudHelper.subscribeOnMain(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The list, serial, channel and event description, "" when eventType is null,
                    // go to the SaaS provider's deleteRecords with a 15000 ms timeout.
                    boolean flag = ProviderLocator.getSaasProvider().deleteRecords(records, deviceSn, channelSn,eventType==null?"":eventType.getDescription(), 15000);
                    handler.obtainMessage(1, flag).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int code = 1;
                    if(e instanceof BusinessException)
                        code = ((BusinessException) e).errorCode;
                    handler.obtainMessage(2, code, 1).sendToTarget();
                }

            }
        });
    }

    @Override
    public void getRecordPrivateCloudMask(String deviceId, int year, int month, Handler handler) {
        if (handler != null) {
            // Answers at once with message 1 and a null object. year and month are not used.
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void deleteRecords(List records, Handler handler) {
        // The records of one delete all belong to the device channel on screen.
        final RecordInfo first = records.isEmpty() ? null : (RecordInfo) records.get(0);
        // Unchecked: every element must be a RecordInfo, or the SaaS call may fail on the cast.
        final List<RecordInfo> list = records;
        cloudHelper.subscribeOnMain(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // An empty list sends "" for the serial, channel and event type. Otherwise all
                    // three come from the first record.
                    boolean flag = ProviderLocator.getSaasProvider().deleteRecords(list, first == null ? "" : first.getDeviceSnCode(),
                            first == null ? "" : first.getChannelIndex(), first == null || first.getRecordEventType() == null ? "" : first.getRecordEventType(), 15000);
                    handler.obtainMessage(1, flag).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int code = 1;
                    if (e instanceof BusinessException)
                        code = ((BusinessException) e).errorCode;
                    handler.obtainMessage(2, code, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void init(Context context) {

        // Required before the mask, range and delete calls, which use cloudHelper without a null
        // check.
        cloudHelper = new RxTaskManager();
    }
}
