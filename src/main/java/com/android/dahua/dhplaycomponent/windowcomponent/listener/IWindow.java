/*
 * Declares what one video window offers callers: its SurfaceView, an integer view type, a
 * RelativeLayout toolbar, a Bitmap image, playback start and stop, and show or hide calls for
 * several buttons and a wait indicator.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public interface IWindow {
    SurfaceView getDispalyView();

    int getViewType();

    void hideOpenBtn();

    void hideRefreshBtn();

    void hideReplayBtn();

    void hideWaitProgress();

    void playVideo();

    void setToolBar(RelativeLayout toolBar);

    void setViewType(int i);

    void setWindowImage(Bitmap bitmap);

    void showOpenBtn();

    void showRefreshBtn();

    void showReplayBtn();

    void showWaitProgress();

    void stopVideo();

    RelativeLayout getToolBar();
}
