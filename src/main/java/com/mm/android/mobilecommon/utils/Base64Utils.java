package com.mm.android.mobilecommon.utils;

/**
 * Base64 under the common module's name: the same as com.mm.logic.utility.Base64Utils.
 */
public class Base64Utils extends com.mm.logic.utility.Base64Utils {
}
