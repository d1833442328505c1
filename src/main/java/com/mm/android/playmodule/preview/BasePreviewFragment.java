/*
 * Base preview screen that routes device-view callbacks to popups, dialogs and the object held in
 * presenter, which is cast to DeviceContracts.DeviceView at each call. Stream settings open in a
 * centred popup whose panel is destroyed when the popup is dismissed. The favourites popup is
 * rebuilt on each request and placed by device type and screen mode. Results from other screens
 * (request codes 120 and 122) and EventBus events change channels, start talk or reopen streams.
 * The first onStart applies the display size through the subclass, and later starts resume play
 * instead.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.DeviceContracts;
import com.mm.android.playmodule.views.StreamSettingPanel;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.playmodule.views.popwindow.StreamSettingsPopWindow;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends DeviceContracts.DeviceView> extends
        BasePlayFragment<T> implements DeviceContracts.DevicePresenter {
    /**
     * Stream popup, replaced on each connectDevice call and checked by its type in
     * setPlaybackEnabled.
     */
    protected BasePopWindow streamPopWindow;
    /**
     * Favourites popup; uninitPlay dismisses any earlier instance before it creates a new one.
     */
    protected BasePopWindow favPopWindow;
    /**
     * True until the first onStart, and decides whether onStart sizes the display or resumes play.
     */
    private boolean isFirstStart = true;
    protected boolean isInPlayPage = false;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    public void loadDevice(Device device) {
        // Opens the device function screen with the device and a flag marking that it was launched
        // from the play page.
        ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionActivity")
                .withSerializable("device", device)
                .withBoolean("is_from_play_page", true)
                .navigation();
    }

    @Override
    public void connectDevice(Device device, int param1, int param2) {

        // A new stream popup is created on every call, and the field no longer refers to the
        // earlier one.
        streamPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.stream, false, presenter);
        // The panel is built inside the popup's content view and kept final so the dismiss
        // listener can destroy it.
        final StreamSettingPanel panel = ((DeviceContracts.DeviceView)presenter).createVideoView(getActivity(), device, param1, param2, streamPopWindow.getContentView());
        // Shown centred over the play window and raised by 100 dp, converted to pixels for the
        // current screen density.
        streamPopWindow.showAtLocation(playWindow, Gravity.CENTER, 0, -ClickUtils.dp2px(getContext(), 100.0F));
        streamPopWindow.initContent(getActivity());
        // On dismiss, the window alpha that was dimmed for the popup is restored and the panel is
        // released.
        streamPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreWindowAlpha(getActivity());
                panel.destroy();
            }
        });
    }

    @Override
    public void setDeviceName(String name) {

    }

    @Override
    public void setChannelEnabled(int index, boolean enable)
    {

    }



    @Override
    public void onChannelRemoved(int talkId, int index) {
        // The parent handles the removal first, and then the presenter removes the channel keyed
        // by talkId.
        super.onChannelRemoved(talkId, index);
        ((DeviceContracts.DeviceView)presenter).removeChannel(talkId);
    }

    @Override
    public void setDisplayIndex(final int windowIndex, final int channelId) {
        // Asks the user to confirm before switching. Confirming stops recording on windowIndex and
        // then selects channelId, while cancel only closes the dialog.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.preview_recoding)
                .setCancelable(false)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                        // Posted to the UI thread so both presenter calls run there, with
                        // recording stopped before the channel is selected.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((DeviceContracts.DeviceView)presenter).stopRecord(windowIndex);
                                ((DeviceContracts.DeviceView)presenter).selectChannel(channelId);
                            }
                        });
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                        commonAlertDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void setPlaybackEnabled(boolean enable) {
        // A StreamPopWindow only hides or shows its config section, while a
        // StreamSettingsPopWindow closes when playback is disabled; a null or other popup is left
        // alone.
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow) streamPopWindow).setConfigVisible(enable);
        } else if (streamPopWindow instanceof StreamSettingsPopWindow) {
            if (!enable) {
                streamPopWindow.dismiss();
            }
        }
    }


    @Override
    public void setFullScreen(boolean param1) {

    }

    public void setInPlayPage(boolean inPlayPage) {
        isInPlayPage = inPlayPage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 with RESULT_CANCELED does nothing. RESULT_OK updates the layout for one
        // channel; result 1 replaces every window's channels.
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing channelId extra yields -1, and INVALID_INDEX is passed in place of a
                // window index.
                int index = data.getIntExtra("channelId", -1);
                ((DeviceContracts.DeviceView)presenter).updateLayout(PlayConstants.INVALID_INDEX, index);
            } else if (resultCode == 1) {
                List<Integer> channels = new ArrayList<>();

                String previewType = data.getStringExtra("previewType");
                // For cloud previews the presenter loads the channels for the device serial;
                // otherwise the list is taken from the gIds extra.
                if (previewType != null && "cloud".equals(previewType)) {
                    String sn = data.getStringExtra("deviceSN");
                    channels.addAll(((DeviceContracts.DeviceView)presenter).loadChannels(sn));
                } else {
                    channels = data.getIntegerArrayListExtra("gIds");
                }

                // Windows are reset before the new channel list is applied.
                ((DeviceContracts.DeviceView)presenter).resetWindows();
                ((DeviceContracts.DeviceView)presenter).setChannels(channels);
            }
        } else if (requestCode == 122) {
            // Request 122 starts talk only on RESULT_OK; a missing "talkId" extra gives -1.
            if (resultCode == Activity.RESULT_OK) {
                int channelId = data.getIntExtra("talkId", -1);
                ((DeviceContracts.DeviceView)presenter).startTalk(channelId);
            }
        }
    }

    /**
     * EventBus delivers each ResultInfo on the main thread, and it is passed straight to the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultInfo message) {
        ((DeviceContracts.DeviceView)presenter).handleResultInfo(message);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only ActionEvents are handled, and their action string is matched without regard to
        // case.
        if (event instanceof ActionEvent) {
            String action = event.getMessage();
            if (ActionEvent.deviceNameModify.equalsIgnoreCase(action)) {
                Bundle bundle = ((ActionEvent) event).getBundle();
                // Rename event: the device id and the new name from the bundle are handed to the
                // presenter.
                String deviceDId = bundle.getString("deviceId");
                String deviceName = bundle.getString("devName");

                ((DeviceContracts.DeviceView)presenter).showError(deviceDId, deviceName);
            } else if (ActionEvent.devicePreviewStreamModify.equalsIgnoreCase(action)) {
                Bundle bundle = ((ActionEvent) event).getBundle();
                String sn = bundle.getString("deviceId");
                // Stream change event: Bundle.getInt returns 0 when a type key is missing.
                int preview = bundle.getInt("devPreviewType");
                int playback = bundle.getInt("devPlaybackType");
                ((DeviceContracts.DeviceView)presenter).openStream(sn, preview, playback);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: the first onStart sizes the display and clears the flag, so returning from
        // another screen calls resumePlay instead.
        if (isFirstStart) {
            applyDisplaySize();
            isFirstStart = false;
        } else {
            ((DeviceContracts.DeviceView)presenter).resumePlay();
        }
    }

    protected abstract void applyDisplaySize();

    public void uninitPlay() {
        // A tap that arrives too soon after the last one, as judged by
        // ClickUtils.isFastDoubleClick, is ignored.
        if (!ClickUtils.isFastDoubleClick()) {
            if (favPopWindow != null) {
                favPopWindow.dismiss();
                favPopWindow = null;
            }
            // The last flag tells the factory whether the screen is in portrait mode.
            favPopWindow = popWindowFactory.createPopWindow(getActivity(),
                    PopWindowFactory.PopWindowType.fav,
                    ((DeviceContracts.DeviceView)presenter).getScreenMode() == PlayHelper.ScreenMode.port, presenter);
            int gravity;
            int xOffset = 0,yOffset = 0;
            // Tablets anchor the popup at the bottom, shifted right by the left menu width; phones
            // use the right edge in landscape and the bottom in portrait.
            if (ProviderLocator.getDMSSCompatibleProvider().isTablet()) {
                gravity = Gravity.BOTTOM;
                xOffset = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
            } else if (((DeviceContracts.DeviceView)presenter).getScreenMode() == PlayHelper.ScreenMode.land) {
                gravity = Gravity.RIGHT;
            } else {
                gravity = Gravity.BOTTOM;
            }
            favPopWindow.showAtLocation(playWindow, gravity, xOffset, yOffset);
            // Prepared after it is shown, with the same portrait flag that was used to create it.
            favPopWindow.onPrepare(getActivity(), ((DeviceContracts.DeviceView)presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        }
    }

    /**
     * Controls are shown before the presenter is released, and any open popups are dismissed last.
     */
    @Override
    protected void stopPlay() {
        ((DeviceContracts.DeviceView)presenter).showControls();
        ((DeviceContracts.DeviceView)presenter).release();
        dismissPopWindow();
    }

    @Override
    public void setAudioEnabled(boolean talking) {
        setTalkEnabled(talking);
    }

    /** Screens with audio controls read the audio state again (PreviewFragment). */
    @Override
    public void reload() {
    }

    @Override
    public void exitPtzView() {
        restoreDefaultView();
    }

    /**
     * Opened as the home page's live view (ContainActivity): kept as the "from_home_page"
     * argument, which the screens read for their title (home icon instead of back).
     */
    public void setFromHomePage(boolean fromHomePage) {
        // When no arguments are present a new Bundle is created and attached, so the flag is
        // always stored.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putBoolean("from_home_page", fromHomePage);
    }
}
