/*
 * Declares a presenter that adds one int getter to PresenterLifecycle, paired with an empty View2.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface CountContract {

	interface Presenter extends PresenterLifecycle {

		int getCount();

	}

	interface View2 extends MvpView {

	}

}
