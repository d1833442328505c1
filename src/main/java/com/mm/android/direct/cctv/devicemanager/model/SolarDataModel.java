/*
 * Fetches a solar controller's live readings and its day, month or year history through INetSDK,
 * and posts each result to the caller's Handler. setSolarSystem must store the item first, because
 * both load methods read its ID and device inside the background task. loadSolarSystems fills a
 * SolarRecord from one QueryDevState call. loadSolarSystemsByType builds a TimeRange and an ID
 * pair for the mode, then runs a start, do and stop SCADA find. Each returned point goes into a
 * SolarHistory bucket keyed by getTimeValue, and a Message whose obj is null on failure is sent at
 * the end.
 */
package com.mm.android.direct.cctv.devicemanager.model;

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
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.Calendar;

/**
 * 从网络读取阳能板的实时数据和历史数据
 */

public class SolarDataModel implements SolarSystemModel {

    /**
     * Controller that every query reads its ID and device from. It is null until setSolarSystem,
     * and a load call made before then fails with a NullPointerException inside the background
     * task.
     */
    private SolarSystemItem item;
    RxTaskManager taskExecutor = new RxTaskManager();
   
    @Override
    public SolarSystemItem getSolarSystem() {
        return item;
    }
    
    /**
     * @fn loadSolarSystems
     * @brief 获取实时数据
     * 
     * @param handler
     */
    @Override 
    public void loadSolarSystems(Handler handler) { 
        // The work runs in doInBackground, which on its normal path ends by sending one Message
        // with code 3149890, whether or not the query succeeded.
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {

                // The record carries the item's ID and name before any readings arrive, and it is
                // replaced by null if the query fails.
                SolarRecord record = new SolarRecord();
                record.setId(item.getId());
                record.setName(item.getName());
                
                NET_SCADA_INFO_BY_ID retScadaInfo = new NET_SCADA_INFO_BY_ID(32);
                // The ID is copied as raw bytes into szSensorID. An ID longer than that array
                // makes arraycopy throw before any query is sent.
                System.arraycopy(item.getId().getBytes(), 0, retScadaInfo.szSensorID, 0, item.getId().getBytes().length);
                retScadaInfo.bIsHandle = true;
                retScadaInfo.nIDs = 0;
                
                // A false return sets record to null, so the handler receives obj null and must
                // check for it.
                if (!INetSDK.QueryDevState(LoginModule.getInstance().login(item.getmDevice()).handle, 5488, retScadaInfo, 5000)) {
                    LogHelper.e("blue", "query real-time data failed:"+Integer.toHexString(INetSDK.GetLastError()), null);
                    record = null;
                } else {
                    // Only the nRetCount entries the SDK filled are read, and each szID byte
                    // buffer is trimmed to a string before matching.
                    for (int i = 0; i < retScadaInfo.nRetCount; i++) {
                        LogHelper.i("blue", retScadaInfo.pstuInfo[i].toString(), null);
                        String infoId = new String(retScadaInfo.pstuInfo[i].szID).trim();
                        // These six IDs are read from nMeasuredVal and stored as ints. Every other
                        // ID goes to setFloatValue from fMeasureVal, and that method ignores IDs
                        // SolarRecord has no field for.
                        if (infoId.equals("20132001") || infoId.equals("20124001") || infoId.equals("20133001") || infoId.equals("20137001") || infoId.equals("20140001") || infoId.equals("20131001")) {
                            record.setIntValue(infoId, retScadaInfo.pstuInfo[i].nMeasuredVal);
                        } else {
                            record.setFloatValue(infoId, retScadaInfo.pstuInfo[i].fMeasureVal);
                        }
                    }
                }
                
                Message msg = new Message();
                msg.what = 3149890; 
                msg.obj = record;
                handler.sendMessage(msg);
            }
        };

        taskExecutor.subscribeOnMain(handlerOnSubscribe);
    }

    /**
     * Picks the time field that matches the bucket keys SolarHistory.resetBuckets lays out: the
     * hour for 100, the day for 101 and the month for any other type. Example: a year-mode point
     * whose dwMonth is 6 lands in key 6.
     */
    private long getTimeValue(int type, NET_TIME time) {
        if (type == 100) {
            return time.dwHour;
        } else if (type == 101) {
            return time.dwDay;
        } else {
            return time.dwMonth;
        }
    }
    
    // 每次查询两个ID，每个时间点各有一条记录
    private int getRecordCount(int type) {
        int count = 0;
        if (100 == type) {
            count = 48;
        } else if (101 == type) {
            Calendar cal = Calendar.getInstance();  
            int days = getDaysInMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            count = days * 2;
        } else {
            count = 24;
        }
        return count;
    }
    
    /**
     * Setting the day to 1 and then rolling DAY_OF_MONTH by -1 wraps to the last day of the same
     * month without changing the month. February of a non-leap year gives 28.
     */
    private static int getDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        
        return maxDate;
    }

   /**
     * @fn loadSolarSystemsByType
     * @brief 获取历史数据
     * 
     * @param type 100按日，101按月，其他按年
     */
    @Override 
    public void loadSolarSystemsByType(Handler handler, int type) {
        // The background work sends one Message with code 3149891. Its obj is the filled
        // SolarHistory only when DoFindSCADA succeeds, and null on every other path.
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                final Message msg = new Message();
                msg.what = 3149891;

                SolarHistory history = new SolarHistory();
                // The mode must be set before resetBuckets, which reads it to decide which zeroed
                // buckets to create, so every slot without data still holds 0.
                history.setMode(type);
                history.resetBuckets();
                
                NET_IN_SCADA_START_FIND in_start_find = new NET_IN_SCADA_START_FIND();
                in_start_find.bEndTime = true;
                
                TimeRange range = new TimeRange(type);
                in_start_find.stuStartTime.setTime(range.startYear, range.startMonth, range.startDay, range.startHour, range.startMinute, range.startSecond);
                in_start_find.stuEndTime.setTime(range.endYear, range.endMonth, range.endDay, range.endHour, range.endMinute, range.endSecond);
                
                System.arraycopy(item.getId().getBytes(), 0, in_start_find.szDeviceID, 0, item.getId().getBytes().length);
                // Two IDs are requested in every mode. The first of each pair is routed to history
                // values and the second to otherValues in the loop below.
                in_start_find.nIDsNum  = 2;
                if (100 == type) {
                    System.arraycopy("20125001".getBytes(), 0, in_start_find.szIDs[0], 0, "20125001".getBytes().length);
                    System.arraycopy("20119001".getBytes(), 0, in_start_find.szIDs[1], 0, "20125001".getBytes().length);
                } else if (101 == type) {
                    System.arraycopy("20126001".getBytes(), 0, in_start_find.szIDs[0], 0, "20126001".getBytes().length);
                    System.arraycopy("20138001".getBytes(), 0, in_start_find.szIDs[1], 0, "20138001".getBytes().length);
                } else {
                    System.arraycopy("20127001".getBytes(), 0, in_start_find.szIDs[0], 0, "20127001".getBytes().length);
                    System.arraycopy("20139001".getBytes(), 0, in_start_find.szIDs[1], 0, "20139001".getBytes().length);
                }
                
                LoginHandle loginHandle = LoginModule.getInstance().login(item.getmDevice());
                
                if (0L == loginHandle.handle) {
                    LogHelper.d("blue", "login devcie failed:"+item.getmDevice().getIp(), null);
                    msg.obj = null;
                } else {
                    NET_OUT_SCADA_START_FIND out_start_find = new NET_OUT_SCADA_START_FIND();
                    // A find handle of 0 means no find was opened, so there is nothing to stop on
                    // this path.
                    long resultHandle = INetSDK.StartFindSCADA(loginHandle.handle, in_start_find, out_start_find, 5000);
                    if (0 == resultHandle) {
                        LogHelper.i("blue", String.format("get find handle failed"), null);
                        msg.obj = null;
                    } else {
                        // With no matching data the handle is still released before the null
                        // result is sent.
                        if (out_start_find.dwTotalCount <= 0) {
                            LogHelper.i("blue", "get find handle ok, but no data", null);
                            msg.obj = null;
                            INetSDK.StopFindSCADA(resultHandle);
                        } else {
                            NET_IN_SCADA_DO_FIND in_do_find = new NET_IN_SCADA_DO_FIND();
                            in_do_find.nStartNo = 0;
                            // Records are requested from index 0 in a single call, and the output
                            // struct is sized to the same count. If the device holds more points
                            // than getRecordCount expects, only the first batch is read.
                            in_do_find.nCount = getRecordCount(type);
                            NET_OUT_SCADA_DO_FIND out_do_find = new NET_OUT_SCADA_DO_FIND(in_do_find.nCount);
                            if (INetSDK.DoFindSCADA(resultHandle, in_do_find, out_do_find, 5000)) {
                                // Clamps the loop to the smaller of nRetNum and nMaxNum, so
                                // pstuInfo is never indexed beyond the room the output reports.
                                int total = out_do_find.nRetNum>out_do_find.nMaxNum ? out_do_find.nMaxNum:out_do_find.nRetNum  ;
                                for (int i = 0 ; i< total; i++) {
                                    LogHelper.i("blue", out_do_find.pstuInfo[i].toString(), null);
                                    String infoId = new String(out_do_find.pstuInfo[i].szID).trim();
                                    long idx = getTimeValue(type, out_do_find.pstuInfo[i].stuTime);
                                    
                                    LogHelper.i("blue", "id and index: " + infoId + ", " + String.valueOf (idx), null);
                                    // Any ID outside the six listed is dropped. A time key outside
                                    // the preset buckets is added as a new map entry rather than
                                    // rejected.
                                    if (infoId.equals("20125001") || infoId.equals("20126001") || infoId.equals("20127001")) {
                                        history.putValue(idx, out_do_find.pstuInfo[i].fMeasureVal);
                                    } else if (infoId.equals("20119001") || infoId.equals("20138001") || infoId.equals("20139001")) {
                                        history.putOtherValue(idx, out_do_find.pstuInfo[i].fMeasureVal);
                                    }
                                }
                                msg.obj = history;
                            } else {
                                int errCode = (int) (INetSDK.GetLastError() & 0x0000FFFF);
                                LogHelper.i("blue", "DoFindSCADA Failed!" + errCode, null);
                                msg.obj = null;
                            }
                            // Runs whether DoFindSCADA succeeded or failed, so every find handle
                            // opened here is released once.
                            INetSDK.StopFindSCADA(resultHandle);
                        }
                    }
                }

                handler.sendMessage(msg);
            }
        };

        taskExecutor.subscribeOnMain(handlerOnSubscribe);
    }

    @Override
    public void setSolarSystem(SolarSystemItem item) {
      this.item = item;
    }

    /**
    * @class  TimeRange
    * @brief 按查询类型计算起止时间，结束时间为当前时间
    */
    private class TimeRange {
        public int startYear;
        public int startMonth;
        public int startDay;
        public int startHour;
        public int startMinute;
        public int startSecond;
        public int endYear;
        public int endMonth;
        public int endDay;
        public int endHour;
        public int endMinute;
        public int endSecond;
        
        /**
         * Ends at the current local time and starts at midnight: on the same day for 100, on day 1
         * of this month for 101, and on 1 January of this year otherwise. Example: type 101 at
         * 14:20 on day 15 spans day 1 00:00:00 to day 15 14:20.
         */
        public TimeRange(int type) {
            Calendar calendar = Calendar.getInstance();
            endYear = calendar.get(Calendar.YEAR);
            startYear = endYear;
            // Calendar.MONTH is zero-based, so 1 is added to get the 1-based month passed to
            // setTime. March reads as 2 and is stored as 3.
            endMonth =  calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DATE);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            endSecond = calendar.get(Calendar.SECOND);
            
            startHour = 0;
            startMinute = 0;
            startSecond = 0;
            if (type == 100) {
                startMonth = endMonth;;
                startDay = endDay;
            } else if (type == 101) {
                startMonth = endMonth;
                startDay = 1;
            } else {
                startMonth = 1;
                startDay = 1;
            }

            LogHelper.d("blue", "beg time:" + String.format("%d-%d-%d:%d-%d-%d", startYear, startMonth, startDay, startHour, startMinute, startSecond), null);
            LogHelper.d("blue", "end time:" + String.format("%d-%d-%d:%d-%d-%d", endYear, endMonth, endDay, endHour, endMinute, endSecond), null);
        }
    }
}
