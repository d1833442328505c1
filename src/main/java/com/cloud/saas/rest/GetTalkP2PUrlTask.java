/*
 * Wraps the P2P port lookup for a talk session in a Callable. It builds a JSON parameter string
 * and passes it to LCSDK_Login, logging begin and end timestamps keyed by the context token so the
 * lookup time can be measured from the log.
 */
package com.cloud.saas.rest;

import com.cloud.saas.saassdk.LCSDK_Login;
import com.mm.android.dahua.utility.LogHelper;

import java.util.concurrent.Callable;

public class GetTalkP2PUrlTask implements Callable<Integer> {

    String deviceSn;
    long context;

    public GetTalkP2PUrlTask(String deviceSn, int channelId, long context) {

        this.deviceSn = deviceSn;
        this.context = context;
    }

    @Override
    public Integer call() throws Exception {

        LogHelper.d("LOG_TALK_STEP", context + "_P2P_GetUrlBegin_" + System.currentTimeMillis(), null);
        // The JSON is assembled by hand and carries the serial, Type 1, isTalk true, Port 554 and
        // empty User and Pwd. For serial ABC it begins {"Sn":"ABC","Type":1,...}.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"Sn\":\""+deviceSn+"\",");
        sb.append("\"Type\":"+1+",");
        sb.append("\"isTalk\":"+true+",");
        sb.append("\"Port\":"+554+",");
        sb.append("\"User\":\""+""+"\",");
        sb.append("\"Pwd\":\""+""+"\"}");

        LogHelper.d("GetTalkP2PUrlTask", "getP2pPort"+sb.toString(), null);
        // The value 5000 is passed alongside the JSON text, and the returned int goes straight
        // back to the Future.
        int p2pPort = LCSDK_Login.getInstance().getP2PPort(sb.toString(),5000);
        LogHelper.d("LOG_TALK_STEP", context + "_P2P_GetUrlEnd_" + System.currentTimeMillis(), null);
        return p2pPort;
    }

}
