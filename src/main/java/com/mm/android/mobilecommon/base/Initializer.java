/*
 * Marker interface that lets ARouter look up app initializers as providers.
 */
package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface Initializer extends IProvider {
}
