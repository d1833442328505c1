package com.company.NetSDK;

import java.io.Serializable;

/**
 * 
 * @description :获取配置移动设备消息推送类型能力集
 */
public class NET_OUT_GET_MOBILE_PUSHER_CAPS implements Serializable 
{
	private static final long serialVersionUID = 1L;
	// 是否支持添加消息推送 [CtrlType 为 CFG_CTRL_MOBILE_PUSHER,CFG_CMD_MOBILE_PUSHER]
    public boolean bAddNotification;
    // 是否支持删除消息推送 [CtrlType 为 CFG_CTRL_MOBILE_PUSHER,CFG_CMD_MOBILE_PUSHER]
    public boolean bDelNotification;
    // 是否支持设置优先级 [CtrlType 为 CFG_CTRL_MOBILE_PUSHER,CFG_CMD_MOBILE_PUSHER]
    public boolean bSupportPriority;
    // 推送消息使能读取在接口getNewDevConfig的CfgCap填写CFG_CTRL_MOBILE_PUSHER， cmd选择CFG_CMD_MOBILE_PUSHER
    public boolean bEnablePush;
}
