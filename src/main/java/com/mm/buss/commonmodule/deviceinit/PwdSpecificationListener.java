/*
 * Callback that receives PwdSpecificationTask's code together with the fetched specification.
 */
package com.mm.buss.commonmodule.deviceinit;

import com.company.NetSDK.NET_OUT_PWD_SPECI;

public interface PwdSpecificationListener {
    public void onPwdSpecification(int errorCode, NET_OUT_PWD_SPECI out);
}
