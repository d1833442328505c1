/*
 * Drives three wheels that show and edit the video encoding of one channel's main or extra stream:
 * resolution, frame rate and bit rate. refreshConfig shows a loading mask and asks the shared
 * EncodeConfigManager for the configuration. onConfigReady then stores the returned config and
 * capabilities and fills the wheels, or passes a nonzero code to the Callback. Turning a wheel
 * hands the new value to the manager, and the confirm button sends the stored config back for this
 * device and channel. The mask stays up until the manager calls onConfigReady or onSetComplete.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.remoteconfig.encode.EncodeConfigManager;
import com.mm.android.direct.commonmodule.widget.wheel.ListWheelAdapter;
import com.mm.android.direct.commonmodule.widget.wheel.WheelView;
import com.mm.buss.cctv.encode.ResolutionTable;
import com.lorvirio.db.Device;
import com.mm.params.EncodeCapOption;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编码部分的Wheel Presenter。用以显示和设置
 * 分辨率，帧率，码流等
 */

public class EncodeWheelPresenter implements EncodeConfigManager.EncodeListener
{
    /**
     * Optional receiver of error codes; every use is null-checked, so it may be left unset.
     */
    private Callback listener;

    private Device device;

    /**
     * Configuration from the last successful onConfigReady; the confirm button sends this object
     * back, so it is null until a config has been read.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;

    /**
     * True when the constructor's streamType was 2; it selects main-stream entries over
     * extra-stream entries in populateWheels and is passed to every manager setter.
     */
    private boolean mainStream;


    private WheelView resolutionWheel;
    private WheelView frameRateWheel;
    private WheelView bitRateWheel;

    /**
     * Resolution type names, index-aligned with the W*H labels the resolution wheel shows, so a
     * wheel index maps straight back to a type.
     */
    private List<String> resolutions = new ArrayList<>();
    /**
     * Values on the bit-rate wheel in display order; null until populateWheels runs.
     */
    private List<Integer> bitRateOptions;
    private ProgressBar progressBar;

    private ListWheelAdapter<String> resolutionAdapter;
    private ListWheelAdapter<String> frameRateAdapter;
    private ListWheelAdapter<Integer> bitRateAdapter;


    /**
     * Preset bit rates in ascending order; buildBitRateOptions keeps those inside the device's
     * range in this same order, which becomes the wheel order.
     */
    public static int[] bitRates = {
            1,
            4,
            9,
            10,
            20,
            32,
            48,
            64,
            80,
            96,
            128,
            160,
            192,
            224,
            256,
            320,
            384,
            448,
            512,
            640,
            768,
            896,
            1024,
            1280,
            1536,
            1792,
            2048,
            4096,
            6144,
            8192
    };

    private View rootView;
    // 加载时的遮罩
    private View emptyView;

    private int textSize;
    private int channel;
    private View confirmButton;

    public EncodeWheelPresenter(Context context, Device device,
                                int channel, int streamType,
                                View view)
    {
        this.device = device;
        mainStream = streamType == 2;
        rootView = view;
        // Text size is a sixth of the stream view height in pixels, e.g. 120 px gives 20.
        textSize = context.getResources().
                getDimensionPixelOffset(R.dimen.stream_view_height) / 6;
        this.channel = channel;
        // Views are looked up here, so the layout passed in must already hold the wheel, progress,
        // empty and confirm ids.
        initViews();
    }

    /**码流选项生成。 范围内没有预设值时，使用最小值、当前值和最大值
     *
     * @param min 最小允许码流值
     * @param max 最大允许码流值
     * @param current 当前码流值
     * @return List of Integer
     */
    private List<Integer> buildBitRateOptions( int min, int max, int current )
    {
        // Keeps every preset p with min <= p <= max; e.g. min 50 and max 300 give 64, 80, 96, 128,
        // 160, 192, 224, 256.
        List<Integer> options = new ArrayList<>();
        for ( int c = 0; c < bitRates.length; c ++ ) {
            if ( bitRates[c] >= min && bitRates[c] <= max ) {
                options.add(bitRates[c]);
            }
        }

        // When no preset falls in range, e.g. min 2 and max 3, the list becomes min, current, max
        // as given, neither sorted nor deduplicated, so current may lie outside the range.
        if ( options.size() == 0 ) {
            options.add(min); options.add(current); options.add(max);
        }
        return options;
    }

    public void initViews()
    {
        // Registers with the shared manager instance, whose callbacks drive onConfigReady and
        // onSetComplete below.
        EncodeConfigManager.getInstance().setListener(this);

        progressBar = rootView.findViewById(R.id.progress_bar);
        resolutionWheel = (WheelView) rootView.findViewById(R.id.wheel_resolution);
        resolutionWheel.setTextSize(textSize);
        resolutionWheel.setCyclic(true);
        resolutionWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int selectedIndex) {
                showLoading();
                try {

                    // The index refers to resolutions, not to the shown labels; on an empty list
                    // get throws, and the catch below absorbs it.
                    String resolutionType = resolutions.get(selectedIndex);

                    EncodeConfigManager.getInstance().setResolution(device, channel,
                            mainStream, resolutionType);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameRateWheel = (WheelView)rootView.findViewById(R.id.wheel_fream_rate);
        frameRateWheel.setTextSize(textSize);
        frameRateWheel.setCyclic(true);
        frameRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int selectedIndex) {
                showLoading();
                // 帧率从1开始，所以帧率为索引值 + 1
                EncodeConfigManager.getInstance().setFrameRate(device, channel, mainStream, selectedIndex + 1);
            }
        });

        bitRateWheel = rootView.findViewById(R.id.wheel_bit_rate);
        bitRateWheel.setTextSize(textSize);
        bitRateWheel.setCyclic(true);
        bitRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int selectedIndex) {
                // Ignores wheel changes before the first config has filled the options.
                if ( bitRateOptions == null || bitRateOptions.size() <= 0 ) return;
                int value = bitRateOptions.get(selectedIndex);
                // Unlike the other wheels, this passes only the stream choice and the value, and
                // shows no loading mask.
                EncodeConfigManager.getInstance().setBitRate(mainStream, value);
            }
        });

        emptyView = rootView.findViewById(R.id.empty_view);
        confirmButton = rootView.findViewById(R.id.conform);
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Sends encodeInfo as stored by onConfigReady; before any config arrives it is
                // null.
                showLoading();
                EncodeConfigManager.getInstance().sendConfig(device, channel, encodeInfo);
            }
        });
    }

    @Override
    public void onConfigReady(int code, CFG_ENCODE_INFO info, EncodeCapabilities cap, VideoStandar vs)
    {
        hideLoading();
        // Any nonzero code counts as failure; the wheels keep their previous content and only the
        // callback is told.
        if ( code != 0 ) {
            if ( listener != null ) {
                listener.onConfigError(code);
            }
            return;
        }

        encodeInfo = info;
        capabilities = cap;
        // On success vs must be non-null, since its videoStandar is read here to size the
        // resolution labels.
        populateWheels(vs.videoStandar);
    }

    @Override
    public void onConfigReadyWithList(int i, CFG_ENCODE_INFO ready, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> list) {

    }

    public void setListener( Callback listener )
    {
        this.listener = listener;
    }

    public void refreshConfig()
    {
        // The mask goes up before the request, so the wheels stay covered until the manager
        // answers.
        showLoading();
        EncodeConfigManager.getInstance().requestConfig(device, channel);
    }

    public void showLoading()
    {
        if ( progressBar != null ) {
            progressBar.setVisibility(View.VISIBLE);
            // Bringing the overlay to the front and giving it a click listener makes it clickable,
            // so it takes the taps that would otherwise reach the wheels; the listener itself does
            // nothing. Both this and hideLoading do nothing when the layout has no progress_bar.
            emptyView.bringToFront();
            emptyView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    return;  // do nothing
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading()
    {
        if ( progressBar != null ) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * onConfigError receives nonzero codes from reading the config; onQueryError receives the code
     * of every set result, zero included.
     */
    public interface Callback
    {
        void onQueryError(int error);
        void onConfigError(int error);
    }

    @Override
    public void onSetComplete(int errorCode) {
        // Every set result ends the loading mask before it is passed on.
        hideLoading();
        if ( listener != null ) {
            listener.onQueryError(errorCode);
        }
    }

    @Override
    public void onGetComplete(int errorCode) {

    }

    private void populateWheels( int standard )
    {
        CFG_VIDEOENC_OPT stColorOpt;
        EncodeCapOption capOption;

        // Only element 0 of the stream and capability arrays is used.
        if ( mainStream ) {
            stColorOpt = encodeInfo.stuMainStream[0];
            capOption = capabilities.mainFormat[0];
        } else {
            stColorOpt = encodeInfo.stuExtraStream[0];
            capOption = capabilities.extraFormat[0];
        }

        resolutions.clear();
        // 加载Resolution ListWidget
        List<String> resolutionShowList = new ArrayList<>();
        resolutions.addAll(capOption.VideoResolutionTypes);
        // Name of the resolution currently configured, compared below against each supported type.
        String res = ResolutionTable.getResolutionName(
                stColorOpt.stuVideoFormat.nWidth,
                stColorOpt.stuVideoFormat.nHeight);
        int defaultResolution = 0;
        // Builds a W*H label per type for the video standard and remembers the index whose type
        // matches the current name; with no match it stays 0, and with several matches the last
        // one wins.
        for ( int i = 0; i < resolutions.size(); i ++) {
            String type = resolutions.get(i);
            int[] strWH = ResolutionTable.getResolutionSize(type, standard);
            String strRes = "" + strWH[0] + "*" + strWH[1];
            resolutionShowList.add(strRes);

            if ( res.equals(type) ) {
                defaultResolution = i;
            }
        }

        resolutionAdapter = new ListWheelAdapter<>(resolutionShowList);
        resolutionWheel.setAdapter( resolutionAdapter );
        if ( capOption.VideoResolutionTypes.size() > 0 ) {
            resolutionWheel.setCurrentItem(defaultResolution);
        }

        // 加载帧率ListWidget
        List<String> frameShowList = new ArrayList<>();
        int fpsMax = capOption.FPSMax;
        // One entry per rate from 1 to FPSMax, so index i means i + 1 fps.
        for ( int j = 1; j <= fpsMax; j ++ ) { // 帧率最小为1
            frameShowList.add(String.valueOf(j));
        }

        frameRateAdapter = new ListWheelAdapter<>(frameShowList);
        frameRateWheel.setAdapter(frameRateAdapter);
        int nFrameRate = (int)stColorOpt.stuVideoFormat.nFrameRate;
        // Clamp, then convert to a zero-based index: current 30 with FPSMax 25 selects index 24
        // ("25"); current 0 selects index 0 ("1").
        if ( nFrameRate > fpsMax) {
            nFrameRate = fpsMax;
        }

        if ( nFrameRate - 1 < 0 ) {
            nFrameRate = 0;
        } else {
            nFrameRate -= 1;
        }

        frameRateWheel.setCurrentItem(nFrameRate);


        // 加载码流ListWidget
        int nBitRate;

        nBitRate = stColorOpt.stuVideoFormat.nBitRate;
        int minRecommendedBitRate = capOption.BitRateMin;
        int maxRecommendedBitRate = capOption.BitRateMax;

        bitRateOptions = buildBitRateOptions(minRecommendedBitRate, maxRecommendedBitRate, nBitRate);
        bitRateAdapter = new ListWheelAdapter<>(bitRateOptions);
        bitRateWheel.setAdapter(bitRateAdapter);
        // Default index is the last entry when above max and the first when below min or inside
        // the range, then an exact match overrides it. With min 50 and max 300 (options 64..256):
        // current 512 selects 256, 100 selects 64, 128 selects index 3.
        int defaultBitRate = nBitRate > maxRecommendedBitRate ? bitRateOptions.size() - 1 : 0;
        defaultBitRate = nBitRate < minRecommendedBitRate ? 0 :defaultBitRate;

        for ( int index = 0; index < bitRateOptions.size(); index ++ ) {
            if ( nBitRate == bitRateOptions.get(index) ) {
                defaultBitRate = index;
                break;
            }
        }

        if ( bitRateOptions.size() > 0 ) {
            bitRateWheel.setCurrentItem(defaultBitRate);
        }

    }

}
