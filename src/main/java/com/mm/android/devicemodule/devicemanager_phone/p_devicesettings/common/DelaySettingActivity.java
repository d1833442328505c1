/*
 * Lets the user pick an integer delay between the "min" and "max" intent extras with a seek bar,
 * starting from the "delay" extra. The chosen value is shown as text while dragging and is handed
 * back to the caller as the "delay" result extra when the user leaves through either the title
 * back button or the hardware Back key.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseActivity;

public class DelaySettingActivity extends BaseActivity {
	private SeekBar seekBar;
	private TextView text;
	private int delay = 0;
	private int min = 0;
	private int max = 0;
	private String configTitle = null;
	
	/**
	 * Puts the current delay into the result with RESULT_OK and then finishes. Both exit paths
	 * call this, so the caller gets a result even if the bar was never moved.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("delay", delay);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.device_module_setting_layout_ptz);
		Intent intent = getIntent();
		// Missing extras default to 0, so a caller that sends none gets a bar with a range of
		// zero.
		min = intent.getIntExtra("min", 0);
		max = intent.getIntExtra("max", 0);
		delay = intent.getIntExtra("delay", 0);
		configTitle = intent.getStringExtra("configTitle");

		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(configTitle);
		
		text = (TextView) this.findViewById(R.id.progress);
		text.setText(String.valueOf(delay));
		seekBar = (SeekBar) this.findViewById(R.id.seek);
		
		// SeekBar progress starts at 0, so the range is shifted down by min. For example, min 5
		// and max 60 give a bar maximum of 55, and a delay of 10 becomes progress 5.
		seekBar.setMax(max-min);
		seekBar.setProgress(delay-min);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Reverses the shift made above, so progress 5 with min 5 gives a delay of 10. The
				// label is kept in step with the bar.
				delay = min + progress;
				text.setText(String.valueOf(delay));
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling does not finish the activity a
		// second time after returnResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.returnResult();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
