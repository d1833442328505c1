/*
 * Steps one video colour property of a play window up or down, or resets it. startColorAdjust
 * records the property and the direction, then loadColor reads the window's current colour through
 * its VideoColorController. When VideoColorManager reports the read in onColorRead, applyColor
 * changes the value and writes it back, and onColorWritten ends the progress display. The request
 * and the callbacks share only the fields colorType, increase and colorWindowIndex, so a second
 * request made before the first completes overwrites them. The instance is registered as the
 * manager's listener at construction, and release sets that listener to null.
 */
package com.mm.android.playmodule.dipatcher;


import com.mm.android.playmodule.R;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowContracts.WindowPresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.videocolor.VideoColorController;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.lorvirio.db.Device;

import java.lang.ref.WeakReference;

public class VideoColorDispatcher<T extends WindowPresenter, F extends PlayDataSource> extends BasePresenter<T, F> implements VideoColorManager.Listener {
    /**
     * Holds one controller per window index from 0 to 255, so loadColor needs an index in that
     * range.
     */
    private VideoColorController[] colorSettings = new VideoColorController[256];
    private int colorType;
    private boolean increase;
    /**
     * Set by loadColor and read later by applyColor, so the write goes to the window whose colour
     * was read.
     */
    private int colorWindowIndex;

    public VideoColorDispatcher(WeakReference<T> view, F model, PlayController controller, com.mm.android.playmodule.presenter.PlayPresenter repository, PlayPresenter presenter) {
        super(view, model, controller, repository, presenter);
        VideoColorManager.getInstance().setListener(this);
        for (int i = 0; i < 256; i++) {
            this.colorSettings[i] = new VideoColorController();
        }
    }

    @Override
    public void release() {
        super.release();
        VideoColorManager.getInstance().setListener(null);
    }

    public void loadColor(int selectedIndex) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(selectedIndex));
        Device d = PlayHelper.getDeviceOfWindow(windowInfo);
        ((WindowPresenter) this.viewRef.get()).showProgress(R.string.common_msg_wait, false);
        this.colorWindowIndex = selectedIndex;
        this.colorSettings[selectedIndex].loadColor(d, windowInfo.getChannelIndex());
    }

    /**
     * The first argument is passed to loadColor as the window index, and the second is stored as
     * colorType, which applyColor matches against 4 to 8.
     */
    public void startColorAdjust(int type, int channelIndex, boolean isIncrease) {
        this.colorType = channelIndex;
        this.increase = isIncrease;
        loadColor(type);
    }

    /**
     * Moves the value by 10 and clamps it to 0..100. For example, 95 up gives 105, clamped to 100;
     * 5 down gives -5, clamped to 0; 40 up gives 50.
     */
    private int adjustValue(int origin, boolean increase) {
        int newValue = increase ? origin + 10 : origin - 10;
        if (newValue > 100) {
            newValue = 100;
        }
        if (newValue < 0) {
            return 0;
        }
        return newValue;
    }

    @Override
    public void onColorRead(int result) {
        // A failed read ends the operation here: the progress is hidden and nothing is written.
        // Code -2147483623 is shown with its own message, and any other failure is shown as 60004.
        if (result != 0) {
            ((WindowPresenter) this.viewRef.get()).hideProgress();
            if (result == -2147483623) {
                ((WindowPresenter) this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((WindowPresenter) this.viewRef.get()).getContext2(), result, ""), 0);
                return;
            } else {
                ((WindowPresenter) this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((WindowPresenter) this.viewRef.get()).getContext2(), 60004, ""), 0);
                return;
            }
        }
        applyColor();
    }

    private void applyColor() {
        // Uses the window index that was passed to loadColor.
        int index = this.colorWindowIndex;
        AV_CFG_VideoColor videoColor = this.colorSettings[index].getVideoColor();
        // Any type outside 4 to 8 leaves the colour unchanged, but saveColor still writes it back.
        switch (this.colorType) {
            case 4:
                videoColor.nBrightness = adjustValue(videoColor.nBrightness, this.increase);
                break;
            case 5:
                videoColor.nContrast = adjustValue(videoColor.nContrast, this.increase);
                break;
            case 6:
                videoColor.nHue = adjustValue(videoColor.nHue, this.increase);
                break;
            case 7:
                videoColor.nSaturation = adjustValue(videoColor.nSaturation, this.increase);
                break;
            case 8:
                // resetColor writes the reset color to the device itself, so saveColor is not
                // called again for it.
                this.colorSettings[index].resetColor();
                return;
            default:
                break;
        }
        this.colorSettings[index].saveColor();
    }

    @Override
    public void onColorWritten(int result) {
        ((WindowPresenter) this.viewRef.get()).hideProgress();
        // A successful write shows nothing. A failed write shows -2147483623 with its own message
        // and any other code as 60005.
        if (result != 0) {
            if (result == -2147483623) {
                ((WindowPresenter) this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((WindowPresenter) this.viewRef.get()).getContext2(), result, ""), 0);
            } else {
                ((WindowPresenter) this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((WindowPresenter) this.viewRef.get()).getContext2(), 60005, ""), 0);
            }
        }
    }
}
