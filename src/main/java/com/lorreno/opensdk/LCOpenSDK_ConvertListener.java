package com.lorreno.opensdk;

import com.lorreno.common.convert.ConvertListener;

/**
 * 转码接口
 */
public interface LCOpenSDK_ConvertListener extends ConvertListener{
}
