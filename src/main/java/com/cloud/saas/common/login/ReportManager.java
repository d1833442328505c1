/*
 * Wraps a native reporting library behind a synchronized, lazily created singleton, forwarding
 * each call to a static native method. Callers set it up with init, report P2P traversal, stream
 * pulls and device info, then call unInit. reportP2PTraversalInfo sends its enum arguments as
 * ordinal ints, so the order of enum constants is part of what native code receives.
 */
package com.cloud.saas.common.login;

public class ReportManager {

    private native static long jniInit(String gloudDnsIps, char PROTOCOL_TYPE, int nGloudPort, int nTimeout);
    private native static void jniUnInit();
    private native static boolean jniReportP2PTraversalInfo(String szAppUuid,String szSerialID, char cChannelID, String szStrUrl, char PROT_TYPE,int TRAVERSAL_INFO, int DEVICE_TYPE);
    private native static boolean jniReportPullStream(String szAppUuid,String szSerialID, int nChannelID, int nLinkType, Integer pStreamMode);
    private native static boolean jniReportStopPullStream(String szAppUuid,String szSerialID, int nChannelID, int nLinkType);
    private native static boolean jniGetStreamMode(String szAppUuid,String szSerialID, int nChannelID, int nLinkType, Integer pStreamMode);
    private native static boolean jniAddDeviceInfo(String szInfo);
    private native static boolean jniDeleteDeviceInfo(String szInfo);

    /**
     * Only read and written inside the synchronized getInstance, so it needs no volatile.
     */
    private static ReportManager sInstance = null;

    private ReportManager(){};

    public synchronized static ReportManager getInstance(){
        if (sInstance == null){
            sInstance = new ReportManager();
        }
        return sInstance;
    }

    /**
     * Declaration order matters: native code receives 0 for DEVICE_LC and 1 for DEVICE_DH.
     */
    public enum DEVICE_TYPE{
        DEVICE_LC,
        DEVICE_DH;
    }

    /**
     * Sent by ordinal, so STATUS_LAN is 0, STATUS_P2P is 1 and STATUS_RELAY is 2.
     */
    public enum TRAVERSAL_INFO{
        STATUS_LAN,
        STATUS_P2P,
        STATUS_RELAY;
    }

    public enum PROTOCOL_TYPE{
        PROT_HTTP,
        PROT_HTTPS;
    }

    public final static int STREAM_MODE_ERR = -1;
    public final static int STREAM_MODE_P2P = 0;
    public final static int STREAM_MODE_MTS = 1;

    public void init(String gloudDnsIps, char PROTOCOL_TYPE, int nGloudPort, int nTimeout){
        // The long returned by jniInit is discarded, so callers get no result from setup.
        jniInit(gloudDnsIps, PROTOCOL_TYPE, nGloudPort, nTimeout);
    }

    public void unInit(){
        jniUnInit();
    }

    public boolean reportP2PTraversalInfo(String szAppUuid,String szSerialID, char cChannelID, String szStrUrl, char PROT_TYPE,TRAVERSAL_INFO stTraversalInfo, DEVICE_TYPE stDeviceType){
       // For example, STATUS_RELAY with DEVICE_DH arrives in native code as 2 and 1.
       return  jniReportP2PTraversalInfo(szAppUuid, szSerialID,  cChannelID,  szStrUrl,  PROT_TYPE, stTraversalInfo.ordinal(),  stDeviceType.ordinal());
    }

    public boolean reportPullStream(String szAppUuid, String szSerialID, int nChannelID, int nLinkType, Integer pStreamMode){
        return  jniReportPullStream(szAppUuid, szSerialID,  nChannelID,  nLinkType, pStreamMode);
    }

    public boolean reportStopPullStream(String szAppUuid, String szSerialID, int nChannelID, int nLinkType){
        return  jniReportStopPullStream(szAppUuid, szSerialID,  nChannelID,  nLinkType);
    }

    public boolean getStreamMode(String szAppUuid, String szSerialID, int nChannelID, int nLinkType, Integer pStreamMode){
        return  jniGetStreamMode(szAppUuid, szSerialID,  nChannelID,  nLinkType, pStreamMode);
    }

    public boolean addDeviceInfo(String szInfo){
        return jniAddDeviceInfo(szInfo);
    }

    public boolean deleteDeviceInfo(String szInfo){
        return jniDeleteDeviceInfo(szInfo);
    }
}
