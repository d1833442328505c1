/*
 * Query form of DeviceLoginInfo: it has the same domain, ID, type, P2P mode, port and server
 * fields but no user or password, and it is sent with a key to NameSolution.getDeviceInfo.
 */
package com.mm.Component.NameSolution;

public class QueryPortInfo {
    public int port;
    public String domain;
    public String deviceID;
    public int LoginDeviceType;//预登陆添加设备类型(TYPE_SN,TYPE_EASY_DDNS,TYPE_EASY_IP)
    public String deviceSequence; //当登录类型为sn(P2P的序列号)
    public int isNetSDKOpt;//确定这台设备走DSK还是SDK
    public int iP2PMode = 0;//0,在P2P登陆时对数据不预处理，交由SDK来获取数据。1，在P2P登陆前获取P2P相关信息，2.设备已经在线
    public int iLocalPort = 0;//P2P本地端口号，当iP2PMode为1，或2时需要指定，否则SDK无法获取
    public String[] p2pServer;
}
