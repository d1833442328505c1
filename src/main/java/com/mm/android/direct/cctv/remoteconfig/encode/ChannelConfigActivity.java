/*
 * Lets the user view and edit the video encoding settings and name of one channel's main or sub
 * stream on a remote device, through the EncodeConfigManager singleton. initData takes the config
 * and capabilities the manager already holds, and fillEncodeConfig copies the chosen stream's
 * values into the views within the capability limits. Encode mode, resolution and frame rate
 * choices go to the manager under a progress dialog that only the listener callbacks dismiss;
 * bit-rate control, quality and the video and audio flags are set in the manager directly. Saving
 * sends the config with the name, and onGetComplete reports the outcome and renames the channel in
 * the local store.
 */
package com.mm.android.direct.cctv.remoteconfig.encode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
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

public class ChannelConfigActivity extends BaseActivity implements
        View.OnClickListener, EncodeConfigManager.EncodeListener {
    /**
     * The request codes tell onActivityResult whether a channel or a list option was picked. The
     * EVENT values go to the spinner as eventId and come back to select which setting changes.
     */
    private static final int REQUEST_CODE_CHOOSE_CHANNEL = 100;
    private static final int REQUEST_CODE_CHOOSE_OPTION = 118;
    private static final int EVENT_ENCODE_MODE = 108;
    private static final int EVENT_RESOLUTION = 110;
    private static final int EVENT_FRAMERATE = 112;
    private static final int EVENT_BITRATE_CONTROL = 114;
    private static final int EVENT_VIDEO_QUALITY = 116;
    private Device device = null;
    private List<String> channelNames = null;
    /**
     * Position of the edited channel; it indexes both channelNames and channelTitles.
     */
    private int channelIndex = 0;
    /**
     * True while the main stream is shown. It starts false, so the sub stream is shown first, and
     * every manager setter receives it to choose the stream.
     */
    private boolean mainStream = false;
    private View channelLabel = null;
    private TextView channelText = null;
    private ClearPasswordEditText channelNameText = null;
    private TextView mainTab = null;
    private TextView subTab = null;
    private View encodeModeLabel = null;
    private TextView encodeModeText = null;
    private ImageView videoEnableButton = null;
    private ImageView audioEnableButton = null;
    private View resolutionLabel = null;
    private TextView resolutionText = null;
    private View frameRateLabel = null;
    private TextView frameRateText = null;
    private View bitRateControlLabel = null;
    private TextView bitRateControlText = null;
    private View qualityLabel = null;
    private TextView qualityText = null;
    private View bitRateLabel = null;
    private ClearPasswordEditText bitRateText = null;
    private View videoEnableLabel = null;
    /**
     * One title per channel, e.g. the channel label plus " 03" for the third, built by
     * loadChannelNames.
     */
    private List<String> channelTitles = new ArrayList<String>();
    /**
     * fillEncodeConfig refills these option lists from the stream's capabilities. The index fields
     * below hold the position of the current value in them and are sent to the spinner as the
     * preselected item.
     */
    private List<String> resolutionTypes = new ArrayList<String>();
    private List<Integer> frameRates = new ArrayList<Integer>();
    private List<String> encodeModes = new ArrayList<String>();
    private List<String> bitRateControlTypes = new ArrayList<String>();
    private List<String> qualityTypes = new ArrayList<String>();
    /**
     * The loaded config. While it is null, because nothing has loaded or a load failed, the
     * spinners, toggles, stream switch and save all do nothing.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;
    private int encodeModeIndex;
    private int resolutionIndex;
    private int frameRateIndex;
    private int bitRateControlIndex;
    private int imageQualityIndex;
    /**
     * Set when a save is sent and cleared in onGetComplete, so repeated taps on save send only one
     * request at a time.
     */
    private boolean saving = false;

    /**
     * Later instances read their starting config from this same singleton in initData, so it is
     * reset before leaving. The result is always RESULT_CANCELED.
     */
    private void exitActivity() {
        EncodeConfigManager.getInstance().reset();
        setResult(RESULT_CANCELED);
        finish();
        this.overridePendingTransition(R.anim.activity_right_back,
                R.anim.activity_left_back);
    }

    private void setQualityVisible(boolean visible) {
        if (!visible) {
            qualityLabel.setVisibility(View.GONE);
        } else {
            qualityLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The channel comes from the channelIndex field. The flag picks which format entry and
     * capability option are read, and mainStream is updated to match. The bit-rate row is hidden
     * for the main stream and shown for the sub stream.
     */
    private void fillEncodeConfig(boolean bMainStream, int chooseChannel) {
        if (encodeInfo != null) {
            channelText.setText(channelTitles.get(channelIndex));
            channelNameText.setText(channelNames.get(channelIndex));
            EncodeCapOption capOption = null;
            CFG_VIDEOENC_OPT config;
            if (bMainStream) {
                bitRateLabel.setVisibility(View.GONE);
                config = encodeInfo.stuMainStream[0];
                capOption = capabilities.mainFormat[0];
                mainTab.setSelected(true);
                subTab.setSelected(false);
                mainStream = true;
            } else {
                bitRateLabel.setVisibility(View.VISIBLE);
                config = encodeInfo.stuExtraStream[0];
                capOption = capabilities.extraFormat[0];
                mainTab.setSelected(false);
                subTab.setSelected(true);
                mainStream = false;
            }
            // 编码模式
            encodeModes = capOption.VideoCompressionTypes;
            String encodeMode = "";
            // The compression enum indexes COMPRESSION_NAMES. If that name is not among the
            // supported modes, encodeModeIndex keeps its old value and the text stays empty.
            if (encodeModes
                    .contains(EncodeConstants.COMPRESSION_NAMES[config.stuVideoFormat.emCompression])) {
                encodeModeIndex = encodeModes
                        .indexOf(EncodeConstants.COMPRESSION_NAMES[config.stuVideoFormat.emCompression]);
                encodeMode = encodeModes.get(encodeModeIndex);
            }
            // For H.264, or for an unmatched compression when a profile is present, the profile
            // name replaces the mode. emProfile counts from 1, so profile 2 looks up
            // PROFILE_NAMES[1].
            if ((encodeMode.equals("") || encodeMode.equals("H.264"))
                    && config.stuVideoFormat.abProfile) {
                if (encodeModes
                        .contains(EncodeConstants.PROFILE_NAMES[config.stuVideoFormat.emProfile - 1])) {
                    encodeModeIndex = encodeModes
                            .indexOf(EncodeConstants.PROFILE_NAMES[config.stuVideoFormat.emProfile - 1]);
                    encodeMode = encodeModes.get(encodeModeIndex);
                }
            }
            encodeModeText.setText(encodeMode);
            // 视频和音频
            videoEnableButton.setSelected(config.bVideoEnable);
            // Audio can only be on while video is on, so with video off the audio button is
            // cleared and disabled.
            if (!config.bVideoEnable) {
                audioEnableButton.setSelected(false);
                audioEnableButton.setEnabled(false);
            } else {
                audioEnableButton.setSelected(config.bAudioEnable);
                audioEnableButton.setEnabled(true);
            }
            // 分辨率
            resolutionTypes = capOption.VideoResolutionTypes;
            String resolutionName = ResolutionTable.getResolutionName(
                    config.stuVideoFormat.nWidth, config.stuVideoFormat.nHeight);
            // If the device's width and height map to no supported name, the first supported
            // resolution is shown.
            resolutionIndex = 0;
            for (int i = 0; i < resolutionTypes.size(); i++) {
                if (resolutionTypes.get(i).equals(resolutionName)) {
                    resolutionIndex = i;
                    break;
                }
            }
            resolutionText.setText(resolutionTypes.get(resolutionIndex));
            // 帧率
            frameRates.clear();
            // The offered rates run from 1 to FPSMax, and a rate maps to index rate minus one. For
            // example, with FPSMax 25 a stored 30 is shown as 25 at index 24.
            int maxFrameRate = capOption.FPSMax;
            for (int i = 1; i <= maxFrameRate; i++) {
                frameRates.add(i);
            }
            int currentFrameRate = (int) config.stuVideoFormat.nFrameRate;
            if (currentFrameRate > maxFrameRate) {
                currentFrameRate = maxFrameRate;
            }
            frameRateIndex = currentFrameRate - 1;
            frameRateText.setText(String.valueOf(currentFrameRate));
            // 码流控制
            bitRateControlIndex = config.stuVideoFormat.emBitRateControl;
            // MJPEG gets only the first bit-rate control entry and is forced to index 0. Index 0
            // also hides quality, so quality shows only for other modes with a nonzero control
            // index.
            if (encodeMode.equals("MJPEG")) {
                setQualityVisible(false);
                String[] mode = getResources().getStringArray(
                        R.array.remote_chn_bit_rate_type);
                bitRateControlTypes = Arrays.asList(mode[0]);
                bitRateControlIndex = 0;
            } else {
                setQualityVisible(true);
                bitRateControlTypes = Arrays.asList(getResources()
                        .getStringArray(R.array.remote_chn_bit_rate_type));
            }

            if (bitRateControlIndex == 0) {
                setQualityVisible(false);
            }
            bitRateControlText.setText(bitRateControlTypes
                    .get(bitRateControlIndex));
            // 图像质量
            imageQualityIndex = config.stuVideoFormat.emImageQuality - 1;
            if (imageQualityIndex > qualityTypes.size() - 1) {
                imageQualityIndex = qualityTypes.size() - 1;
            }
            if (imageQualityIndex < 0) {
                imageQualityIndex = 0;
            }
            qualityText.setText(qualityTypes.get(imageQualityIndex));
            // 码流值
            int bitRate = config.stuVideoFormat.nBitRate;
            int bitRateMin = capOption.BitRateMin;
            int bitRateMax = capOption.BitRateMax;

            // The stored bit rate is clamped into the capability range before display, e.g. 8192
            // with a range of 32 to 6144 shows 6144.
            if (bitRate < bitRateMin) {
                bitRate = bitRateMin;
            }
            if (bitRate > bitRateMax) {
                bitRate = bitRateMax;
            }
            bitRateText.setText(String.valueOf(bitRate));
        } else {
            resetViews();
        }
    }

    /**
     * Returns false on blank input, when config or capabilities are missing, on a parse error, or
     * when the value is outside the option's range; blank, parse and range errors also show a
     * toast and focus the field. With the bit-rate row hidden, as for the main stream, it passes
     * without parsing. A valid value is written to the manager for the stream in mainStream, and
     * this is the only place the typed bit rate reaches the manager.
     */
    private boolean validateBitRate(Boolean isCurrentMain) {
        boolean needValidate = false;
        boolean isBitRateLegit = false;
        if (bitRateText.getText().toString() != null
                && bitRateText.getText().toString().trim().length() > 0) {
            needValidate = true;
        } else {
            showErrorToast(
                    getString(R.string.remote_chn_bit_rate_not_null), 0);
            bitRateText.requestFocus();
        }
        if (needValidate) {
            if (this.capabilities != null && this.encodeInfo != null) {
                EncodeCapOption capOption = null;
                if (isCurrentMain) {
                    capOption = capabilities.mainFormat[0];
                } else {
                    capOption = capabilities.extraFormat[0];
                }
                if (bitRateLabel.getVisibility() == View.GONE) {
                    isBitRateLegit = true;
                } else {
                    try {
                        int bitRate = Integer.valueOf(bitRateText.getText()
                                .toString().trim());
                        int minBitRate = capOption.BitRateMin;
                        int maxBitRate = capOption.BitRateMax;
                        String bitRateString = getString(R.string.remote_chn_bit_rate_range)
                                + " " + minBitRate + "~" + maxBitRate;
                        if (bitRate <= maxBitRate && bitRate >= minBitRate) {
                            isBitRateLegit = true;
                            EncodeConfigManager.getInstance().setBitRate(
                                    mainStream, bitRate);
                        } else {
                            showErrorToast(bitRateString, 0);
                            bitRateText.requestFocus();
                            isBitRateLegit = false;
                        }
                    } catch (Exception e) {
                        showErrorToast(ErrorMessages.getErrorMessage(
                                20001, this), 0);
                        bitRateText.requestFocus();
                        isBitRateLegit = false;
                    }
                }
            }
        }
        return isBitRateLegit;
    }

    @Override
    public void onConfigReady(int result, CFG_ENCODE_INFO info,
            EncodeCapabilities capabilities, VideoStandar videoStandar) {
        // Once the activity is finishing, only the dialog is cleared and no views are touched.
        if (isFinishing()) {
            dismissProgressDialog();
            return;
        }
        // Info and capabilities are stored even on failure. resetViews then sets encodeInfo back
        // to null and shows its own toast besides the error one.
        encodeInfo = info;
        this.capabilities = capabilities;
        if (result == 0) {
            this.fillEncodeConfig(mainStream, channelIndex);
        } else {
            resetViews();
            showErrorToast(ErrorMessages.getErrorMessage(
                    20003, this), 0);
        }
        dismissProgressDialog();
    }

    @Override
    public void onConfigReadyWithList(int result, CFG_ENCODE_INFO info,
            EncodeCapabilities capabilities, VideoStandar videoStandar,
            ArrayList<String> chnNames) {

    }

    @Override
    public void onSetComplete(int result) {

    }

    @Override
    public void onGetComplete(int result) {
        dismissProgressDialog();
        if (isFinishing()) {
            return;
        }
        // On success the trimmed name is also written to the local channel store and the lists are
        // rebuilt from it. saving is cleared on every path except when the activity is finishing.
        if (result == 0) {
            ChannelManager.getInstance().renameChannel(
                    channelNameText.getText().toString().trim(), device.getId(),
                    channelIndex);
            loadChannelNames();
            this.onItemMoved(R.string.common_msg_save_cfg_success,
                    20000);
        } else if (result == -2147483623) {
            showErrorToast(
                    getString(R.string.common_msg_no_permission)
                            + ","
                            + ErrorMessages.getErrorMessage(
                                    20003, this), 0);
        } else {
            showErrorToast(ErrorMessages.getErrorMessage(20004, this), 0);
        }
        saving = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a new channel, titles and names from the store are shown before its config arrives.
        // The dialog stays up until a listener callback dismisses it.
        if (requestCode == REQUEST_CODE_CHOOSE_CHANNEL
                && resultCode == RESULT_OK) {
            this.showProgressDialog(R.string.common_msg_get_cfg, false);
            int tempChannelIndex = data.getIntExtra("channelNum", 0);
            channelIndex = tempChannelIndex;
            loadChannelNames();
            channelText.setText(channelTitles.get(channelIndex));
            channelNameText.setText(channelNames.get(channelIndex));
            EncodeConfigManager.getInstance().requestConfig(device,
                    channelIndex);
        } else if (requestCode == REQUEST_CODE_CHOOSE_OPTION
                && resultCode == RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> list = data
                    .getIntegerArrayListExtra("item_selected_ids");
            // The spinner returns the chosen position as the first entry. It indexes the same list
            // that showOptionSpinner sent, and eventId selects the setting.
            int selectId = list.get(0);
            switch (eventId) {
            case EVENT_ENCODE_MODE:
                this.changeEncodeMode(selectId);
                break;
            case EVENT_RESOLUTION:
                this.changeResolution(selectId);
                break;
            case EVENT_FRAMERATE:
                this.changeFrameRate(selectId);
                break;
            case EVENT_VIDEO_QUALITY:
                this.changeImageQuality(selectId);
                break;
            case EVENT_BITRATE_CONTROL:
                this.changeBitRateControl(selectId);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.title_left_image:
            exitActivity();
            break;
        case R.id.title_right_image:
            // The checks run in order and stop at the first failure: no save in flight, config
            // loaded, bit rate valid (which also stores it in the manager), then name valid.
            if (!saving && encodeInfo != null
                    && validateBitRate(mainStream)
                    && validateChannelName()) {
                saving = true;
                this.showProgressDialog(R.string.common_msg_save_cfg, false);
                EncodeConfigManager.getInstance().sendConfigWithName(device,
                        channelIndex, channelNameText.getText().toString()
                                .trim(), encodeInfo);

            }
            break;
        case R.id.channel_lable:
            openChannelChooser();
            break;
        case R.id.tab_main:
            // Tapping the tab that is already shown does nothing.
            if (!mainStream) switchStream();
            break;
        case R.id.tab_sub:
            if (mainStream) switchStream();
            break;
        case R.id.encode_mode_lable:
        case R.id.resolution_lable:
        case R.id.framerate_lable:
        case R.id.bitrate_control_lable:
        case R.id.quality_lable:
            showOptionSpinner(id);
            break;
        case R.id.video_enable_btn:
            toggleVideoEnable();
            break;
        case R.id.audio_enable_btn:
            toggleAudioEnable();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app environment is set up before super.onCreate.
        CommonUtils3.initAppEnvironment(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_config);
        initData();
        // initViews reads the device name, so without a device the activity closes first.
        if (device == null) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        // Back goes through exitActivity, so the manager is reset just as with the title back
        // button.
        case KeyEvent.KEYCODE_BACK:
            exitActivity();
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the manager's listener each time it comes to the foreground.
        EncodeConfigManager.getInstance().setListener(this);
    }

    private void initData() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        if (device != null) {
            // The starting config and capabilities are whatever the manager already holds.
            encodeInfo = EncodeConfigManager.getInstance().getCurrentInfo();
            capabilities = EncodeConfigManager.getInstance()
                    .getCapabilities();
            channelNames = getIntent().getStringArrayListExtra("channelNames");
            // Names from the intent are written to the store when non-empty and then read back.
            // The option lists and the starting channel are set only when this extra is present.
            if (channelNames != null) {
                if (channelNames.size() > 0) {
                    ChannelManager.getInstance().updateChannelNames(
                            device.getId(),
                            channelNames.toArray(new String[channelNames.size()]));
                }
                loadChannelNames();
                bitRateControlTypes = Arrays.asList(getResources()
                        .getStringArray(R.array.remote_chn_bit_rate_type));
                qualityTypes = Arrays.asList(getResources().getStringArray(
                        R.array.remote_img_quality));
                channelIndex = getIntent().getIntExtra("chooseChannel", 0);
            }
        }
    }

    /**
     * The position indexes encodeModes as last filled, and the change goes to the manager under a
     * progress dialog.
     */
    private void changeEncodeMode(int modeIndex) {
        this.showProgressDialog(R.string.common_msg_get_cfg, false);
        String encodeMode = encodeModes.get(modeIndex);
        EncodeConfigManager.getInstance().setCompression(device, channelIndex,
                mainStream, encodeMode);
    }

    /**
     * channelNames is replaced by the store's list, and the titles are rebuilt one per name,
     * numbered from 1 with two digits.
     */
    private void loadChannelNames() {
        channelNames = ChannelManager.getInstance().getChannelNames(
                device.getId());
        channelTitles.clear();
        for (int i = 0; i < channelNames.size(); i++) {
            String formatterChannel = String.format(Locale.US, " %02d", (i + 1));
            channelTitles.add(i, getString(R.string.remote_chn_num)
                    + formatterChannel);
        }
    }

    /**
     * The position indexes resolutionTypes as last filled. As with encode mode, the choice goes to
     * the manager under a progress dialog.
     */
    private void changeResolution(int resIndex) {
        this.showProgressDialog(R.string.common_msg_get_cfg, false);
        String resolution = resolutionTypes.get(resIndex);
        EncodeConfigManager.getInstance().setResolution(device, channelIndex,
                mainStream, resolution);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(device
                .getDeviceName());
        ImageView leftTitleImage = (ImageView) findViewById(R.id.title_left_image);
        leftTitleImage.setBackgroundResource(R.drawable.title_btn_back);
        leftTitleImage.setOnClickListener(this);
        ImageView rightTitleImage = (ImageView) findViewById(R.id.title_right_image);
        rightTitleImage.setBackgroundResource(R.drawable.title_save_btn);
        rightTitleImage.setVisibility(View.VISIBLE);
        rightTitleImage.setOnClickListener(this);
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
        // The first fill always shows the sub stream.
        fillEncodeConfig(false, 0);
    }

    private void changeFrameRate(int rateIndex) {
        this.showProgressDialog(R.string.common_msg_get_cfg, false);
        // frameRates holds 1 to FPSMax in order, so position 0 means 1 fps.
        int frameRate = frameRates.get(rateIndex);
        EncodeConfigManager.getInstance().setFrameRate(device, channelIndex,
                mainStream, frameRate);
    }

    private void resetViews() {
        // Clearing encodeInfo blocks the spinners, toggles, stream switching and saving until a
        // config loads.
        encodeInfo = null;
        channelNameText.setText(channelNames.get(channelIndex));
        encodeModes.clear();
        encodeModeText.setText("");
        videoEnableButton.setSelected(false);
        audioEnableButton.setSelected(false);
        resolutionTypes.clear();
        resolutionText.setText("");
        frameRates.clear();
        frameRateText.setText("");
        bitRateText.setText("");
        Toast.makeText(this,
                getString(R.string.common_msg_get_cfg_failed),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Applied only in the manager, with no dialog. Index 0 hides quality, as in fillEncodeConfig.
     */
    private void changeBitRateControl(int controlIndex) {
        bitRateControlIndex = controlIndex;
        EncodeConfigManager.getInstance().setBitRateControl(mainStream,
                controlIndex);
        bitRateControlText.setText(bitRateControlTypes.get(controlIndex));
        if (controlIndex == 0) {
            setQualityVisible(false);
        } else {
            setQualityVisible(true);
        }
    }

    private void changeImageQuality(int qualityIndex) {
        imageQualityIndex = qualityIndex;
        // The 0-based position is passed on, one below the 1-based emImageQuality read in
        // fillEncodeConfig.
        EncodeConfigManager.getInstance().setImageQuality(mainStream,
                qualityIndex);
        qualityText.setText(qualityTypes.get(qualityIndex));
    }

    private void openChannelChooser() {
        String[] channels = new String[channelTitles.size()];
        channelTitles.toArray(channels);
        // The current channel is sent as a one-element array under usefulChannel, and the choice
        // comes back as channelNum.
        int[] ct = { channelIndex };
        Intent nextIntent = new Intent();
        nextIntent.putExtra("type", REQUEST_CODE_CHOOSE_CHANNEL);
        nextIntent.putExtra("channelNames", channels);
        nextIntent.putExtra("usefulChannel", ct);
        nextIntent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(nextIntent, REQUEST_CODE_CHOOSE_CHANNEL);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Builds the title list and a one-item preselection for the tapped row, with frame rates sent
     * as strings. An unknown id leaves eventId 0, which onActivityResult ignores.
     */
    private void showOptionSpinner(int id) {
        if (encodeInfo != null) {
            ArrayList<String> entry = new ArrayList<String>();
            ArrayList<Integer> current = new ArrayList<Integer>();
            int requestType = 0;
            switch (id) {
            case R.id.encode_mode_lable:
                current.add(encodeModeIndex);
                entry.addAll(encodeModes);
                requestType = EVENT_ENCODE_MODE;
                break;
            case R.id.resolution_lable:
                current.add(resolutionIndex);
                entry.addAll(resolutionTypes);
                requestType = EVENT_RESOLUTION;
                break;
            case R.id.framerate_lable:
                current.add(frameRateIndex);
                ArrayList<String> rateS = new ArrayList<String>();
                for (Integer n : frameRates) {
                    rateS.add(String.valueOf(n));
                }
                entry.addAll(rateS);
                requestType = EVENT_FRAMERATE;
                break;
            case R.id.quality_lable:
                current.add(imageQualityIndex);
                entry.addAll(qualityTypes);
                requestType = EVENT_VIDEO_QUALITY;
                break;
            case R.id.bitrate_control_lable:
                current.add(bitRateControlIndex);
                entry.addAll(bitRateControlTypes);
                requestType = EVENT_BITRATE_CONTROL;
                break;
            default:
                break;
            }
            Intent nextIntent = new Intent();
            nextIntent.putStringArrayListExtra("item_titles", entry);
            nextIntent.putIntegerArrayListExtra("item_selected_ids", current);
            nextIntent.putExtra("eventId", requestType);
            nextIntent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(nextIntent, REQUEST_CODE_CHOOSE_OPTION);
        }
    }

    private void switchStream() {
        if (encodeInfo != null) {
            // The edited name is saved into channelNames first, because fillEncodeConfig refills
            // the name field from that list.
            channelNames.set(channelIndex, channelNameText.getText().toString()
                    .trim());
            // The current stream's bit rate must be valid before switching, and validation also
            // stores it.
            if (validateBitRate(mainStream)) {
                mainStream = !mainStream;
                this.fillEncodeConfig(mainStream, channelIndex);
            }
        }
    }

    /**
     * A name is valid when it is non-blank, accepted by isValidName, and at most 64 UTF-8 bytes
     * after trimming. For example, 22 Chinese characters take 66 bytes and are rejected.
     */
    private boolean validateChannelName() {
        boolean isLengthLegit = true;
        if (channelNameText.getText().toString() != null
                && channelNameText.getText().toString().trim().length() > 0) {
            // 判断长度是否合法
            try {
                if (!CommonUtils3.isValidName(channelNameText.getText()
                        .toString())) {
                    onItemMoved(R.string.common_name_invalid, 0);
                    channelNameText.requestFocus();
                    isLengthLegit = false;
                } else if (channelNameText.getText().toString().trim()
                        .getBytes("utf-8").length > 64) {
                    onItemMoved(R.string.remote_chn_chn_name_too_long, 0);
                    channelNameText.requestFocus();
                    isLengthLegit = false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            onItemMoved(R.string.remote_chn_chn_name_null, 0);
            channelNameText.requestFocus();
            isLengthLegit = false;
        }
        return isLengthLegit;
    }

    private void toggleVideoEnable() {
        if (encodeInfo != null) {
            // Turning video off also clears and disables the audio button, matching
            // fillEncodeConfig.
            boolean videoEnable = videoEnableButton.isSelected() ? false : true;
            videoEnableButton.setSelected(videoEnable);
            if (!videoEnable) {
                audioEnableButton.setSelected(false);
                audioEnableButton.setEnabled(false);
            } else {
                audioEnableButton.setEnabled(true);
            }
            EncodeConfigManager.getInstance().setVideoEnable(mainStream,
                    videoEnable);
        }
    }

    private void toggleAudioEnable() {
        if (encodeInfo != null) {
            boolean audioEnable = audioEnableButton.isSelected() ? false : true;
            audioEnableButton.setSelected(audioEnable);
            EncodeConfigManager.getInstance().setAudioEnable(mainStream,
                    audioEnable);
        }
    }
}
