package com.mm.android.playmodule.mvp.model;

import com.mm.android.playmodule.mvp.presenter2.PlayControlView;

/**
 * The live-preview model (device/cloud calls with results on a Handler) as the presenters hold it;
 * PreviewControlPresenter implements it.
 */
public interface PlayControlPresenter extends PlayControlView {
}
