/*
 * Callback that receives the integer code produced by InitDeviceAccessTask.
 */
package com.mm.buss.commonmodule.deviceinit;

public interface InitResultListener {
    public void onResult(int result);
}
