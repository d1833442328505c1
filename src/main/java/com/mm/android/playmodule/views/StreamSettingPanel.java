/*
 * Builds a stream-encoding panel whose three wheels (resolution, frame rate, bit rate) are filled
 * from a device's encode configuration and capabilities, which arrive through the EncodeController
 * listener callbacks. The flow runs from refresh (show loading, fetch) to onEncodeInfoLoaded (hide
 * loading, store the config, capabilities and video standard) to applyCapabilities (rebuild the
 * adapters and select the current values). Wheel changes and the confirm button go back through
 * the EncodeController singleton, keyed by the device, channel and subStream held here.
 * applyCapabilities reads encodeInfo and capabilities, so it must not run before a successful load
 * has stored them.
 */
package com.mm.android.playmodule.views;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.playmodule.presenter.encode.EncodeController;
import com.mm.android.playmodule.views.wheel.ArrayWheelAdapter;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.buss.cctv.encode.ResolutionTable;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.List;

public class StreamSettingPanel implements EncodeController.EncodeListener {
    /**
     * Candidate bit rates offered on the wheel; buildBitRateList keeps only the entries inside the
     * device's reported min/max range.
     */
    public static int BIT_RATE_OPTIONS[] = new int[]{1, 4, 9, 10, 20, 32, 48, 64, 80, 96, 128, 160, 192, 224, 256, 320,
            384, 448, 512, 640, 768, 896, 1024, 1280, 1536, 1792, 2048, 4096, 6144, 8192};
    private View rootView, contentView, emptyView, confirmButton;
    private WheelView resolutionWheel, frameRateWheel, bitRateWheel;
    private ProgressBar progressBar;
    private PanelCallback panelCallback;
    private EncodeCapabilities capabilities;
    private CFG_ENCODE_INFO encodeInfo;
    VideoStandar videoStandard;
    /**
     * Kept parallel to the displayed resolution list, so a wheel position maps straight back to
     * the resolution type name sent to the controller.
     */
    private List<String> resolutionTypes = new ArrayList<String>();
    private ArrayWheelAdapter<String> resolutionAdapter;
    private ArrayWheelAdapter<String> frameRateAdapter;
    private ArrayWheelAdapter<Integer> bitRateAdapter;
    private List<Integer> bitRates;

    private boolean subStream;
    private Device device;
    private int channel;

    private int textSize;

    public StreamSettingPanel(Context context, Device device, int channel, int streamType, View rootView) {
        this.device = device;
        this.subStream = streamType == 2;// true edits the main stream settings
        this.rootView = rootView;
        // Integer pixel division, so a 200px stream view height gives 25px wheel text.
        this.textSize = context.getResources().getDimensionPixelOffset(R.dimen.stream_view_height) / 8;
        this.channel = channel;

        initViews();
    }

    /**
     * Keeps each table entry in the inclusive [bitRateMin, bitRateMax] range, e.g. min 32 and max
     * 100 give [32, 48, 64, 80, 96]. If nothing falls in range (min 2, max 3), the list falls back
     * to [min, current, max], which may repeat a value.
     */
    private List<Integer> buildBitRateList(int bitRateMin, int bitRateMax, int bitRate) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < BIT_RATE_OPTIONS.length; i++) {
            if (BIT_RATE_OPTIONS[i] >= bitRateMin && BIT_RATE_OPTIONS[i] <= bitRateMax) {
                list.add(BIT_RATE_OPTIONS[i]);
            }
        }
        if (list.size() == 0) {
            list.add(bitRateMin);
            list.add(bitRate);
            list.add(bitRateMax);
        }
        return list;
    }

    @Override
    public void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,
                                   VideoStandar videoStandard) {
        hideLoading();
        // The callback gets the result code on both branches; only a zero result stores the data
        // and reveals the content view.
        if (result != 0) {
            if (panelCallback != null) {
                panelCallback.onEncodeInfoResult(result);
            }
            return;
        } else {
            if (panelCallback != null) {
                panelCallback.onEncodeInfoResult(result);
            }
            contentView.setVisibility(View.VISIBLE);
            this.encodeInfo = encodeInfo;
            this.capabilities = capabilities;
            this.videoStandard = videoStandard;

            // The stored fields must be set first, because applyCapabilities reads encodeInfo and
            // capabilities from the fields rather than from parameters.
            applyCapabilities(videoStandard.videoStandar);
        }
    }

    @Override
    public void onEncodeInfoLoadedWithNames(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,
                                            VideoStandar videoStandard, ArrayList<String> names) {

    }

    @Override
    public void onChannelSelected(int index) {
    }

    public void initViews() {
        // The panel receives fetch results and channel-close events through the shared controller
        // instance registered here.
        EncodeController.getInstance().setEncodeListener(this);

        contentView = rootView.findViewById(R.id.content_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        resolutionWheel = (WheelView) rootView.findViewById(R.id.wheel_resolution);
        resolutionWheel.setTextSize(textSize);
        resolutionWheel.setCyclic(true);
        resolutionWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                // Loading stays visible until the controller answers through a callback that calls
                // hideLoading.
                showLoading();
                try {
                    // The exception catch covers a position with no matching resolution type, such
                    // as a change before any capabilities were applied.
                    String resolutionType = resolutionTypes.get(position);
                    EncodeController.getInstance().setResolution(device, channel, subStream, resolutionType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameRateWheel = (WheelView) rootView.findViewById(R.id.wheel_fream_rate);
        frameRateWheel.setTextSize(textSize);
        frameRateWheel.setCyclic(true);
        frameRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                showLoading();
                // Frame-rate items start at 1, so position 0 sends 1 fps.
                EncodeController.getInstance().setFrameRate(device, channel, subStream, position + 1);
            }
        });

        bitRateWheel = (WheelView) rootView.findViewById(R.id.wheel_bit_rate);
        bitRateWheel.setTextSize(textSize);
        bitRateWheel.setCyclic(true);
        bitRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                // This path calls only setBitRate with the stream flag and the value, without
                // showing loading or passing the device or channel.
                if (bitRates != null && bitRates.size() > 0) {
                    int bitRate = bitRates.get(position);
                    EncodeController.getInstance().setBitRate(subStream, bitRate);
                }
            }
        });
        emptyView = rootView.findViewById(R.id.empty_view);
        confirmButton = rootView.findViewById(R.id.conform);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Sends the encodeInfo object last stored by onEncodeInfoLoaded for this device
                // and channel.
                EncodeController.getInstance().saveEncodeInfo(device, channel, encodeInfo);
            }
        });

    }

    public void setPanelCallback(PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    /**
     * Re-applies the already loaded capabilities for the other stream without a new fetch; before
     * any load, videoStandard is null and nothing changes.
     */
    public void setSubStream(boolean subStream) {
        this.subStream = subStream;
        if (videoStandard != null) {
            applyCapabilities(videoStandard.videoStandar);
        }
    }

    public void refresh() {
        showLoading();
        // The result comes back asynchronously through onEncodeInfoLoaded.
        EncodeController.getInstance().fetchEncodeInfo(device, channel);
    }

    @Override
    public void onChannelClosed(int code) {
        hideLoading();
        if (panelCallback != null) {
            panelCallback.onChannelClosed(code);
        }
    }

    public void showLoading() {
        // progressBar is only set in initViews, so this guard also keeps emptyView from being
        // touched before the views exist.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.bringToFront();
            // A clickable empty view placed in front swallows taps, so the wheels and confirm
            // button can't be used while a request is pending.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void applyCapabilities(int videoStandard) {
        // When subStream is true, the main-stream config and main-format capabilities are read;
        // otherwise the extra-stream ones are, with index 0 in both arrays.
        CFG_VIDEOENC_OPT curStream = subStream ? encodeInfo.stuMainStream[0] : encodeInfo.stuExtraStream[0];
        EncodeCapOption encodeCapOption = subStream ? capabilities.mainFormat[0] : capabilities.extraFormat[0];

        resolutionTypes.clear();
        List<String> list = new ArrayList<String>();
        resolutionTypes.addAll(encodeCapOption.VideoResolutionTypes);
        String currentResolutionType = ResolutionTable.getResolutionName(curStream.stuVideoFormat.nWidth, curStream.stuVideoFormat.nHeight);
        int resolutionTypeIndex = 0;
        // Labels come from the resolution size for the current video standard, while the selection
        // matches by type name; with no match the wheel stays at 0.
        for (int i = 0; i < resolutionTypes.size(); ++i) {
            String resolutionType = resolutionTypes.get(i);
            int[] resolutionSize = ResolutionTable.getResolutionSize(resolutionType, videoStandard);
            list.add(resolutionSize[0] + "*" + resolutionSize[1]);
            if (currentResolutionType.equals(resolutionType)) {
                resolutionTypeIndex = i;
            }
        }

        resolutionAdapter = new ArrayWheelAdapter<String>(list);
        resolutionWheel.setAdapter(resolutionAdapter);
        if (encodeCapOption.VideoResolutionTypes.size() > 0) {
            resolutionWheel.setCurrentItem(resolutionTypeIndex);
        }

        List<String> frameRates = new ArrayList<String>();
        for (int i = 1; i <= encodeCapOption.FPSMax; ++i) {
            frameRates.add(String.valueOf(i));
        }
        frameRateAdapter = new ArrayWheelAdapter<String>(frameRates);
        frameRateWheel.setAdapter(frameRateAdapter);
        // Clamped to FPSMax and shifted to a zero-based item, e.g. a 30 fps stream with FPSMax 25
        // selects item 24 ("25"), and 0 fps selects item 0.
        int frameRateIndex = (int) curStream.stuVideoFormat.nFrameRate > encodeCapOption.FPSMax ? encodeCapOption.FPSMax
                : (int) curStream.stuVideoFormat.nFrameRate;
        frameRateWheel.setCurrentItem(
                frameRateIndex - 1 < 0 ? 0 : frameRateIndex - 1);

        int currentBitRate = curStream.stuVideoFormat.nBitRate;
        int bitRateMin = encodeCapOption.BitRateMin;
        int bitRateMax = encodeCapOption.BitRateMax;
        bitRates = buildBitRateList(bitRateMin, bitRateMax, currentBitRate);
        bitRateAdapter = new ArrayWheelAdapter<Integer>(bitRates);
        bitRateWheel.setAdapter(bitRateAdapter);
        // an exact match wins over the out-of-range fallback
        int currentBitRateIndex = 0;
        // With the list [32, 48, 64, 80, 96], a current rate of 200 selects item 4 and 20 selects
        // item 0, while 64 is found by the loop at item 2.
        if (currentBitRate > bitRateMax) {
            currentBitRateIndex = bitRates.size() - 1;
        }
        if (currentBitRate < bitRateMin) {
            currentBitRateIndex = 0;
        }
        for (int i = 0; i < bitRates.size(); i++) {
            if (currentBitRate == bitRates.get(i)) {
                currentBitRateIndex = i;
                break;
            }
        }
        if (bitRates.size() > 0) {
            bitRateWheel.setCurrentItem(currentBitRateIndex);
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public interface PanelCallback {
        public void onEncodeInfoResult(int result);

        public void onChannelClosed(int code);
    }

    /**
     * Resets the shared controller, which also serves any other user of its single instance.
     */
    public void destroy() {
        EncodeController.getInstance().reset();
    }
}
