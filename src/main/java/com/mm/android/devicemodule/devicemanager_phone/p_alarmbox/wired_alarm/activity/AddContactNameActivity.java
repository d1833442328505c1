/*
 * Collects a contact entry from a phone-type text field and registers it on an alarm box device.
 * onCreate reads the device from the intent first, then builds the title bar and the field.
 * Pressing save copies the trimmed text into a 32-byte buffer and calls
 * AlarmBoxHelper.addMmsReceiver on a background thread. That thread reports back through handler,
 * which toasts the outcome and, only on success, sets RESULT_OK and finishes. The inner
 * ByteLimitTextWatcher caps the field's UTF-8 size so the text fits that buffer.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxHelper;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

@SuppressLint("HandlerLeak")
public class AddContactNameActivity extends Activity implements OnClickListener {
	private EditText nameEdit;

	/**
	 * Set by loadDevice before initViews runs; the save thread passes it to LoginModule's login.
	 */
	private Device device;
	/**
	 * Message codes for handler; each message also carries a string resource id in obj, which
	 * handleMessage shows as a toast.
	 */
	private final int successMsg = 234343;
	private final int failureMsg = 2234343;

	private void initTitleBar() {
		ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddContactNameActivity.this.finish();
			}
		});
		TextView saveButton = (TextView) findViewById(R.id.title_right_text);

		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText(R.string.smartconfig_step3);
		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(R.string.add_phone_number);
	}

	/**
	 * load device info
	 */
	public void loadDevice() {
		// The starting intent must carry extras holding an AlarmBoxDevice under alarmBoxInfo,
		// because getExtras() is used without a check.
		device = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		initTitleBar();
		nameEdit = (EditText) findViewById(R.id.name_text);
		nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// The watcher keeps the whole text below 33 UTF-8 bytes, so at most 32 bytes remain,
		// matching the 32-byte buffer built in onClick; no delegate is chained.
		nameEdit.addTextChangedListener(
				new ByteLimitTextWatcher(nameEdit, null, 33));
		nameEdit.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(nameEdit, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_right_text) {
            final String name = nameEdit.getText().toString().trim();
            // The buffer is always 32 bytes and starts zeroed, so a shorter name leaves trailing
            // zero bytes. The copied length is that of the trimmed text in the default charset,
            // which is UTF-8 on Android.
            final byte[] nameBytes = new byte[32];
            System.arraycopy(name.getBytes(), 0, nameBytes, 0, name.getBytes().length);
            // The device call runs off the UI thread. Its outcome comes back only through handler,
            // because toasts and finish must run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AlarmBoxHelper.addMmsReceiver(LoginModule.getInstance().login(device), nameBytes)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = R.string.setcontactlist_success;
                        msg.what = successMsg;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.obj = R.string.setcontactlist_failed;
                        msg.what = failureMsg;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
			// The keyboard is hidden at once, without waiting for the background result.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_module_cloud_device_name);
		loadDevice();
		initViews();
	}

	/**
	 * Success shows the toast, returns RESULT_OK and closes the screen; failure only shows the
	 * toast, so the user can edit the text and save again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case successMsg:
				int success = (Integer) msg.obj;
				Toast.makeText(AddContactNameActivity.this, success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				AddContactNameActivity.this.finish();
				break;
			case failureMsg:
				int failure = (Integer) msg.obj;
				Toast.makeText(AddContactNameActivity.this, failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Limits the UTF-8 length of the whole field by trimming only the characters just inserted,
	 * and forwards each callback to an optional delegate. A maxBytes of zero or less becomes 0,
	 * which turns trimming off.
	 */
	public class ByteLimitTextWatcher implements TextWatcher {
		private TextWatcher delegate;
		private EditText editText;
		private int maxBytes;

		public ByteLimitTextWatcher(EditText editText, TextWatcher delegate, int maxBytes) {
			this.editText = editText;
			this.delegate = delegate;
			this.maxBytes = maxBytes <= 0 ? 0 : maxBytes;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (delegate != null) {
				delegate.afterTextChanged(s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (delegate != null) {
				delegate.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int lengthToProcess;
			int index;
			String result;
			if (s != null) {
				s.toString();
				// Deletions report count 0 and are never trimmed.
				if (count > 0) {
					try {
						if (maxBytes > 0) {
							lengthToProcess = count;
							// shorten the inserted part until the text fits the byte limit
							while (true) {
								// Example with maxBytes 33: 30 ASCII bytes are present and 5
								// characters are pasted at the end (start 30, count 5). Keeping 5,
								// 4 or 3 of them gives 35, 34 or 33 bytes, all too many. Keeping 2
								// gives 32, so the loop stops with the first 2 pasted characters
								// kept.
								result = s
										.toString()
										.substring(0, start + lengthToProcess)
										+ s.toString().substring(start + count);
								if (result.getBytes("utf-8").length >= maxBytes) {
									index = lengthToProcess - 1;
									// Once no inserted character is left (lengthToProcess 0), the
									// loop stops even if the text is still too long, and the text
									// without the insertion is used.
									if (lengthToProcess > 0) {
										lengthToProcess = index;
										continue;
									}
								}
								// setText calls this watcher again. The trimmed text then fits, or
								// is cut at its end when it is still too long, so the caret is kept
								// within it; equal text stops the recursion.
								if (!result.equals(s.toString())) {
									editText.setText(result);
									editText.setSelection(Math.min(start + lengthToProcess, editText.length()));
								}
								break;
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}
			if (delegate != null) {
				// A null or empty sequence reaches the delegate as an empty string.
				CharSequence change = TextUtils.isEmpty(s) ? "" : s;
				delegate.onTextChanged(change, start, before, count);
			}
		}
	}
}
