/*
 * Edits the video encoding settings of one device channel, switching between its main and extra
 * stream. The encode data and capabilities live in the shared EncodeConfigManager singleton. This
 * screen reads them on start, pushes each edit into it, asks it to reload or save, and gets
 * results back through the listener that onResume registers. refreshView copies the current
 * stream's values into the widgets and clamps them to the capability limits. The chooser and
 * spinner screens return picks through onActivityResult, matched by request code and eventId. A
 * null encodeInfo, set by clearConfig after a failed load, blocks stream switching, toggles,
 * option lists and saving.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringCheckUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.encode.EncodeConstants;
import com.mm.buss.cctv.encode.ResolutionTable;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * @ 通道编码参数信息 ,点击切回上一页面.
 */
public class ChannelConfigActivity extends BaseMvpActivity implements View.OnClickListener, EncodeConfigManager.EncodeConfigListener {
    /**
     * Position in channelTitles and channelNumberTitles of the channel being edited; it is also
     * the channel index passed to the manager.
     */
    private int channelIndex = 0;
    /**
     * Selects which stream's values the widgets show and which stream the manager's setters
     * change.
     */
    private boolean mainStream = false;
    /**
     * Set when a save starts and cleared in onStreamSwitched, so repeated save taps send only one
     * request.
     */
    private boolean saving = false;

    private ClearPasswordEditText bitRateText, channelNameText;
    private TextView channelText, mainTab, subTab, encodeModeText, resolutionText, frameRateText, bitRateControlText, qualityText;
    private View channelLabel, encodeModeLabel, resolutionLabel, frameRateLabel, bitRateControlLabel, qualityLabel, bitRateLabel, videoEnableLabel;
    private ImageView videoEnableButton, audioEnableButton;

    private Device device;

    private List<String> channelTitles, channelNumberTitles = new ArrayList<String>(),
            resolutionTypes = new ArrayList<String>();
    private ArrayList<Integer> frameRates = new ArrayList<Integer>();
    private List<String> encodeModes = new ArrayList<String>();
    private List<String> bitRateTypes = new ArrayList<String>();
    private List<String> qualityTypes = new ArrayList<String>();
    /**
     * These indexes give the current item's position in the matching list, so showOptionSpinner
     * can preselect it.
     */
    private int encodeModeIndex;
    private int resolutionIndex;
    private int frameRateIndex;
    private int bitRateControlIndex;
    private int qualityIndex;

    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities encodeCapabilities;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the base onCreate, so the provider is initialized before any base-class
        // setup.
        ProviderLocator.getDMSSMainProvider().ensureInitialized();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_channel_config);
        loadDevice();
        if (device == null) {
            finish();
            return;
        }
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here so that leaving goes through closeWithoutSaving, which resets
            // the shared manager, instead of the default finish.
            closeWithoutSaving();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeWithoutSaving() {
        // The manager keeps the edits made on this screen, so it is reset to drop unsaved changes
        // before returning RESULT_CANCELED.
        EncodeConfigManager.getInstance().reset();
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void loadDevice() {
        Intent intent = getIntent();
        int deviceId = intent.getIntExtra("deviceId", -1);
        device = DeviceDbManager.getInstance().getDeviceById(deviceId);

        // With no device the capability fields, titles and channelIndex stay unset, and onCreate
        // finishes the screen.
        if (device == null) {
            return;
        }

        // Encode data and capabilities come from the manager, which must already hold them for
        // this channel; refreshView falls back to clearConfig if the encode data is null.
        encodeInfo = EncodeConfigManager.getInstance().getEncodeInfo();
        encodeCapabilities = EncodeConfigManager.getInstance().getCapabilities();
        channelTitles = getIntent().getStringArrayListExtra("channelNames");
        if (channelTitles != null) {
            // A non-empty name list from the Intent is stored first, so loadChannelNames reads
            // these names back. An empty or absent list leaves the stored names as they are.
            if (channelTitles.size() > 0) {
                ChannelManager.getInstance().updateChannelNames(device.getId(),
                        channelTitles.toArray(new String[channelTitles.size()]));
            }
            loadChannelNames();

            // When channelNames is absent, bitRateTypes and qualityTypes stay empty lists and
            // channelIndex stays 0.
            bitRateTypes = Arrays.asList(getResources().getStringArray(R.array.remote_chn_bit_rate_type));
            qualityTypes = Arrays.asList(getResources().getStringArray(R.array.remote_img_quality));

            channelIndex = getIntent().getIntExtra("chooseChannel", 0);
        }
    }

    private void loadChannelNames() {
        // channelNumberTitles is rebuilt with the same size, so both lists share index positions.
        channelTitles = ChannelManager.getInstance().getChannelNames(device.getId());

        channelNumberTitles.clear();
        for (int i = 0; i < channelTitles.size(); ++i) {
            // Numbers are one-based and two digits wide, so index 0 gets the label followed by "
            // 01".
            String s = String.format(Locale.US, " %02d", i + 1);
            channelNumberTitles.add(i, getString(R.string.remote_chn_num) + s);
        }
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.title_center)).setText(device.getDeviceName());
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);

        channelLabel = findViewById(R.id.channel_lable);
        channelText = (TextView) findViewById(R.id.channel_text);
        channelNameText = (ClearPasswordEditText) findViewById(R.id.channel_name_text);
        channelNameText.setNeedEye(false);
        channelNameText.clearFocus();
        mainTab = (TextView) findViewById(R.id.tab_main);
        subTab = (TextView) findViewById(R.id.tab_sub);
        encodeModeLabel = findViewById(R.id.encode_mode_lable);
        encodeModeText = (TextView) findViewById(R.id.encode_mode_text);
        videoEnableButton = (ImageView) findViewById(R.id.video_enable_btn);
        audioEnableButton = (ImageView) findViewById(R.id.audio_enable_btn);
        resolutionLabel = findViewById(R.id.resolution_lable);
        resolutionText = (TextView) findViewById(R.id.resolution_text);
        frameRateLabel = findViewById(R.id.framerate_lable);
        frameRateText = (TextView) findViewById(R.id.framerate_text);
        bitRateControlLabel = findViewById(R.id.bitrate_control_lable);
        bitRateControlText = (TextView) findViewById(R.id.bitrate_control_text);
        qualityLabel = findViewById(R.id.quality_lable);
        qualityText = (TextView) findViewById(R.id.quality_text);
        bitRateLabel = findViewById(R.id.bitrate_lable);
        bitRateText = (ClearPasswordEditText) findViewById(R.id.bitrate_text);
        bitRateText.setNeedEye(false);
        videoEnableLabel = findViewById(R.id.video_enable_lable);

        channelLabel.setOnClickListener(this);
        mainTab.setOnClickListener(this);
        subTab.setOnClickListener(this);
        encodeModeLabel.setOnClickListener(this);
        videoEnableButton.setOnClickListener(this);
        audioEnableButton.setOnClickListener(this);
        resolutionLabel.setOnClickListener(this);
        frameRateLabel.setOnClickListener(this);
        bitRateControlLabel.setOnClickListener(this);
        qualityLabel.setOnClickListener(this);

        // The first render shows the extra stream; the channel argument is not read by
        // refreshView.
        refreshView(false, 0);
    }

    private void clearConfig() {
        // Nulling encodeInfo turns off every edit action until a later load succeeds; only the
        // channel name is refilled.
        encodeInfo = null;

        channelNameText.setText(channelTitles.get(channelIndex));

        encodeModes.clear();
        encodeModeText.setText("");

        videoEnableButton.setSelected(false);
        audioEnableButton.setSelected(false);

        resolutionTypes.clear();
        resolutionText.setText("");

        frameRates.clear();
        frameRateText.setText("");

        bitRateText.setText("");

        Toast.makeText(this, getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_LONG).show();
    }

    private void refreshView(boolean isMain, int channel) {
        if (encodeInfo != null) {
            // refreshView expects channelIndex to be valid in both title lists.
            channelText.setText(channelNumberTitles.get(channelIndex));
            channelNameText.setText(channelTitles.get(channelIndex));

            CFG_VIDEOENC_OPT tmpCFG_VIDEOENC_OPT;
            EncodeCapOption capOption;

            if (isMain) {
                videoEnableLabel.setVisibility(View.GONE);
                tmpCFG_VIDEOENC_OPT = encodeInfo.stuMainStream[0];
                capOption = encodeCapabilities.mainFormat[0];
                mainTab.setSelected(true);
                subTab.setSelected(false);
                mainStream = true;
            } else {
                videoEnableLabel.setVisibility(View.VISIBLE);
                tmpCFG_VIDEOENC_OPT = encodeInfo.stuExtraStream[0];
                capOption = encodeCapabilities.extraFormat[0];
                mainTab.setSelected(false);
                subTab.setSelected(true);
                mainStream = false;
            }

            // The option lists are replaced by the capability lists of the chosen stream, taken
            // from the first format entry.
            encodeModes = capOption.VideoCompressionTypes;
            String selectVideoFormat = "";
            // The compression enum indexes EncodeConstants.compressionNames, and encodeModeIndex
            // changes only when that name is offered. If no name matches, the previous index is
            // kept and the text stays blank unless the profile check below finds a match.
            if (encodeModes.contains(EncodeConstants.compressionNames[tmpCFG_VIDEOENC_OPT.stuVideoFormat.emCompression])) {
                selectVideoFormat = encodeModes.get(encodeModes.indexOf(EncodeConstants.compressionNames[tmpCFG_VIDEOENC_OPT.stuVideoFormat.emCompression]));
                encodeModeIndex = encodeModes.indexOf(EncodeConstants.compressionNames[tmpCFG_VIDEOENC_OPT.stuVideoFormat.emCompression]);
            }
            // An H.264 stream, or one with no matched name, is shown by its profile when abProfile
            // is set. emProfile is one-based, so emProfile 1 looks up profileNames[0].
            if ((selectVideoFormat.equals("") || selectVideoFormat.equals("H.264")) && (tmpCFG_VIDEOENC_OPT.stuVideoFormat.abProfile)) {
                if (encodeModes.contains(EncodeConstants.profileNames[tmpCFG_VIDEOENC_OPT.stuVideoFormat.emProfile - 1])) {
                    selectVideoFormat = encodeModes.get(encodeModes.indexOf(EncodeConstants.profileNames[tmpCFG_VIDEOENC_OPT.stuVideoFormat.emProfile - 1]));
                    encodeModeIndex = encodeModes.indexOf(EncodeConstants.profileNames[tmpCFG_VIDEOENC_OPT.stuVideoFormat.emProfile - 1]);
                }
            }
            encodeModeText.setText(selectVideoFormat);

            videoEnableButton.setSelected(tmpCFG_VIDEOENC_OPT.bVideoEnable);
            // With video off, the audio switch is shown off and locked, matching toggleVideo.
            if (!tmpCFG_VIDEOENC_OPT.bVideoEnable) {
                audioEnableButton.setSelected(false);
                audioEnableButton.setEnabled(false);
            } else {
                audioEnableButton.setSelected(tmpCFG_VIDEOENC_OPT.bAudioEnable);
                audioEnableButton.setEnabled(true);
            }

            resolutionTypes = capOption.VideoResolutionTypes;
            String resolution = ResolutionTable.getResolutionName(tmpCFG_VIDEOENC_OPT.stuVideoFormat.nWidth, tmpCFG_VIDEOENC_OPT.stuVideoFormat.nHeight);
            // When the device's width and height name no supported resolution, the first supported
            // entry is shown and preselected.
            resolutionIndex = 0;
            for (int i = 0; i < resolutionTypes.size(); i++) {
                if (resolutionTypes.get(i).equals(resolution)) {
                    resolutionIndex = i;
                    break;
                }
            }
            resolutionText.setText(resolutionTypes.get(resolutionIndex));

            frameRates.clear();
            int fpsMax = capOption.FPSMax;
            // The frame-rate list holds 1..FPSMax, so a rate's index is the rate minus one. With
            // FPSMax 25 and a stored 30 fps, 25 is shown and frameRateIndex is 24.
            for (int i = 1; i <= fpsMax; i++)
                frameRates.add(i);
            int frameRate = (int) tmpCFG_VIDEOENC_OPT.stuVideoFormat.nFrameRate;
            frameRate = frameRate <= fpsMax ? frameRate : fpsMax;
            frameRateIndex = frameRate - 1;
            frameRateText.setText(String.valueOf(frameRate));

            bitRateControlIndex = tmpCFG_VIDEOENC_OPT.stuVideoFormat.emBitRateControl;
            // MJPEG offers only the first bit-rate control type, forces index 0 and hides quality.
            // Index 0 also hides quality for other formats, as in setBitRateControl.
            if (selectVideoFormat.equals("MJPEG")) {
                setQualityVisible(false);
                bitRateTypes = Arrays.asList(getResources().getStringArray(R.array.remote_chn_bit_rate_type)[0]);
                bitRateControlIndex = 0;
            } else {
                setQualityVisible(true);
                bitRateTypes = Arrays.asList(getResources().getStringArray(R.array.remote_chn_bit_rate_type));
            }
            if(bitRateControlIndex == 0) {
                setQualityVisible(false);
            }
            bitRateControlText.setText(bitRateTypes.get(bitRateControlIndex));

            // emImageQuality is one-based and is clamped into the list. With six quality names, 9
            // gives index 5, and 0 gives -1, which becomes 0.
            qualityIndex = tmpCFG_VIDEOENC_OPT.stuVideoFormat.emImageQuality - 1;
            int iImageQuality = qualityIndex > qualityTypes.size() - 1 ? qualityTypes.size() - 1 : qualityIndex;
            qualityIndex = iImageQuality >= 0 ? iImageQuality : 0;
            qualityText.setText(qualityTypes.get(qualityIndex));

            int bitRate = tmpCFG_VIDEOENC_OPT.stuVideoFormat.nBitRate;
            int bitRateMin = capOption.BitRateMin;
            int bitRateMax = capOption.BitRateMax;
            // The stored bit rate is shown clamped to the capability range: with limits 32 and
            // 6144, a stored 8192 is shown as 6144.
            bitRate = bitRate >= bitRateMin ? bitRate : bitRateMin;
            bitRate = bitRate <= bitRateMax ? bitRate : bitRateMax;
            bitRateText.setText(String.valueOf(bitRate));
        } else {
            clearConfig();
        }
    }

    private void setQualityVisible(boolean b) {
        if(!b){
            qualityLabel.setVisibility(View.GONE);
        }else {
            qualityLabel.setVisibility(View.VISIBLE);
        }
    }

    private void choosechannel() {
        String[] names = new String[channelNumberTitles.size()];
        channelNumberTitles.toArray(names);
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", names);
        // The current channel goes as a one-element array; request code 100 sends the pick back to
        // onActivityResult.
        intent.putExtra("usefulChannel", new int[]{channelIndex});
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void switchStream() {
        if (encodeInfo != null) {
            // The edited name replaces the stored title for this channel.
            channelTitles.set(channelIndex, channelNameText.getText().toString().trim());
            // The typed bit rate of the stream being left is checked and stored first. If it
            // fails, the tab stays where it is and the toast explains why.
            if (checkAndApplyBitRate(mainStream)) {
                mainStream = !mainStream;
                refreshView(mainStream, channelIndex);
            }
        }
    }

    private boolean checkAndApplyBitRate(Boolean isMain) {
        String bitrateS = bitRateText.getText().toString();
        // An empty or blank field is rejected before parsing, with its own message.
        if (bitrateS == null || bitrateS.trim().length() <= 0
                ) {
            showToast(getString(R.string.remote_chn_bit_rate_not_null), Toast.LENGTH_SHORT);
            bitRateText.requestFocus();
            return false;
        }

        if (encodeCapabilities == null ||
                encodeInfo == null
                ) {
            return false;
        }
        EncodeCapOption capOption;
        // Range limits come from the first main or extra format, picked by isMain.
        if (isMain) {
            capOption = encodeCapabilities.mainFormat[0];
        } else {
            capOption = encodeCapabilities.extraFormat[0];
        }
        if (bitRateLabel.getVisibility() == View.GONE) {
            return true;
        }

        try {
            // Non-numeric text makes valueOf throw, which the catch reports with an error toast.
            int bitRate = Integer.valueOf(bitRateText.getText().toString().trim());
            int bitRateMin = capOption.BitRateMin;
            int bitRateMax = capOption.BitRateMax;
            String bitRateRangeString = getString(R.string.remote_chn_bit_rate_range) + " " + bitRateMin + "~" + bitRateMax;
            // Both limits are inclusive. With 32 and 6144, typing 8000 shows the range text ending
            // "32~6144" and keeps focus on the field.
            if (bitRate > bitRateMax || bitRate < bitRateMin) {
                showToast(bitRateRangeString, Toast.LENGTH_SHORT);
                bitRateText.requestFocus();
                return false;
            }
            EncodeConfigManager.getInstance().setBitRate(mainStream, bitRate);
            return true;
        } catch (Exception e) {
            showToast(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60002,""), Toast.LENGTH_SHORT);
            bitRateText.requestFocus();
            return false;
        }
    }

    private boolean validateChannelName() {
        final String channelName = channelNameText.getText().toString();
        // Checks run in order: not blank, no special symbols, then at most 64 UTF-8 bytes after
        // trimming. A character taking three UTF-8 bytes counts three, so 22 such characters (66
        // bytes) fail.
        if (channelName == null || channelName.trim().length() <= 0
                ) {
            showToastRes(R.string.remote_chn_chn_name_null, Toast.LENGTH_SHORT);
            channelNameText.requestFocus();
            return false;
        }
        try {
            if(!StringCheckUtils.hasNoSpecialSymbols(channelNameText.getText().toString())){
                showToastRes(R.string.common_name_invalid, Toast.LENGTH_SHORT);
                channelNameText.requestFocus();
                return false;
            }
            if (channelNameText.getText().toString().trim().getBytes("utf-8").length > 64) {
                showToastRes(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
                channelNameText.requestFocus();
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    private void toggleVideo() {
        if (encodeInfo != null) {
            boolean enable = !videoEnableButton.isSelected();
            videoEnableButton.setSelected(enable);
            // Turning video off also turns audio off and locks it. Turning it back on unlocks
            // audio but leaves it off.
            if (!enable) {
                audioEnableButton.setSelected(false);
                audioEnableButton.setEnabled(false);
            } else {
                audioEnableButton.setEnabled(true);
            }
            EncodeConfigManager.getInstance().setVideoEnable(mainStream, enable);
        }
    }

    private void toggleAudio() {
        if (encodeInfo != null) {
            boolean enable = !audioEnableButton.isSelected();
            audioEnableButton.setSelected(enable);
            EncodeConfigManager.getInstance().setAudioEnable(mainStream, enable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume, so manager callbacks reach this screen after
        // it returns from the chooser or spinner screens.
        EncodeConfigManager.getInstance().setListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.channel_lable) {
            choosechannel();
        } else if (id == R.id.tab_main) {
            // A tab click acts only when it names the stream not shown, so tapping the active tab
            // does nothing.
            if (!mainStream) switchStream();
        } else if (id == R.id.tab_sub) {
            if (mainStream) switchStream();
        } else if (id == R.id.video_enable_btn) {
            toggleVideo();
        } else if (id == R.id.audio_enable_btn) {
            toggleAudio();
        } else if (id == R.id.encode_mode_lable || id == R.id.resolution_lable || id == R.id.framerate_lable || id == R.id.bitrate_control_lable || id == R.id.quality_lable) {
            showOptionSpinner(id);
        } else if (id == R.id.title_left_image) {
            closeWithoutSaving();
        } else if (id == R.id.title_right_image) {
            if (!saving) {
                if (encodeInfo != null) {
                    // The bit rate is checked before the name, so a name error shows only once the
                    // bit rate passes. The trimmed name and the current encodeInfo go to the
                    // manager with the device and channel.
                    if (checkAndApplyBitRate(mainStream) && validateChannelName()) {
                        saving = true;
                        showProgress(R.string.common_msg_save_cfg, false);
                        EncodeConfigManager.getInstance().saveConfig(device, channelIndex,
                                channelNameText.getText().toString().trim(), encodeInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onEncodeInfoLoaded(int eventType, final CFG_ENCODE_INFO encodeInfo, final EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        // When the screen is closing, only the progress dialog is dismissed and the results are
        // not stored.
        if (isFinishing()) {
            hideProgress();
            return;
        }
        this.encodeInfo = encodeInfo;
        this.encodeCapabilities = encodeCapabilities;

        // 0 means success and redraws the stream being edited. Any other value clears the form,
        // which shows its own failure toast, and then shows a second message.
        if (eventType == 0) {
            refreshView(mainStream, channelIndex);
        } else {
            clearConfig();
            String msg = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004,"");
            showToast(msg, Toast.LENGTH_SHORT);
        }
        hideProgress();
    }

    @Override
    public void onEncodeInfoLoadedWithList(int eventType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
            VideoStandar videoStandar, ArrayList<String> channelNames) {
    }

    @Override
    public void onStreamChanged(int result) {
    }

    @Override
    public void onStreamSwitched(int eventType) {
        hideProgress();
        if (isFinishing()) {
            return;
        }
        // -2147483623: the device reports missing permission
        if (eventType == 0) {
            // After a successful save, the trimmed name is stored for this channel and both title
            // lists are reloaded, keeping later lookups in step.
            ChannelManager.getInstance().renameChannel(channelNameText.getText().toString().trim(),

                    device.getId(), channelIndex);
            loadChannelNames();
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else if (eventType == -2147483623) {
            String noPrivilege = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004,"");
            showToast(getString(R.string.common_msg_no_permission) + "," + noPrivilege, Toast.LENGTH_SHORT);
        } else {
            String noPrivilege = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60005,"");
            showToast(noPrivilege, Toast.LENGTH_SHORT);
        }
        // Cleared on every result path except an early return while finishing, so the save button
        // works again.
        this.saving = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showProgress(R.string.common_msg_get_cfg, false);
            // The chooser returns the picked index as channelNum. Titles update at once, and the
            // new channel's settings are requested from the manager.
            channelIndex = data.getIntExtra("channelNum", 0);

            loadChannelNames();
            channelText.setText(channelNumberTitles.get(channelIndex));
            channelNameText.setText(channelTitles.get(channelIndex));

            EncodeConfigManager.getInstance().loadConfig(device, channelIndex);
        }else if (requestCode == 118 && resultCode == RESULT_OK) {
            // eventId echoes the value sent by showOptionSpinner: 108 encode mode, 110 resolution,
            // 112 frame rate, 114 bit-rate control, 116 quality. Only the first selected index is
            // used.
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> selectedIdList = data.getIntegerArrayListExtra("item_selected_ids");
            int index = selectedIdList.get(0);
            switch (eventId) {
                case 108:
                    setEncodeMode(index);
                    break;
                case 110:
                    setResolution(index);
                    break;
                case 112:
                    setFrameRate(index);
                    break;
                case 114:
                    setBitRateControl(index);
                    break;
                case 116:
                    setQuality(index);
                    break;
            }
        }
    }

    private void setEncodeMode(int index) {
        // Changing compression, resolution or frame rate goes through the manager with the device
        // and channel and shows progress; onEncodeInfoLoaded and onStreamSwitched are where
        // hideProgress is called.
        showProgress(R.string.common_msg_get_cfg, false);
        String videoCompressionType = encodeModes.get(index);
        EncodeConfigManager.getInstance().setCompression(device, channelIndex, mainStream, videoCompressionType);
    }

    private void setResolution(int index) {
        showProgress(R.string.common_msg_get_cfg, false);
        String resolution = resolutionTypes.get(index);
        EncodeConfigManager.getInstance().setResolution(device, channelIndex, mainStream, resolution);
    }

    private void setFrameRate(int index) {
        showProgress(R.string.common_msg_get_cfg, false);
        int frameRate = frameRates.get(index);
        EncodeConfigManager.getInstance().setFrameRate(device, channelIndex,mainStream, frameRate);
    }

    private void setBitRateControl(int index) {
        // Bit-rate control and quality only change the manager's held values, without a device
        // request, so they reach the device when saved.
        bitRateControlIndex = index;
        EncodeConfigManager.getInstance().setBitRateControl(mainStream, bitRateControlIndex);
        bitRateControlText.setText(bitRateTypes.get(index));
        if(index == 0){
            setQualityVisible(false);
        }else {
            setQualityVisible(true);
        }
    }

    private void setQuality(int index) {
        qualityIndex = index;
        EncodeConfigManager.getInstance().setImageQuality(mainStream, index);
        qualityText.setText(qualityTypes.get(index));
    }

    private void showOptionSpinner(int rid) {
        if (encodeInfo != null) {
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<Integer> selectedIds = new ArrayList<Integer>();
            int eventId = 0;
            // Each label maps to its list, its preselected index and an eventId; the spinner
            // screen is started with request code 118.
            if (rid == R.id.encode_mode_lable) {
                selectedIds.add(encodeModeIndex);
                titles.addAll(encodeModes);
                eventId = 108;
            } else if (rid == R.id.resolution_lable) {
                selectedIds.add(resolutionIndex);
                titles.addAll(resolutionTypes);
                eventId = 110;
            } else if (rid == R.id.framerate_lable) {
                selectedIds.add(frameRateIndex);
                ArrayList<String> temporaryFrameRates = new ArrayList<String>();
                for(Integer item : frameRates) {
                    temporaryFrameRates.add(String.valueOf(item));
                }
                titles.addAll(temporaryFrameRates);
                eventId = 112;
            } else if (rid == R.id.bitrate_control_lable) {
                selectedIds.add(bitRateControlIndex);
                titles.addAll(bitRateTypes);
                eventId = 114;
            } else if (rid == R.id.quality_lable) {
                selectedIds.add(qualityIndex);
                titles.addAll(qualityTypes);
                eventId = 116;
            }
            Intent i = new Intent();

            i.putStringArrayListExtra("item_titles", titles);
            i.putIntegerArrayListExtra("item_selected_ids", selectedIds);
            i.putExtra("eventId", eventId);
            i.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(i, 118);
        }
    }
}
