/*
 * Empty marker interface; it declares no methods, so implementing it adds no behavior.
 */
package com.mm.android.direct.gdmssphone.baseclass;

public interface BaseMarker {

}
