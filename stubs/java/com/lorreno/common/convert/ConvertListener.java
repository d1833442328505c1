package com.lorreno.common.convert;

/**
 * Stand-in for the maker's conversion callback interface (libCommonSDK): progress in percent and
 * errors, each with the converter's index.
 */
public interface ConvertListener {
    void onConvertProgress(int progress, int index);

    void onConvertError(int error, int index);
}
