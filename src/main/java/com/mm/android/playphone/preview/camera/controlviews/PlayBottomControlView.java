/*
 * Builds the bottom toolbar of the live-preview screen. It inflates a row of icon buttons and
 * shows some of them only when the main provider's capability string contains a matching name.
 * Clicks go to a PlayPresenter2 or to PlayHelper.stopPlayerByTag, so setPresenter must be called
 * before any click, because onClick uses the presenter without a check. Callers drive the button
 * states: setCenterMode and clearSelection mark the active mode, and setControlsLocked swaps the
 * siren and light buttons in for the others. The siren countdown runs on a Handler the caller
 * passes in, using messages 3001 and 3002, and pull arrows beside the scroll view track its
 * position.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.session.ProviderLocator;

public class PlayBottomControlView extends BaseView {

    private ImageView autoTrackButton;
    private ImageView cloudButton;
    private ImageView fishEyeButton;
    private ImageView canvasChangeButton;
    private ImageView alarmButton;
    private ImageView colorButton;
    private ImageView netAdaptButton;
    private ImageView wiperButton;
    private ImageView pirButton;
    private ImageView rotateButton;
    private View sirenButton;
    private TextView sirenCountText;
    private ImageView sirenImage;
    private ImageView lightButton;

    /**
     * Seconds left on the siren countdown. stopSirenCountdown sets it to -1 and tickSirenCountdown
     * lowers it.
     */
    private int sirenCountdown;
    /**
     * Read once in bindViews. Each feature test is a plain substring search, so a name that
     * appears inside a longer token also matches.
     */
    private String capabilities;
    private PlayPresenter2 presenter;
    /**
     * Bound to the looper of the thread that builds the view and handed to the scroll view in
     * bindViews. The siren countdown uses the caller's Handler, not this one.
     */
    Handler handler = new Handler();

    public PlayBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so every view field is bound before any public method can
     * reach it.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control, this);
        bindViews();
    }

    private void bindViews(){
        // Buttons with a capability check are set to VISIBLE or GONE. Canvas change, rotate, net
        // adapt, color, siren and light keep whatever visibility the layout gives them.
        capabilities = ProviderLocator.getMainProvider().getCapabilities();

        autoTrackButton = (ImageView) findViewById(R.id.menu_autotrack);
        autoTrackButton.setOnClickListener(this);
        if(capabilities.contains("SmartTrack")){
            autoTrackButton.setVisibility(View.VISIBLE);
        }else{
            autoTrackButton.setVisibility(View.GONE);
        }

        cloudButton = (ImageView) findViewById(R.id.menu_cloud);
        cloudButton.setOnClickListener(this);
        if(capabilities.contains("PTZ")){
            cloudButton.setVisibility(View.VISIBLE);
        }else{
            cloudButton.setVisibility(View.GONE);
        }

        fishEyeButton = (ImageView) findViewById(R.id.menu_fisheye);
        fishEyeButton.setOnClickListener(this);
        if(capabilities.contains("FishEye")){
            fishEyeButton.setVisibility(View.VISIBLE);
        }else{
            fishEyeButton.setVisibility(View.GONE);
        }

        canvasChangeButton = (ImageView) findViewById(R.id.menu_canvas_change);
        canvasChangeButton.setOnClickListener(this);

        rotateButton = (ImageView) findViewById(R.id.menu_rotate);
        rotateButton.setOnClickListener(this);

        alarmButton = (ImageView) findViewById(R.id.menu_alarm);
        alarmButton.setOnClickListener(this);
        if(capabilities.contains("AlarmOut")){
            alarmButton.setVisibility(View.VISIBLE);
        }else{
            alarmButton.setVisibility(View.GONE);
        }

        netAdaptButton = (ImageView) findViewById(R.id.menu_netadapt);
        netAdaptButton.setOnClickListener(this);

        colorButton = (ImageView) findViewById(R.id.menu_color);
        colorButton.setOnClickListener(this);

        wiperButton = (ImageView) findViewById(R.id.menu_wiper);
        wiperButton.setOnClickListener(this);
        if(capabilities.contains("Wiper")){
            wiperButton.setVisibility(View.VISIBLE);
        }else{
            wiperButton.setVisibility(View.GONE);
        }

        pirButton = (ImageView) findViewById(R.id.menu_pir);
        pirButton.setOnClickListener(this);
        if(capabilities.contains("LightSound")){
            pirButton.setVisibility(View.VISIBLE);
        }else{
            pirButton.setVisibility(View.GONE);
        }
        sirenButton = findViewById(R.id.menu_siren);
        sirenButton.setOnClickListener(this);

        sirenImage = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);

        lightButton = (ImageView) findViewById(R.id.menu_light);
        lightButton.setOnClickListener(this);

        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(R.id.hscroll_layout);
        final ImageView leftPull = (ImageView) findViewById(R.id.leftpull);
        final ImageView rightPull = (ImageView) findViewById(R.id.rightpull);

        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setHandler(handler);
        scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.OnScrollStateChangedListener() {

            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollType) {
                switch (scrollType) {
                    case IDLE:
                    case TOUCH_SCROLL: {
                        // The drawing rectangle's right edge is the scroll offset plus the visible
                        // width, so comparing it with scrollWidth tells whether the end of the row
                        // is in view.
                        Rect outRect = new Rect();
                        scrollView.getDrawingRect(outRect);
                        int scrollRight = outRect.right;
                        // Called for its side effect of filling the cached scrollWidth that the
                        // second branch compares against.
                        getScrollRange(scrollView);
                        // Within 50 px of the left edge the right arrow is shown; the left arrow
                        // is hidden only there.
                        if(scrollView.getScrollX() <= 50) {
                            leftPull.setVisibility(View.GONE);
                            rightPull.setVisibility(View.VISIBLE);
                        } else if (scrollRight >= scrollWidth) {
                            leftPull.setVisibility(View.VISIBLE);
                            rightPull.setVisibility(View.INVISIBLE);
                        } else {
                            leftPull.setVisibility(View.VISIBLE);
                            rightPull.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Cached content width less a margin. It stays zero until getScrollRange first sees a laid-out
     * row.
     */
    private int scrollWidth = 0;
    /**
     * Once the cache is positive it is returned as is. Otherwise this measures the scroll view's
     * first child, which must be a LinearLayout, and subtracts half of what ClickUtils.dp2px
     * returns for 82 dp. For a 1200 px row and 246 px, the result is 1200 - 123 = 1077. Before
     * layout the width is 0, so the result is negative and the next call measures again.
     */
    private int getScrollRange(HorizontalScrollView scrollView) {
        if(scrollWidth > 0) {
            return scrollWidth;
        }
        LinearLayout mLinearLayout = (LinearLayout) scrollView.getChildAt(0);
        scrollWidth = mLinearLayout.getWidth();
        scrollWidth -= ClickUtils.dp2px(getContext(), 82f)/2;
        return scrollWidth;
    }

    public void reset(){
    }

    // Message 3001 ticks the siren countdown, 3002 signals that it has finished
    public void startSirenCountdown(int n, Handler bh) {
        sirenCountdown = n;
        // A positive n shows the number with an S suffix in place of the siren icon. It then
        // queues one 3001 a second later, removing any pending 3001 first so ticks never stack.
        // Zero or less goes straight to stopSirenCountdown.
        if(sirenCountdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(sirenCountdown + "S");
            sirenImage.setVisibility(View.GONE);
            bh.removeMessages(3001);
            bh.sendEmptyMessageDelayed(3001, 1000);
        }else{
            stopSirenCountdown(bh);
        }
    }

    /**
     * Resets the counter to -1 and swaps the text back for the icon. It also clears every callback
     * and message on bh, not only 3001 and 3002, so anything else queued on that handler is
     * dropped.
     */
    public void stopSirenCountdown(Handler bh){
        sirenCountdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImage.setVisibility(View.VISIBLE);
        bh.removeCallbacksAndMessages(null);
    }

    public void setPresenter(PlayPresenter2 presenter){
        this.presenter = presenter;
    }

    /**
     * clearSelection runs first, so at most one of the four mode buttons ends up selected. A mode
     * without a case leaves them all cleared.
     */
    public void setCenterMode(PlayCenterControlView.CenterMode mode) {
        clearSelection();
        switch (mode){
            case ptz:
                cloudButton.setSelected(true);
                break;
            case config:
                canvasChangeButton.setSelected(true);
                break;
            case rainbrush:
                wiperButton.setSelected(true);
                break;
            case pir:
                pirButton.setSelected(true);
                break;
        }
    }

    public void setLightSelected(String name, boolean selected) {
        lightButton.setSelected(selected);
    }

    public void setFishEyeSelected(boolean selected){
        fishEyeButton.setSelected(selected);
    }

    /**
     * true shows siren and light, stops any countdown and hides PIR. It also dims the PTZ,
     * fisheye, canvas, auto-track, wiper and alarm buttons to half alpha and disables them. false
     * hides siren and light and restores those buttons to full alpha and enabled.
     */
    public void setControlsLocked(boolean locked, Handler bh) {
        if (locked) {
            sirenButton.setVisibility(View.VISIBLE);
            sirenButton.setSelected(false);
            lightButton.setVisibility(View.VISIBLE);
            stopSirenCountdown(bh);

            // Unlocking shows PIR again only if the device has LightSound, as bindViews chose.
            pirButton.setVisibility(View.GONE);
            cloudButton.setAlpha(0.5f);
            cloudButton.setEnabled(false);
            fishEyeButton.setAlpha(0.5f);
            fishEyeButton.setEnabled(false);
            canvasChangeButton.setAlpha(0.5f);
            canvasChangeButton.setEnabled(false);
            autoTrackButton.setAlpha(0.5f);
            autoTrackButton.setEnabled(false);
            wiperButton.setAlpha(0.5f);
            wiperButton.setEnabled(false);
            alarmButton.setAlpha(0.5f);
            alarmButton.setEnabled(false);

        } else {
            sirenButton.setVisibility(View.GONE);
            lightButton.setVisibility(View.GONE);

            pirButton.setVisibility(capabilities.contains("LightSound") ? View.VISIBLE : View.GONE);
            cloudButton.setAlpha(1.0f);
            cloudButton.setEnabled(true);
            fishEyeButton.setAlpha(1.0f);
            fishEyeButton.setEnabled(true);
            canvasChangeButton.setAlpha(1.0f);
            canvasChangeButton.setEnabled(true);
            autoTrackButton.setAlpha(1.0f);
            autoTrackButton.setEnabled(true);
            wiperButton.setAlpha(1.0f);
            wiperButton.setEnabled(true);
            alarmButton.setAlpha(1.0f);
            alarmButton.setEnabled(true);
        }
    }

    /**
     * Fisheye, siren and light selection is not touched here; setFishEyeSelected and
     * setLightSelected set those.
     */
    public void clearSelection(){
        autoTrackButton.setSelected(false);
        cloudButton.setSelected(false);
        alarmButton.setSelected(false);
        canvasChangeButton.setSelected(false);
        colorButton.setSelected(false);
        netAdaptButton.setSelected(false);
        wiperButton.setSelected(false);
        pirButton.setSelected(false);
        rotateButton.setSelected(false);
    }

    /**
     * Trace from startSirenCountdown(3): the label reads 3S, and each tick lowers the count and
     * calls startSirenCountdown again, showing 2S and then 1S. The tick that reaches 0 leaves 1S
     * on screen and queues 3002 a second later instead of another 3001.
     */
    public void tickSirenCountdown(Handler bh) {
        sirenCountdown--;
        if(sirenCountdown <= 0) {
            bh.removeMessages(3002);
            bh.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startSirenCountdown(sirenCountdown, bh);
            // startSirenCountdown has already replaced the pending 3001, so removing and resending
            // here still leaves exactly one queued.
            bh.removeMessages(3001);
            bh.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    public void setAlarmSelected(boolean b) {
        alarmButton.setSelected(b);
    }

    /**
     * true dims the siren and light buttons to half alpha and disables them. false restores full
     * alpha and enables them.
     */
    public void setSirenEnabled(boolean b) {
        if(b) {
            sirenButton.setAlpha(0.5f);
            sirenButton.setEnabled(false);

            lightButton.setAlpha(0.5f);
            lightButton.setEnabled(false);
        }else{
            sirenButton.setAlpha(1.0f);
            sirenButton.setEnabled(true);

            lightButton.setAlpha(1.0f);
            lightButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if(id == R.id.menu_cloud){
            presenter.onCloudClick();
        }else if(id == R.id.menu_fisheye){
            // Asks for fisheye when the presenter's window mode is not already fisheye, so each
            // click flips the mode.
            presenter.switchFishEye(PlayConstants.INVALID_INDEX, !(presenter.getWindowMode() == PlayHelper.WindowMode.fisheye));
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW);
        }else if(id == R.id.menu_canvas_change){
            // Canvas, wiper and PIR share one pattern. An unselected button asks the presenter to
            // open its mode, while one already selected by setCenterMode posts
            // ACTION_RESTORE_DEFAULT_VIEW instead.
            if(!v.isSelected()) {
                presenter.onCanvasChangeClick();
            }else{
                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW);
            }
        }else if(id == R.id.menu_autotrack){
            presenter.onAutoTrackClick();
        }else if(id == R.id.menu_wiper){
            if(!v.isSelected()) {
                presenter.onWiperClick();
            }else{
                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW);
            }
        }else if(id == R.id.menu_pir){
            if(!v.isSelected()) {
                presenter.onPirClick();
            }else{
                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW);
            }
        }else if(id == R.id.menu_alarm){
            presenter.onAlarmClick();
        }else if(id == R.id.menu_siren){
            // The icon is visible only while no countdown is showing. So true is passed when the
            // siren is idle and false while it counts down.
            presenter.setSiren(1, sirenImage.getVisibility() == View.VISIBLE);
        }else if(id == R.id.menu_light){
            // Sends the opposite of the button's current selection. The button itself changes only
            // when setLightSelected is called.
            presenter.setLight(0, !lightButton.isSelected());
        }
    }
}
