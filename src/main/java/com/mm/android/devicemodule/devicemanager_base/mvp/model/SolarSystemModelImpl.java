/*
 * Queries a device's SCADA sensor readings through INetSDK as a background task and reports the
 * result to the caller's Handler. The caller must first call setItem, because both query methods
 * read the id, name and device from that shared field. queryRealtimeData collects current readings
 * into a DeviceParams. queryHistoryData runs a start-find, do-find, stop-find sequence over a time
 * window chosen by mode and fills a ChartData. Each query ends by sending one Message, whose obj
 * is null when a step fails.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SCADA_DO_FIND;
import com.company.NetSDK.NET_IN_SCADA_START_FIND;
import com.company.NetSDK.NET_OUT_SCADA_DO_FIND;
import com.company.NetSDK.NET_OUT_SCADA_START_FIND;
import com.company.NetSDK.NET_SCADA_INFO_BY_ID;
import com.company.NetSDK.NET_TIME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.entity.ChartData;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.Calendar;

public class SolarSystemModelImpl implements SolarSystemModel {
    /**
     * Set by setItem and read inside both background tasks; it must be non-null before a query
     * runs, or item.getId() throws.
     */
    private SolarSystemItem    item;
    /**
     * Runs the HandlerOnSubscribe tasks built by the two query methods.
     */
    RxTaskManager   taskRunner = new RxTaskManager();
    /**
     * Holds the history query window in calendar fields, computed once when the object is built so
     * that start and end come from the same moment.
     */
    private class TimeRange {
        final public int startYear;
        final public int startMonth;
        final public int startDay;
        final public int startHour;
        final public int startMinute;
        final public int startSecond;
        final public int endYear;
        final public int endMonth;
        final public int endDay;
        final public int endHour;
        final public int endMinute;
        final public int endSecond;

        /**
         * The end is always the current moment and the start is always midnight in the same year.
         * For example, at 14:05:09 on 17 June, mode 100 gives 17 June 00:00:00, mode 101 gives 1
         * June, and any other mode gives 1 January.
         */
        public TimeRange(int mode) {
            final Calendar calendar = Calendar.getInstance();
            endYear  = calendar.get(Calendar.YEAR);
            startYear = endYear;
            // Calendar.MONTH counts from 0, so adding 1 turns June into 6, the form setTime
            // receives.
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay   = calendar.get(Calendar.DAY_OF_MONTH);
            endHour  = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute= calendar.get(Calendar.MINUTE);
            endSecond= calendar.get(Calendar.SECOND);
            startHour= 0;
            startMinute=0;
            startSecond=0;

            if(100 == mode) {
                startMonth=endMonth;
                startDay=endDay;
            } else if (101 == mode) {
                startMonth=endMonth;
                startDay=1;
            } else {
                startMonth=1;
                startDay=1;
            }

            LogHelper.d("blue", "beg time:" + String.format("%d-%d-%d:%d-%d-%d", startYear, startMonth, startDay, startHour, startMinute, startSecond), null);
            LogHelper.d("blue", "end time:" + String.format("%d-%d-%d:%d-%d-%d", endYear, endMonth, endDay, endHour, endMinute, endSecond), null);
        }
    }

    // mode 100 groups by hour of the day, 101 by day of the month, anything else by month
    private int getPointCount(int mode) {
        // Each value is twice the bucket count: 24 hours give 48, the days of the month give days
        // × 2, and the 12 months fall through to 24. Two IDs are requested per query, so this
        // leaves room for one record of each ID per bucket.
        int ret = 24;

        if(100 == mode)
            ret = 48;
        else if (101 == mode) {
            Calendar calendar = Calendar.getInstance();
            int dayCount = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", dayCount), null);
            // A 30-day month yields 60 records for the do-find call.
            ret = dayCount * 2;
        }
        return ret;
    }

    /**
     * Picks the NET_TIME field that serves as the chart bucket index: the hour for mode 100, the
     * day for 101, and the month otherwise. The initial dwHour value is replaced on every branch.
     */
    private long getTimeField(int mode, NET_TIME time) {
        long ret = time.dwHour;
        if(100 == mode)
            ret = time.dwHour;
        else if (101 == mode) {
            ret = time.dwDay;
        }
        else {
            ret = time.dwMonth;
        }
        return ret;
    }

    /**
     * Setting day 1 and then rolling back one day wraps to the last day of the same month, since
     * roll does not carry into MONTH. In a 28-day February it returns 28.
     */
    private static int getDaysInCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public SolarSystemItem  getItem() {
        return item;
    }

    @Override
    public void queryRealtimeData(final Handler handler) {
        // The result message is built and sent from doInBackground, so the Handler receives it on
        // its own thread.
        final HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // Starts out holding the item's id and name; readings are added below, or it
                // becomes null if the query fails.
                DeviceParams targetInfo = new DeviceParams();
                targetInfo.setValue(item.getId());
                targetInfo.setName(item.getName());
                // The do-while(false) lets a failure break straight to sending the message.
                do {
                    final NET_SCADA_INFO_BY_ID info = new NET_SCADA_INFO_BY_ID(32);
                    // Copies the raw id bytes into the fixed sensor-id buffer, so the id's byte
                    // length must not exceed szSensorID's length.
                    System.arraycopy(item.getId().getBytes(),
                            0,
                            info.szSensorID,
                            0,
                            item.getId().getBytes().length);
                    info.bIsHandle = true;
                    info.nIDs = 0;

                    final LoginHandle login = LoginModule.getInstance().login(item.getmDevice());
                    // Blocks for up to 5000 ms; on success the SDK fills info.pstuInfo and
                    // nRetCount.
                    boolean isOk = INetSDK.QueryDevState(login.handle, 5488, info, 5000);
                    if (!isOk) {
                        LogHelper.e("blue", "query real-time data failed:" + Integer.toHexString(INetSDK.GetLastError()), null);
                        targetInfo = null;
                        break;
                    }
                    // The listed IDs are stored with their integer nMeasuredVal and every other ID
                    // with its float fMeasureVal, each under its trimmed ID string.
                    for(int i = 0; i < info.nRetCount; ++i) {
                        LogHelper.i("blue", info.pstuInfo[i].toString(), null);

                        String strField;
                        // trim() removes trailing whitespace from the fixed-size byte buffer, so
                        // equals can match the literal IDs.
                        strField = new String(info.pstuInfo[i].szID).trim();
                        if(strField.equals("20132001") ||
                                strField.equals("20124001") ||
                                strField.equals("20133001") ||
                                strField.equals("20137001") ||
                                strField.equals("20140001") ||
                                strField.equals("20131001"))
                            targetInfo.setIntParam(strField, info.pstuInfo[i].nMeasuredVal);
                        else
                            targetInfo.setFloatParam(strField, info.pstuInfo[i].fMeasureVal);
                    }
                } while (false);

                Message msg = new Message();
                // Receivers tell this real-time result apart from the history result by this what
                // value.
                msg.what = 3149890;
                msg.obj = targetInfo;
                handler.sendMessage(msg);
            }
        };

        taskRunner.subscribeOnMain(task);
    }

    @Override
    public void queryHistoryData(final Handler handler, final int mode) {
        final HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                final Message msg = new Message();
                // Set before any step runs, so failure messages carry the same what value and a
                // null obj.
                msg.what = 3149891;
                final ChartData chartData = new ChartData();
                chartData.setMode(mode);
                // reset() runs after setMode, so the chart is cleared with the mode in place
                // before any points are added.
                chartData.reset();
                long   findHandle;


                // Every break below leaves msg.obj either null or set to chartData, and the single
                // sendMessage afterwards reports it.
                do  {
                    final NET_IN_SCADA_START_FIND startFind = new NET_IN_SCADA_START_FIND();
                    // bEndTime tells the SDK to use stuEndTime, which bounds the search at the
                    // current moment.
                    startFind.bEndTime = true;
                    final TimeRange timeRange = new TimeRange(mode);
                    startFind.stuStartTime.setTime(timeRange.startYear,
                            timeRange.startMonth,
                            timeRange.startDay,
                            timeRange.startHour,
                            timeRange.startMinute,
                            timeRange.startSecond);
                    startFind.stuEndTime.setTime(timeRange.endYear,
                            timeRange.endMonth,
                            timeRange.endDay,
                            timeRange.endHour,
                            timeRange.endMinute,
                            timeRange.endSecond);
                    System.arraycopy(item.getId().getBytes(),
                            0,
                            startFind.szDeviceID,
                            0,
                            item.getId().getBytes().length);
                    // Exactly two IDs are requested for each mode; the first matches the primary
                    // list and the second the secondary list in the loop below.
                    startFind.nIDsNum = 2;
                    if(100 == mode) {
                        System.arraycopy("20125001".getBytes(), 0, startFind.szIDs[0], 0, "20125001".getBytes().length);
                        System.arraycopy("20119001".getBytes(), 0, startFind.szIDs[1], 0, "20125001".getBytes().length);
                    } else if (101 == mode) {
                        System.arraycopy("20126001".getBytes(), 0, startFind.szIDs[0], 0, "20126001".getBytes().length);
                        System.arraycopy("20138001".getBytes(), 0, startFind.szIDs[1], 0, "20138001".getBytes().length);
                    }   else {
                        System.arraycopy("20127001".getBytes(), 0, startFind.szIDs[0], 0, "20127001".getBytes().length);
                        System.arraycopy("20139001".getBytes(), 0, startFind.szIDs[1], 0, "20139001".getBytes().length);
                    }

                    final LoginHandle login = LoginModule.getInstance().login(item.getmDevice());
                    // A zero handle means login failed, so the find is never started.
                    if(0 ==login.handle) {
                        LogHelper.d("blue", "login devcie failed:" + item.getmDevice().getIp(), null);
                        msg.obj = null;
                        break;
                    }

                    final NET_OUT_SCADA_START_FIND startResult = new NET_OUT_SCADA_START_FIND();
                    findHandle = INetSDK.StartFindSCADA(login.handle, startFind, startResult, 5000);
                    if( 0 == findHandle) {
                        LogHelper.i("blue", "get find handle failed", null);
                        msg.obj = null;
                        break;
                    }

                    // From here on a find handle is open, so each exit path calls StopFindSCADA
                    // before breaking.
                    if(startResult.dwTotalCount <= 0) {
                        LogHelper.i("blue", "get find handle ok, but no data", null);
                        msg.obj = null;
                        INetSDK.StopFindSCADA(findHandle);
                        break;
                    }

                    //fill  NET_IN_SCADA_DO_FIND find condition
                    final NET_IN_SCADA_DO_FIND doFindParam = new NET_IN_SCADA_DO_FIND();
                    // Reads from the first record, asking for at most getPointCount(mode) records
                    // in a single call; any records beyond that count are not fetched.
                    doFindParam.nStartNo = 0;
                    doFindParam.nCount   = getPointCount(mode);
                    // The output buffer is sized from nCount, and its nMaxNum is the bound that
                    // validResultCount respects.
                    final NET_OUT_SCADA_DO_FIND doFindResult = new NET_OUT_SCADA_DO_FIND(doFindParam.nCount);
                    if(!INetSDK.DoFindSCADA(findHandle, doFindParam, doFindResult, 5000)) {
                        LogHelper.i("blue", "DoFindSCADA Failed!" + (INetSDK.GetLastError() & 0xffff), null);
                        msg.obj = null;
                        INetSDK.StopFindSCADA(findHandle);
                        break;
                    }

                    final int tempResultCount = doFindResult.nRetNum;


                    //never read past the result buffer
                    final int validResultCount = (tempResultCount > doFindResult.nMaxNum) ? doFindResult.nMaxNum : tempResultCount;
                    for (int i = 0; i < validResultCount; ++i) {
                        LogHelper.i("blue", doFindResult.pstuInfo[i].toString(), null);

                        final String strID = new String(doFindResult.pstuInfo[i].szID).trim();
                        // The bucket index comes from the record's own timestamp, so a reading at
                        // 13:40 in mode 100 lands in bucket 13.
                        final long   index = getTimeField(mode, doFindResult.pstuInfo[i].stuTime);
                        LogHelper.i("blue", "id and index: " + strID + ", " + String.valueOf(index), null);
                        // Records whose ID is on neither list are skipped, and a later record with
                        // the same index is passed to the chart after earlier ones.
                        if (strID.equals("20125001") ||
                                strID.equals("20126001") ||
                                strID.equals("20127001"))
                            chartData.putPrimaryValue(index, doFindResult.pstuInfo[i].fMeasureVal);
                        else if (
                                strID.equals("20119001") ||
                                        strID.equals("20138001") ||
                                        strID.equals("20139001"))
                            chartData.putSecondaryValue(index, doFindResult.pstuInfo[i].fMeasureVal);
                    }

                        // Success sets chartData even when no record matched an ID, in which case
                        // the chart stays as reset left it.
                        msg.obj = chartData;
                        INetSDK.StopFindSCADA(findHandle);
                        break;
                } while (false);

                handler.sendMessage(msg);
            }
        };

        taskRunner.subscribeOnMain(task);
    }

    @Override
    public void setItem(SolarSystemItem item) {
        this.item = item;
    }
}
