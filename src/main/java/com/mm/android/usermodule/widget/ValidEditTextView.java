/*
 * Combines a code input field with a tip text that the user taps to request a verification code
 * through a pluggable listener. After startCountdown the tip is disabled and shows the remaining
 * seconds until the timer runs out, then offers a refetch; setValidText stops the countdown early.
 * Input is filtered and capped at six characters, and getValidCode returns it trimmed.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.usermodule.R;

public class ValidEditTextView extends RelativeLayout implements View.OnClickListener{

    private ClearEditText inputView;

    private TextView validTipView;
    /**
     * Starts as a no-op listener, so taps on the tip do nothing until setValidCodeOnclickListener
     * supplies one.
     */
    private ValidCodeRequestListener clickListener;

    private CodeCountdownTimer countDownTimer;

    public ValidEditTextView(Context context) {
        this(context,null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.user_module_valid_code_view,this);
        initViews();
        clickListener = new NoOpValidCodeRequestListener();

        // Runs for 60.5 seconds, ticking every second; the extra 500 ms and the 650 ms taken off
        // in onTick decide which second counts are shown.
        countDownTimer = new CodeCountdownTimer(60*1000 + 500, 1000);

    }

    private void initViews() {
        inputView = (ClearEditText)findViewById(R.id.input_view);
        // The regex matches any character outside ASCII letters and digits, and the length filter
        // cuts input at six characters.
        InputFilter[] filters = {new RegexInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(6)};
        inputView.setFilters(filters);
        validTipView = (TextView) findViewById(R.id.valid_tip);
        validTipView.setOnClickListener(this);
    }

    public void startCountdown() {
        countDownTimer.start();
    }

    public void startCountDown() {
        startCountdown();
    }

    public void addTextWatcher(TextWatcher textWatcher){
        inputView.addTextChangedListener(textWatcher);
    }

    public String getValidCode(){
        return inputView.getText().toString().trim();
    }

    /**
     * Only reachable while the tip is enabled and clickable, which the countdown turns off.
     */
    public void onClick(View v) {
        clickListener.onRequestCode();
    }

    public void setHintText(int hintId){
        inputView.setHint(hintId);
    }
    public void setValidCodeOnclickListener(ValidCodeRequestListener l) {
        clickListener = l;
    }


    /**
     * Stops a running countdown and puts the tip back into a clickable state with the given text.
     */
    public void setValidText(int resId){
        countDownTimer.cancel();
        validTipView.setText(resId);
        validTipView.setEnabled(true);
        validTipView.setClickable(true);
    }

    class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture,
                             long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            validTipView.setText(getResources().getString(R.string.user_verify_valid_code_refetch_valid_code));
            validTipView.setEnabled(true);
            validTipView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            validTipView.setClickable(false);
            validTipView.setEnabled(false);
            // Worked through: the first tick sees about 60500 ms, minus 650 is 59850, shown as 59;
            // a tick near 1500 ms gives 850, which is 0 seconds, so the refetch text and clickable
            // tip appear before onFinish runs.
            millisUntilFinished -= 650;
            validTipView.setText(getResources().getString(R.string.common_second_hint,millisUntilFinished/1000));
            if (millisUntilFinished / 1000 == 0) {
                validTipView.setText(getResources().getString(R.string.user_verify_valid_code_refetch_valid_code));
                validTipView.setEnabled(true);
                validTipView.setClickable(true);
            }
        }
    }

    public interface ValidCodeRequestListener {
        void onRequestCode();
    }

    static class NoOpValidCodeRequestListener implements ValidCodeRequestListener{

        public void onRequestCode(){

        }
    }
}
