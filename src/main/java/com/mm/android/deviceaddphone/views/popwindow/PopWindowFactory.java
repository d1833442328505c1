/*
 * Creates, shows and returns a popup for the given type. For every type except LOADING it first
 * dims the host window by setting alpha to 0.5 and adding FLAG_DIM_BEHIND. A dismiss listener on
 * the created window puts alpha back to 1 and clears the flag. Each builder inflates its layout,
 * shows the window, then calls bindActivity, so the returned window is already visible and wired.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PopWindowFactory {

    public PopWindowBase show(Activity activity, CommonTitle title, PopWindowType type) {
        PopWindowBase popWindowBase = null;
        // The same attributes object is captured by the dismiss listener, which later writes alpha
        // back into it.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // LOADING skips dimming, but its dismiss listener still sets alpha to 1 and clears the
        // flag, which changes nothing here.
        if (type != PopWindowType.LOADING) {
            params.alpha = 0.5f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }

        switch (type) {
            case LOADING:
                popWindowBase = createLoadingWindow(activity, title);
                break;
            case OPTION1:
            case OPTION2:
            case OPTION3:
                popWindowBase = createOptionWindow(activity, type);
                break;
        }

        if (popWindowBase != null) {
            popWindowBase.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                }
            });
        }
        return popWindowBase;
    }

    /**
     * Requires a non-null title, because it is used for both positioning and height. The fragments
     * shown pass null only with option types.
     */
    private PopWindowBase createLoadingWindow(Activity activity, CommonTitle title) {
        View view = LayoutInflater.from(activity).inflate(R.layout.common_progressdialog_layout, null);
        PopWindowBase popWindowBase = new LoadingPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int[] locations = new int[2];


        //获取rect对象
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        // For example, a visible frame bottom of 1920, a title top of 72 and a title height of 144
        // give 1920 − 72 − 144 = 1704. The popup then covers from just under the title to the
        // bottom of the visible area.
        int heigth = rect.bottom;
        // If the title has not been measured yet, getMeasuredHeight returns 0 and the popup starts
        // at the title's top.
        title.getLocationOnScreen(locations);
        popWindowBase.setHeight(heigth - locations[1] - title.getMeasuredHeight());

        popWindowBase.showAsDropDown(title);
        popWindowBase.bindActivity(activity);
        return popWindowBase;
    }

    private PopWindowBase createOptionWindow(Activity activity, PopWindowType type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.more_options_layout, null);
        PopWindowBase popWindowBase = new OptionPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((OptionPopWindow) popWindowBase).setOptionType(type);
        // Shown at the bottom of the decor view. setOptionType has already filled the options, so
        // bindActivity builds the adapter with all three rows.
        popWindowBase.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0, 0);
        popWindowBase.bindActivity(activity);
        return popWindowBase;
    }

    /**
     * LOADING picks the loading overlay. OPTION1 to OPTION3 pick which three choices the option
     * sheet lists.
     */
    public enum PopWindowType {
        LOADING, OPTION1, OPTION2, OPTION3
    }

}
