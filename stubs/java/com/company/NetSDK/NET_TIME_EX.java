package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a time with milliseconds. */
public class NET_TIME_EX implements Serializable {
    private static final long serialVersionUID = 1L;

}
