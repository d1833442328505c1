/*
 * Builds a deferred query that runs only when subscribed. It fetches a cloud record's stream info
 * through the SaaS provider with a 15000 timeout and emits it with the record's serial set. It
 * emits at most one item and never calls onCompleted or onError. A BusinessException becomes a
 * CloudStreamInfo built from "-1" and "-1", which CloudPlaybackController treats as failure.
 */
package com.mm.android.direct.cloud.playback;

import com.mm.android.mobilecommon.entity.CloudStreamInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;

import rx.Observable;
import rx.Subscriber;

public class CloudRecordLoader {

    public Observable.OnSubscribe createRecordQuery(final RecordInfo record){
        return new Observable.OnSubscribe<CloudStreamInfo>() {
            @Override
            public void call(Subscriber<? super CloudStreamInfo> subscriber) {
                try {
                    String deviceId = record.getDeviceSnCode();
                    long id = record.getId();
                    String recordEventType = record.getRecordEventType();
                    String region = record.getRegion();
                    String cloudUrl = record.getCloudUrl();
                    CloudStreamInfo info = ProviderLocator.getSaasProvider().getCloudRecordStream(deviceId, id, recordEventType, region, cloudUrl, 15000);
                    // The serial is set from the record, replacing whatever the provider returned.
                    info.setDeviceSn(record.getDeviceSnCode());
                    subscriber.onNext(info);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    // 查询失败时发送 "-1" 标记
                    subscriber.onNext(new CloudStreamInfo("-1","-1"));
                }
            }
        };
    }
}
