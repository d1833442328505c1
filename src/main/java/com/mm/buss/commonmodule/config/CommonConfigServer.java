/*
 * Wraps INetSDK calls made against a logged-in device handle, for reading and writing device
 * configuration and for checking a user's rights. Device queries use a timeout of 5000. Config
 * reads fill a char buffer of bufferSize and then run ParseData into the caller's value object,
 * while writes first pack the caller's data with PacketData and then call SetNewDevConfig. Rights
 * checks load the device's right list and user list, turn right names into numeric IDs, find the
 * named user and test that user's ID array for a match. Results and error codes go back through
 * mutable parameter holders, and the only state kept is the singleton.
 */
package com.mm.buss.commonmodule.config;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_QUERYUSER_RIGHT;
import com.company.NetSDK.NET_OUT_QUERYUSER_RIGHT;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.params.IndexParam;
import com.mm.params.LabeledValues;
import com.mm.params.NamedCount;
import com.mm.params.RetryParam;
import com.mm.params.TaggedValue;
import com.mm.params.TimeoutParam;
import com.mm.params.TypedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class CommonConfigServer
{
    /**
     * Created on the first getInstance call and then reused.
     */
    private static CommonConfigServer instance;
    /**
     * Capacity in chars (30720) of each buffer passed to the SDK for packed or fetched config
     * text.
     */
    private final int bufferSize = 30*1024;
    
    public static CommonConfigServer getInstance()
    {
        if (instance == null)
        {
            instance = new CommonConfigServer();
        }
        return instance;
    }
    
    /**
     * 【函数功能】查询用户所拥有的权限
     * 【参数说明】
     * @param  loginHandle 登录成功后的返回句柄
     * @param  right 查询的权限
     * @return 成功，返回1，未赋予权限，返回0，失败,返回错误码
     */
    public int queryUserRight(long loginHandle, String right)
    {
        boolean result = false;
        LogHelper.d("pbopt", "QueryUserRights begin...", null);
        NET_IN_QUERYUSER_RIGHT in = new NET_IN_QUERYUSER_RIGHT();
        NET_OUT_QUERYUSER_RIGHT out = new NET_OUT_QUERYUSER_RIGHT();
        // Lets the user's right IDs be matched by name, since out.userInfo.rights holds only IDs.
        Map<Integer, String> index2rightMap = new HashMap<>();
        result = INetSDK.QueryUserRights(loginHandle, in, out, 5000);
        if (result) {
            // SDK names are fixed-size char arrays, so they are trimmed before logging or
            // comparing.
            LogHelper.d("pbopt", "QueryUserRights done, user name:" + new String(out.userInfo.name).trim() + " id " + out.userInfo.dwID, null);
            // Only the first dwRightNum entries of rightList are read.
            for(int i = 0; i < out.dwRightNum; i++) {
                LogHelper.d("pbopt", "right name:" + new String(out.rightList[i].name).trim() + " id " + out.rightList[i].dwID, null);
                index2rightMap.put(out.rightList[i].dwID,new String( out.rightList[i].name).trim());
            }
            for(int i =0; i < out.userInfo.dwRightNum; i++) {
                // The match ignores case, so "replay" matches a stored name "REPLAY". An ID with
                // no entry in the map gives null, and equalsIgnoreCase(null) is false, so that ID
                // is skipped.
                if(right.equalsIgnoreCase(index2rightMap.get(out.userInfo.rights[i]))) {
                    return 1;
                }
            }
        }
        else {
            // The raw SDK error is returned in place of 0 or 1, so callers must treat any other
            // value as a failure code.
            int error = INetSDK.GetLastError();	// 获取错误码
            LogHelper.d("pbopt", "QueryUserRights failed:" + Integer.toHexString(error), null);
            return error;
        }
        // Reached when the query succeeded but none of the user's right IDs maps to the requested
        // name.
        return 0;
    }
    /**
     * 查询IO控制状态
     * @param loginHandle
     *            设备句柄
     * @param ioControlID
     *            操作类型
     * @param retryMode
     *            获取到的数值
     */
    public boolean queryIoControlState(final long loginHandle, int ioControlID, RetryParam retryMode) {
        boolean result = false;
        Integer bufferSize = new Integer(0);
        // No buffer is passed, and bufferSize is the SDK's output slot for the value.
        result = INetSDK.QueryIOControlState(loginHandle, ioControlID, null, bufferSize, 5000);
        if (result) {
            // retryMode is written only on success and is left unchanged on failure.
            retryMode.retryCount = bufferSize;
        }

        return result;
    }
    
    public boolean getNewDevConfig(final long loginHandle, 
            NamedCount pszCommand, 
            TaggedValue bOutBuffer)
    {
        // On failure, bOutBuffer.tag holds the SDK error if the fetch failed, or -1 if parsing
        // failed, so callers can tell the two apart.
        char[] byOutBuffer = new char[bufferSize];
        Integer dwOutBufferSize = new Integer(0);
        boolean ret = false;
        
        ret = INetSDK.GetNewDevConfig(loginHandle,
                pszCommand.name,
                pszCommand.count,
                byOutBuffer,
                bufferSize,
                dwOutBufferSize,
                5000);
        if (!ret)
        {
            bOutBuffer.tag = INetSDK.GetLastError();
            return false;
        }
        else
        {
            // The same command name tells ParseData which structure to fill in bOutBuffer.value.
            ret = INetSDK.ParseData(pszCommand.name, byOutBuffer, bOutBuffer.value, null);
            if (!ret)
            {
                bOutBuffer.tag = -1;
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 【函数功能】查询权限列表
     * */
    public boolean queryRightList(final long loginHandle,  LabeledValues intPair, TimeoutParam timeout)
    {
        // intPair.value is the right name and intPair.label is the user name. rightId stays -1
        // when no right has that name.
        int rightId = -1; //权限ID
        int[] rightArray = null;
        boolean ret = false; //sdk接口调用失败
        USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
        // 查询用户信息
        LogHelper.d("pbopt", "CommonConfigServer.queryRightList, before call INetSDK.QueryUserInfoNew...", null);
        ret = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
        LogHelper.d("pbopt", "CommonConfigServer.queryRightList, after call INetSDK.QueryUserInfoNew...", null);
        if (!ret ) {
            // -7777 in the timeout holder marks a failed user query. A plain false with no mark
            // means the user or the right was not found.
            timeout.timeoutSec = -7777;
            return ret;
        }
        // The whole userList array is walked, and no separate count field is used.
        int userNum = userInfo.userList.length;                 //用户个数
        OPR_RIGHT_NEW[] rightsList = userInfo.rightList;
        // 查找权限id
        for (int i=0; i<rightsList.length; ++i)
        {
            // String.valueOf on the char array, then trim, removes the padding so the name can be
            // compared exactly.
            String rightName1 = String.valueOf(rightsList[i].name).trim(); //权限名称
            if (rightName1.equals(intPair.value)) {
                rightId = rightsList[i].dwID;
                break;
            }
        }

        // 遍历所有用户
        for (int i=0; i<userNum; ++i) {
            String userName = new String(userInfo.userList[i].name).trim();	// 用户名称
            if(userName.equals(intPair.label) ){
                rightArray = userInfo.userList[i].rights;
                break;
            }
        }
        // An unknown user name gives false, whatever the right.
        if (rightArray == null) {
            return false;
        }
        // For example, if right "Replay" has ID 7 and the user's rights are {3, 7}, the second
        // element matches and the result is true.
        for (int j=0; j< rightArray.length; ++j) {
            if (rightId == rightArray[j]) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 【函数功能】打包json数据，设置到设备 
     */
    public boolean setNewDevConfig(final long loginHandle, final TypedValue cmdbuf, IndexParam rebootType)
    {
        // Any failure, in packing or in sending, stores INetSDK.GetLastError() in
        // rebootType.index. error and restart are handed to the SDK as output slots and are not
        // read afterwards.
        boolean ret = false;
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        char[] sendBuf = new char[bufferSize];
        ret = INetSDK.PacketData(cmdbuf.key, cmdbuf.data, sendBuf, bufferSize);
        if (!ret)
        {
            rebootType.index = INetSDK.GetLastError();
            return false;
        }
        else
        {
            ret = INetSDK.SetNewDevConfig(loginHandle, cmdbuf.key, cmdbuf.type, sendBuf, bufferSize, error, restart, 5000);
            if (!ret)
            {
                rebootType.index = INetSDK.GetLastError();
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 查询通道状态新接口获取报警能力集
     * 如果不支持查询上述通道状态信息，返回错误
     * 解析获得的报警能力集
     */
    public boolean queryNewSystemInfo(final long loginHandle, NamedCount pszCommand, TaggedValue bOutBuffer)
    {
        
        boolean ret = false;
        Integer error = new Integer(0);
        char[] data = new char[bufferSize];
        // Fetches into data, a buffer of bufferSize chars. Its length is not passed here.
        ret = INetSDK.QueryNewSystemInfo(loginHandle, pszCommand.name, pszCommand.count, data, error, 5000);
        if (!ret)
        {
            bOutBuffer.tag = INetSDK.GetLastError();
            return false;
        }
        
        // 解析报警能力
        ret = INetSDK.ParseData("alarm.getAlarmCaps", data, bOutBuffer.value, null);
        if (!ret)
        {
            // -1 tells a parse failure apart from the SDK error codes stored above.
            bOutBuffer.tag = -1;
            return false;
        }
        return true;
    }
    
    /**
     * 【函数功能】是否有一项任意权限
     * */
    public boolean hasAnyRight(final long loginHandle,  LabeledValues value, TimeoutParam timeout)
    {
        // value.label names the user and value.items lists the candidate right names. One shared
        // right is enough for true.
        int[] rightArray = null;
        boolean ret = false; //sdk接口调用失败
        USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
        // 查询用户信息
        LogHelper.d("dmssopt", "CommonConfigServer.queryRightList, before call INetSDK.QueryUserInfoNew...", null);
        ret = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
        LogHelper.d("dmssopt", "CommonConfigServer.queryRightList, after call INetSDK.QueryUserInfoNew...", null);
        if (!ret ) {
            // Same -7777 mark as in queryRightList.
            timeout.timeoutSec = -7777;
            return ret;
        }
        int userNum = userInfo.userList.length;                 //用户个数
        OPR_RIGHT_NEW[] rightsList = userInfo.rightList;
        // 查找权限id
        List<Integer> rightIds = new ArrayList<Integer>();
        // Collects the ID of each device right whose name appears in value.items. The inner break
        // adds a right at most once even if items repeats its name.
        for (int i=0; i<rightsList.length; ++i)
        {
            String rightName1 = String.valueOf(rightsList[i].name).trim(); //权限名称
            for(String rightName : value.items) {
                if (rightName1.equals(rightName)) {
                    rightIds.add(rightsList[i].dwID);
                    break;
                }
            }
        }
        
        // 遍历所有用户
        for (int i=0; i<userNum; ++i) {
            String userName = new String(userInfo.userList[i].name).trim();	// 用户名称
            if(userName.equals(value.label) ){
                rightArray = userInfo.userList[i].rights;
                break;
            }
        }
        if (rightArray == null) {
            return false;
        }
        for (int j=0; j< rightArray.length; ++j) {
            // If value.items is empty or names no known right, rightIds is empty and the result is
            // false.
            if (rightIds.contains(rightArray[j])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 【函数功能】是否有指定权限
     * */
    public boolean hasRight(final long loginHandle,  LabeledValues value, TimeoutParam timeout)
    {
        // rightId stays -1 if neither the requested name nor the fallback is listed, and -1 is
        // then compared against the user's IDs.
        int rightId = -1; //权限ID
        int[] rightArray = null;
        boolean ret = false; //sdk接口调用失败
        USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
        // 查询用户信息
        ret = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
        if (!ret ) {
            timeout.timeoutSec = -7777;
            return ret;
        }
        int userNum = userInfo.userList.length;                 //用户个数
        OPR_RIGHT_NEW[] rightsList = userInfo.rightList;
        // 查找权限id
        for (int i=0; i<rightsList.length; ++i)
        {
            String rightName1 = String.valueOf(rightsList[i].name).trim(); //权限名称
            // The requested name wins; "AuthManuCtr" is used only when the requested name is not
            // listed.
            if (rightName1.equals(value.value)) {
                rightId = rightsList[i].dwID;
                break;
            } else if (rightId == -1 && rightName1.equals("AuthManuCtr")) {
                rightId = rightsList[i].dwID;
            }
        }
        
        // 遍历所有用户
        for (int i=0; i<userNum; ++i) {
            String userName = new String(userInfo.userList[i].name).trim();	// 用户名称
            if(userName.equals(value.label) ){
                rightArray = userInfo.userList[i].rights;
                break;
            }
        }
        // An unknown user name gives false.
        if (rightArray == null) {
            return false;
        }
        for (int j=0; j< rightArray.length; ++j) {
            if (rightId == rightArray[j]) {
                return true;
            }
        }
        return false;
    }
    
}
