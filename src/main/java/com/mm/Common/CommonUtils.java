package com.mm.Common;

import android.content.Context;

/**
 * Helpers of the cell windows (com.mm.uc): the play component's CommonUtils (bitmap loading and
 * resource lookups) plus dp conversion.
 */
public class CommonUtils extends com.android.dahua.dhplaycomponent.windowcomponent.utils.CommonUtils {
	public static int dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
