/*
 * Lets the user pick one integer delay between the "min" and "max" extras with a SeekBar and
 * returns it under "delay". The bar runs from 0 to max - min, and each change maps the progress
 * back by adding min and shows the value in a text view. Both the title-bar back image and the
 * hardware Back key return the current value with RESULT_OK, so leaving the screen always counts
 * as accepting it.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class DelaySettingActivity extends BaseActivity
{
    /**
     * Value returned to the caller. It starts as the "delay" extra and follows the bar after that.
     */
    private int delay = 0;
    private int minDelay = 0;
    private int maxDelay = 0;
    private String title = null;

    private SeekBar delaySeekBar;
    private TextView progressText;

    private void returnDelayResult()
    {
        Intent intent = new Intent();
        // Sent as an int under "delay", in the caller's units, already offset by min.
        intent.putExtra("delay", this.delay);

        setResult(RESULT_OK, intent);
        finish();

        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout_ptz);

        this.minDelay = getIntent().getIntExtra("min", 0);
        this.maxDelay = getIntent().getIntExtra("max", 0);
        this.delay = getIntent().getIntExtra("delay", 0);
        this.title = getIntent().getStringExtra("configTitle");

        ImageView backImg = (ImageView)findViewById(R.id.title_left_image);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                DelaySettingActivity.this.returnDelayResult();
            }
        });
        ((TextView)findViewById(R.id.title_center)).setText(this.title);

        this.progressText = ((TextView)findViewById(R.id.progress));
        // The text is filled from the incoming delay directly, because the bar's listener is
        // attached only after the initial setProgress.
        this.progressText.setText(String.valueOf(this.delay));

        this.delaySeekBar = ((SeekBar)findViewById(R.id.seek));
        // The bar is shifted so that 0 means minDelay. For example, min 5, max 60 and delay 20
        // give a bar maximum of 55 and a starting progress of 15.
        this.delaySeekBar.setMax(this.maxDelay - this.minDelay);
        this.delaySeekBar.setProgress(this.delay - this.minDelay);
        this.delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress is mapped back by adding minDelay. With min 5, progress 30 gives a
                // delay of 35.
                DelaySettingActivity.this.delay = (DelaySettingActivity.this.minDelay + progress);
                DelaySettingActivity.this.progressText.setText(String.valueOf(DelaySettingActivity.this.delay));
            }
        });
    }

    public boolean onKeyDown(int KeyCode, KeyEvent event)
    {
        // Back is consumed here, so the default cancel result is never
        // set.
        if (KeyCode == KeyEvent.KEYCODE_BACK)
        {
            returnDelayResult();
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }
}
