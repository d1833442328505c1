/*
 * Builds the playback popups by type. createPopWindow dims the host activity to half opacity for
 * every type except the playback time window, builds the requested window through one of the
 * private builders, and installs a dismiss listener that brings the activity back to full opacity.
 * Sizes depend on whether the device is a tablet and, for favourites, on orientation. The window
 * is returned without initContent or onPrepare being called here; restoreWindowAlpha resets the
 * dimming directly.
 */
package com.mm.android.playmodule.views.popwindow;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public class PopWindowFactory {

    private BasePopWindow createSeekTimeWindow(Activity activity, boolean needLandscape) {
        BasePopWindow window;
        View layout = View.inflate(activity, R.layout.play_cloud_playback_seek_time, null);
        // Sized to its content.
        window = new SeekTimePopWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return window;
    }

    private BasePopWindow createFavoriteWindow(Activity activity, boolean needLandscape, PresenterLifecycle presenter) {
        BasePopWindow window;
        View layout = View.inflate(activity, R.layout.play_preview_favorite, null);
        int mode = 0;
        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Portrait phones use the horizontal layout at full height and pass mode 1 to the window,
        // which the adapter receives as its highlight value.
        if (!needLandscape && !ProviderLocator.getDMSSCompatibleProvider().isTablet()) {
            layout = View.inflate(activity, R.layout.play_preview_favorite_hor, null);
            viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            mode = 1;
        }
        layout.setFocusable(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Width is the shorter screen side, e.g. 1080 on a 1080x1920 screen in either orientation;
        // tablets replace it with the screen width minus the left menu and use a fixed height.
        int viewWidth = screenWidth > screenHeight ? screenHeight :
                screenWidth;
        if (ProviderLocator.getDMSSCompatibleProvider().isTablet()) {
            viewWidth = screenWidth - activity.getResources().getDimensionPixelSize(
                    R.dimen.left_menu_width);
            viewHeight = activity.getResources().getDimensionPixelSize(
                    R.dimen.fav_pop_height);
        }

        // The presenter must be a PlayPresenter2 or this cast throws; its favourite groups fill
        // the window.
        List<ChannelGroup> groups = ((PlayPresenter2) presenter).getFavoriteChannels();
        window = new FavoritePopWindow(activity, groups,
                layout, viewWidth, viewHeight, mode);
        return window;
    }

    private BasePopWindow createDeleteWindow(Activity activity) {
        BasePopWindow window;
        View layout = LayoutInflater.from(activity).inflate(R.layout.play_preview_delete_window, null);
        layout.setFocusable(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // On phones the window spans the full screen width; on tablets the left menu width is
        // subtracted.
        int viewWidth = screenWidth > screenHeight ? screenWidth
                : screenWidth;
        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (ProviderLocator.getDMSSCompatibleProvider().isTablet())
            viewWidth = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        window = new DeletePopWindow(layout, viewWidth, viewHeight);
        return window;
    }

    private BasePopWindow createStreamWindow(Activity activity) {
        BasePopWindow window = null;
        // Phones get a fixed 300x120 dp settings window, tablets a content-sized StreamPopWindow
        // with a focusable layout.
        if (!ProviderLocator.getDMSSCompatibleProvider().isTablet()) {
            View layout = LayoutInflater.from(activity).inflate(R.layout.play_preview_stream_setting, null);
            window = new StreamSettingsPopWindow(layout, ClickUtils.dp2px(activity, 300), ClickUtils
                    .dp2px(activity, 120));
        } else {
            View layout = LayoutInflater.from(activity).inflate(R.layout.play_preview_stream_pop, null);
            layout.setFocusable(true);
            window = new StreamPopWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return window;
    }

    public BasePopWindow createPopWindow(final Activity activity, PopWindowType type, boolean needLandscape,
                                         PresenterLifecycle presenter) {
        BasePopWindow window = null;
        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The playback time window leaves the activity's opacity untouched; every other type dims
        // it to 0.5.
        if (type != PopWindowType.playback_time) {
            layoutParams.alpha = 0.5f;
            activity.getWindow().setAttributes(layoutParams);
        }
        switch (type) {
            case stream:
                window = createStreamWindow(activity);
                break;
            case playback_time:
                window = createSeekTimeWindow(activity, needLandscape);
                break;
            case delete:
                window = createDeleteWindow(activity);
                break;
            case fav:
                window = createFavoriteWindow(activity, needLandscape, presenter);
                break;
        }
        if (null != window) {
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The attributes captured above are reset to full opacity and applied again on
                    // dismiss, for every type.
                    layoutParams.alpha = 1.0f;
                    activity.getWindow().setAttributes(layoutParams);
                }
            });
        }
        return window;
    }

    public void restoreWindowAlpha(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        // Also clears the dim-behind flag, which the dismiss listener does not touch.
        activity.getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Popup kinds accepted by createPopWindow.
     */
    public enum PopWindowType {
        delete, // 删除
        stream, // 选择码流
        fav, // 收藏列表
        playback_time // 云回放时间轴
    }

}
