/*
 * Output record for audio decode capabilities. The constructor fills all 64 format slots with
 * fresh objects, and nFormatsRet tells how many of them are valid.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_AUDIO_DECODE_CAPS implements Serializable 
{
	private static final long serialVersionUID = 1L;
	// 解码格式支持数量
    public int					nFormatsRet;
    // 解码格式列表
    public NET_AUDIO_DECODE_FORMAT[] stuDecodeFormats = new NET_AUDIO_DECODE_FORMAT[64];
    public NET_OUT_AUDIO_DECODE_CAPS() 
    {
    	 for(int i=0; i<stuDecodeFormats.length; i++)
         {
    		 stuDecodeFormats[i] = new NET_AUDIO_DECODE_FORMAT();
         }
	}
}
