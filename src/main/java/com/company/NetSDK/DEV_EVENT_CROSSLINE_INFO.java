/*
 * Holds one tripwire-crossing event as a plain data record: snapshot flag bits, channel and event
 * IDs, timestamps, the detection line and target track as point lists, and the linked video
 * source, object and file info. The constructor fills both 20-slot point arrays with fresh
 * SDK_POINT objects, so no slot is null before a caller reads or fills it. nDetectLineNum and
 * nTrackLineNum tell how many leading slots are in use.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_CROSSLINE_INFO implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
    public int					dwSnapFlagMask;                 // 抓拍标志(按位),具体见EVENT_MASK_FLAG_TYPE,具体相应bit位为1表示有效
    public int                  nChannelID;                     // 事件所在的通道号
    public int                  nEventID;                       // 事件ID
    public double 				PTS;  //事件截取的时间点，以毫秒为单位
    public byte[] 				szName = new byte[128];   //与事件相关的设备名称，如红外ID,门禁卡ID
    public byte					bEventAction;               //触发了这个事件的动作：0 开始触发；1 停止触发。
    public byte 				byImageIndex ;          //发送的是合组的第几张抓图
    public byte					bDirection;            	//入侵运动的方向：0 从左向右运动，1 从右向左运动；2 与检测线不相交
    public NET_TIME_EX			UTC = new NET_TIME_EX();  			         //事件发生的时间
    public int					nOccurrenceCount;    	//此次事件包含的事件总次数，应与TimeCount相等
    public int 					nDetectLineNum;					//绊线坐标列表中绊线的条数
    /**
     * Fixed at 20 slots. The constructor's loop bound of 20 must match this length, or slots stay
     * null or the loop throws ArrayIndexOutOfBoundsException.
     */
    public SDK_POINT[] 			DetectLine = new SDK_POINT[20];   //绊线列表,坐标系是按704*576的。
    public int 					nTrackLineNum;					//轨迹坐标列表中轨迹线的条数
    public SDK_POINT[] 			TrackLine = new SDK_POINT[20];		//此算法对检测到的目标，被判定触发事件时，在目标中心处把每一针的轨迹连接起来（只有一条线段则无轨迹），坐标系是按704*576的
    public int 					nSourceIndex;						//关联视频源的索引 
    public byte[] 				szSourceDevice = new byte[260];				//关联视频源设备ID
    public SDK_MSG_OBJECT 		stuObject = new SDK_MSG_OBJECT();							//物体信息 
    public SDK_EVENT_FILE_INFO stuFileInfo=new SDK_EVENT_FILE_INFO();// 关联文件信息
	public EVENT_INTELLI_COMM_INFO stuIntelliCommInfo = new EVENT_INTELLI_COMM_INFO();// 智能事件通用结构体，所有智能事件共有信息放此结构体中
    public NET_EXTENSION_INFO stuExtensionInfo = new NET_EXTENSION_INFO();			// 扩展结构体
    
    public DEV_EVENT_CROSSLINE_INFO()
    {
         for (int i=0; i<20; i++)
         {
        	 DetectLine[i] = new SDK_POINT();
         }
         for (int i=0; i<20; i++)
         {
        	 TrackLine[i] = new SDK_POINT();
         }
    }
}
