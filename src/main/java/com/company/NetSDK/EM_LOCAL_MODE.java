/*
 * Holds int constants for local setting modes; its one value, 100, selects the GDPR setting mode.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 
 * @description : 本地设置能力
 */
public class EM_LOCAL_MODE implements Serializable
{
	public final static int				EM_LOCAL_GDPR_SET_MODE = 100; 					   // GDPR设置
	private static final long serialVersionUID = 1L;
}
