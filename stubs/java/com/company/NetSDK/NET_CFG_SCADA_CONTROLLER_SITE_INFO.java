package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): solar controllers of a site. */
public class NET_CFG_SCADA_CONTROLLER_SITE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nControllerNum;
    public NET_SCADA_CONTROLLER_INFO[] stuControllerInfo = new NET_SCADA_CONTROLLER_INFO[16];

    public NET_CFG_SCADA_CONTROLLER_SITE_INFO() {
        for (int i = 0; i < stuControllerInfo.length; i++) {
            stuControllerInfo[i] = new NET_SCADA_CONTROLLER_INFO();
        }
    }
}
