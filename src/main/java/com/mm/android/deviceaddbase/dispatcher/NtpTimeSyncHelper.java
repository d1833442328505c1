/*
 * Turns on NTP on a logged-in device and aligns its time zone with the phone's. syncNtpTime reads
 * the device's NTP config, sets it to enabled, replaces the zone index when the phone's offset
 * maps to one, and writes the config back. Both steps are blocking SDK calls; the results are only
 * logged, with the SDK's last error code on failure, and nothing is posted to the Handler.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

import java.util.TimeZone;

public class NtpTimeSyncHelper {

    private Handler handler;

    public NtpTimeSyncHelper(Handler handler) {
        this.handler = handler;
    }

    // 将本地时区偏移（秒）换算为设备的时区索引，未知偏移返回 -1
    private int getNtpTimeZoneIndex() {
        // getRawOffset is in milliseconds and excludes daylight saving, so summer time never
        // shifts the index. For example, UTC+8 gives 28800000 ms, which becomes 28800 s and maps
        // to 13; UTC-3:30 (-12600) maps to 23. An unlisted offset such as +14:00 (50400) returns
        // -1.
        int offset = TimeZone.getDefault().getRawOffset();
        int tz = offset / 1000;
        switch (tz) {
            case 46800:
                return 19;
            case 43200:
                return 18;
            case 39600:
                return 17;
            case 36000:
                return 16;
            case 34200:
                return 15;
            case 32400:
                return 14;
            case 28800:
                return 13;
            case 25200:
                return 12;
            case 23400:
                return 11;
            case 21600:
                return 10;
            case 20700:
                return 9;
            case 19800:
                return 8;
            case 18000:
                return 7;
            case 16200:
                return 6;
            case 14400:
                return 5;
            case 12600:
                return 4;
            case 10800:
                return 3;
            case 7200:
                return 2;
            case 3600:
                return 1;
            case 0:
                return 0;
            case -3600:
                return 20;
            case -7200:
                return 21;
            case -10800:
                return 22;
            case -12600:
                return 23;
            case -14400:
                return 24;
            case -18000:
                return 25;
            case -21600:
                return 26;
            case -25200:
                return 27;
            case -28800:
                return 28;
            case -32400:
                return 29;
            case -36000:
                return 30;
            case -39600:
                return 31;
            case -43200:
                return 32;
        }
        return -1;
    }

    /**
     * A failed read skips the write entirely and logs error1; a failed write logs error2.
     */
    public void syncNtpTime(LoginHandle handle) {
        boolean bRet = false;
        CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
        NamedCount namedCount = new NamedCount();
        namedCount.count = -1;
        // The same "NTP" key is used again as the key for the write.
        namedCount.name = "NTP";
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.value = ntpInfo;
        bRet = ConfigEventDispatcher.getInstance().getNewDevConfig(handle.handle, namedCount, taggedValue);
        if (bRet) {
            // Only the enable flag and zone index are changed, so every other NTP field read from
            // the device is written back as it was.
            ntpInfo.bEnable = true;
            int tzIndex = getNtpTimeZoneIndex();
            // With -1, the device keeps its current time-zone index.
            if (tzIndex != -1) {
                ntpInfo.emTimeZoneType = tzIndex;
            }

            TypedValue ntpInfoData = new TypedValue();
            ntpInfoData.type = -1;
            ntpInfoData.key = "NTP";
            ntpInfoData.data = ntpInfo;

            IndexParam ntpSetRet = new IndexParam();

            bRet = ConfigEventDispatcher.getInstance().setNewDevConfig(handle.handle, ntpInfoData, ntpSetRet);
            if (bRet) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }
}
