package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): EVENT_INTELLI_COMM_INFO. */
public class EVENT_INTELLI_COMM_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
}
