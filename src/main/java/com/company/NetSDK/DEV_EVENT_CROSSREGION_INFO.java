/*
 * Holds one region-crossing event record: header fields like the line event's, a detection region
 * and a track as 20-slot point arrays, and extra fields for the bActionType == 1 capture mode with
 * up to 16 linked objects and 16 track polygons. The constructor creates every element of all four
 * arrays, so none is null. Count fields such as nDetectRegionNum, nTrackLineNum and nObjectNum say
 * how many leading slots hold data.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_CROSSREGION_INFO implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	public int					dwSnapFlagMask;                 // 抓拍标志(按位),具体见EVENT_MASK_FLAG_TYPE,具体相应bit位为1表示有效
    public int                  nChannelID;                     // 事件所在的通道号
    public int                  nEventID;                       // 事件ID
    public double PTS;  				//事件截取的时间点，以毫秒为单位
    public byte[] szName = new byte[128];   		//与事件相关的设备名称，如红外ID,门禁卡ID
    public byte bEventAction;         	//触发了这个事件的动作：0 开始触发；1 停止触发。
    public byte byImageIndex;          	//发送的是合组的第几张抓图
    public byte	bDirection;            	//0:进入运动，bActionType == 0时有效
    public NET_TIME_EX	 UTC= new NET_TIME_EX();  			//事件发生的时间
    public int nOccurrenceCount;  		//此次事件包含的事件总次数，应与TimeCount相等
    public int nDetectRegionNum; 						//检测区域坐标点的个数
    public SDK_POINT[] DetectRegion = new SDK_POINT[20];    	//检测区域坐标列表
    public int nTrackLineNum;								//轨迹坐标列表中轨迹线的条数
    public SDK_POINT[] TrackLine = new SDK_POINT[20];	                //此算法对检测到的目标，被判定触发事件时，在目标中心处把每一针的轨迹连接起来（只有一条线段则无轨迹）
    public byte bActionType;   	//0:单张抓图 1：拖车抓图
    public int   nTrackNum;					//轨迹数目（个数），预置位数目,bActionType == 1时有效，默认是0                                         
    public int nSourceIndex; 				//关联视频源的索引                          
    public byte[] szSourceDevice = new byte[260];         		//关联视频源设备ID           
    public SDK_MSG_OBJECT	 stuObject = new SDK_MSG_OBJECT();		//物体信息                        
    public NET_CUSTOM_INFO stuCustom = new NET_CUSTOM_INFO();                           
    public NET_EXTENSION_INFO stuExtensionInfo = new NET_EXTENSION_INFO();              
    public int 				nObjectNum;         //关联物体数目,trackbit位为1时有效，停止拖车抓图时，关联报警目标ID                 
    public SDK_MSG_OBJECT[]	stuObjectIDs = new SDK_MSG_OBJECT[16];  //bActionType == 1 && trackbit == 1 时，报警物体信息                
    public SDK_POLY_POINTS[] stuTrackInfo = new SDK_POLY_POINTS[16];//拖车抓图时轨迹信息
    public SDK_EVENT_FILE_INFO stuFileInfo = new SDK_EVENT_FILE_INFO();// 关联文件信息
	public EVENT_INTELLI_COMM_INFO stuIntelliCommInfo = new EVENT_INTELLI_COMM_INFO();// 智能事件通用结构体，所有智能事件共有信息放此结构体中
    
    public DEV_EVENT_CROSSREGION_INFO()
    {
        // These loops use the literal 20 rather than the array length, so they must be kept in
        // step with the sizes of DetectRegion and TrackLine.
        for (int i=0; i<20; i++)
        {
        	 DetectRegion[i] = new SDK_POINT();
        }
        for (int i=0; i<20; i++)
        {
        	 TrackLine[i] = new SDK_POINT();
        }
        
        // One loop serves both stuObjectIDs and stuTrackInfo because both are sized 16. Resizing
        // only one would either leave slots null or throw ArrayIndexOutOfBoundsException.
        for (int i = 0;i < 16; ++i){
        	stuObjectIDs[i] = new SDK_MSG_OBJECT();
        	stuTrackInfo[i] = new SDK_POLY_POINTS();
        }
    }
}
