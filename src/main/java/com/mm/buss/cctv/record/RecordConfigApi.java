/*
 * Reads and writes the "Record" configuration of a device channel through CommonConfigServer. Each
 * method turns the server's boolean result and out-parameter into a single int code. That code is
 * 0 on success and otherwise the error code the server left in the out-object.
 */
package com.mm.buss.cctv.record;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

public class RecordConfigApi {
    
    private static RecordConfigApi instance;
    
    public static RecordConfigApi getInstance()
    {
        if (null == instance)
        {
            instance = new RecordConfigApi();
        }
        return instance;
    }
    /**
     * 
     *【函数功能】获取录像配置信息
     */
    public int getRecordConfig( final long lLoginHandle, final int chn, final CFG_RECORD_INFO cfg )
    {
        NamedCount pszCommand = new NamedCount();
        TaggedValue bOutBuffer = new TaggedValue();
        int channel = chn;
        // The channel goes in the count slot, which CommonConfigServer passes to GetNewDevConfig
        // as the channel argument.
        pszCommand.count = channel;
        pszCommand.name = "Record";
        bOutBuffer.value = cfg;
        boolean ret = CommonConfigServer.getInstance().getNewDevConfig(lLoginHandle, pszCommand, bOutBuffer);
        return ret ?  0:bOutBuffer.tag;
    }
    
    
    /**
     * 【函数功能】设置录像配置
     * 
     * */
    public int setRecordConfig(final long lLoginHandle,final int chn,CFG_RECORD_INFO cfg)
    {
        boolean ret = false;
        TypedValue dwOutBufferSize = new TypedValue();
        IndexParam nRestart = new IndexParam();
        int channel = chn;
        // For a write the channel goes in the type slot instead, which setNewDevConfig forwards to
        // SetNewDevConfig.
        dwOutBufferSize.type = channel;
        dwOutBufferSize.key = "Record";
        dwOutBufferSize.data = cfg;
        ret = CommonConfigServer.getInstance().setNewDevConfig(lLoginHandle, dwOutBufferSize, nRestart);
        return ret ?  0:nRestart.index;
    }
}
