/*
 * Lets the user pick the playback stream and open encoder settings from a popup. initContent binds
 * the views and reads the current stream from the presenter, so presenter must be assigned before
 * it runs; the main stream is shown as sd and the sub stream as hd. Tapping the sd or hd image
 * switches playback through the presenter and closes the popup, while the config image builds a
 * StreamSettingPanel over the same content view. Inside config, the sd and hd labels change only
 * the locally chosen stream and the panel, and setConfigVisible(false) later applies that choice
 * to playback.
 */
package com.mm.android.playmodule.views.popwindow;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.StreamSettingPanel;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;

public class StreamPopWindow extends BasePopWindow implements View.OnClickListener {
    View rootView, configLayout;
    ImageView sdImage, hdImage, configImage;
    TextView sdText, hdText;
    PlayPresenter2 presenter;
    Device device;
    /**
     * currentStream is the stream chosen in this popup; it can differ from the presenter's until
     * setConfigVisible(false) switches playback or refreshTextColors reloads it.
     */
    int normalColor, highlightColor, currentStream, channel;
    StreamSettingPanel settingPanel;

    protected StreamPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void refreshTextColors() {
        // Reloads the local choice from the presenter before colouring the labels, dropping any
        // label choice not yet applied.
        currentStream = presenter.getStreamType();
        if (currentStream == StreamSwitcher.mainStream) {
            sdText.setTextColor(highlightColor);
            hdText.setTextColor(normalColor);
        } else {
            sdText.setTextColor(normalColor);
            hdText.setTextColor(highlightColor);
        }
    }

    @Override
    public void initContent(Activity activity) {
        View contentView = getContentView();
        rootView = contentView.findViewById(R.id.root);
        // A click that reaches the root area closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sdImage = (ImageView) contentView.findViewById(R.id.sd_img);
        hdImage = (ImageView) contentView.findViewById(R.id.hd_img);
        configImage = (ImageView) contentView.findViewById(R.id.config_img);
        configLayout = contentView.findViewById(R.id.stream_config);
        sdText = (TextView) contentView.findViewById(R.id.sd_txt);
        hdText = (TextView) contentView.findViewById(R.id.hd_txt);
        sdText.setOnClickListener(this);
        hdText.setOnClickListener(this);

        WheelView resolutionWheel = (WheelView) contentView.findViewById(R.id.wheel_resolution);
        WheelView frameRateWheel = (WheelView) contentView.findViewById(R.id.wheel_fream_rate);
        WheelView bitRateWheel = (WheelView) contentView.findViewById(R.id.wheel_bit_rate);
        // All three wheels show five rows, with values drawn in the main button colour.
        resolutionWheel.setVisibleItems(5);
        frameRateWheel.setVisibleItems(5);
        bitRateWheel.setVisibleItems(5);
        int highLightColor = activity.getResources().getColor(R.color.color_common_btn_main_bg_n);
        resolutionWheel.setValuePaintColor(highLightColor);
        frameRateWheel.setValuePaintColor(highLightColor);
        bitRateWheel.setValuePaintColor(highLightColor);

        sdImage.setOnClickListener(this);
        hdImage.setOnClickListener(this);
        configImage.setOnClickListener(this);

        highlightColor = activity.getResources().getColor(R.color.color_common_btn_main_bg_n);
        normalColor = activity.getResources().getColor(R.color.white);
        currentStream = presenter.getStreamType();
        selectMode(currentStream == StreamSwitcher.mainStream ? Mode.sd : Mode.hd);
    }

    enum Mode {hd, sd, config}

    /**
     * Clears all three images first, so exactly one ends up selected.
     */
    public void selectMode(Mode mode) {
        hdImage.setSelected(false);
        sdImage.setSelected(false);
        configImage.setSelected(false);
        switch (mode) {
            case hd:
                hdImage.setSelected(true);
                break;
            case sd:
                sdImage.setSelected(true);
                break;
            case config:
                configImage.setSelected(true);
                break;
        }
    }

    public void setConfigVisible(boolean visible) {
        configLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Closing config restores the sd or hd image for the chosen stream and switches playback
        // if a label tap changed it; e.g. picking hd in config while the main stream plays
        // switches to the sub stream here.
        if (!visible) {
            selectMode(currentStream == StreamSwitcher.mainStream ? Mode.sd : Mode.hd);
            if (currentStream != presenter.getStreamType()) {
                presenter.switchStream(currentStream);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sd_img) {
            // Tapping the stream already chosen does nothing and keeps the popup open.
            if (currentStream != StreamSwitcher.mainStream) {
                presenter.switchStream(StreamSwitcher.mainStream);
                dismiss();
            }
        } else if (id == R.id.hd_img) {
            if (currentStream != StreamSwitcher.subStream) {
                presenter.switchStream(StreamSwitcher.subStream);
                dismiss();
            }
        } else if (id == R.id.config_img) {
            // The selected state stops a second panel from being built while config is already
            // open; the presenter creates the panel with the app context and the current stream.
            if (!v.isSelected()) {
                selectMode(Mode.config);
                refreshTextColors();
                settingPanel = presenter.createStreamSettingPanel(ProviderLocator.getAppProvider().getAppContext(), device, channel, currentStream, getContentView());
            }
        } else if (id == R.id.sd_txt) {
            // Label taps only change the local choice and the text colours; nothing is sent to
            // playback here.
            if (currentStream != StreamSwitcher.mainStream) {
                currentStream = StreamSwitcher.mainStream;
                sdText.setTextColor(highlightColor);
                hdText.setTextColor(normalColor);
                // An open panel is re-filled for the new choice.
                if (settingPanel != null) {
                    settingPanel.setSubStream(false);
                }
            }
        } else if (id == R.id.hd_txt) {
            if (currentStream != StreamSwitcher.subStream) {
                currentStream = StreamSwitcher.subStream;
                sdText.setTextColor(normalColor);
                hdText.setTextColor(highlightColor);
                if (settingPanel != null) {
                    settingPanel.setSubStream(true);
                }
            }
        }
    }
}
