/*
 * Declares a class with no fields or methods, holding no state.
 */
package com.mm.android.direct.cloud.cloudpwd;

public class PwdRequestHelper {
}
