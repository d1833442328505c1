/*
 * Defines two int codes that choose how WLAN scan and config is done: 0 uses the scan-and-config
 * interface, and 1 uses the low-power-enhance config.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class EM_WLAN_SCAN_AND_CONFIG_TYPE implements Serializable
{
	//取值
	public final static int	EM_WLAN_SCAN_AND_CONFIG_V2 =		0;//使用interface_wlan_scan_and_config接口/不使用NET_EM_CFG_LOWER_POWER_ENHANCE
	public final static int	EM_WLAN_SCAN_AND_CONFIG_V3 =		1;//使用NET_EM_CFG_LOWER_POWER_ENHANCE配置
	private static final long serialVersionUID = 1L;
}
