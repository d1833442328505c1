/*
 * Lets the user enter a phone number for an alarm box and sends it to the device as a message
 * receiver. onCreate reads the device from the intent and then builds the title bar and the input
 * field, whose watcher caps the text's UTF-8 size. Tapping the title's right text copies the
 * trimmed number into a 32-byte buffer. A worker thread then logs in to the device and sends that
 * buffer. The outcome comes back through the handler, which shows a toast and, on success only,
 * returns RESULT_OK and closes the screen.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

public class AddContactNameActivity extends Activity implements View.OnClickListener {

	private EditText nameEditText;
	private Device device;
	/**
	 * Message codes the worker thread puts in what; obj carries the string resource shown in the
	 * toast.
	 */
	private final int successWhat = 234343;
	private final int failureWhat = 2234343;
	/**
	 * Created on the main thread, so the toast and finish run there even though the device request
	 * runs on a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case successWhat:
				int textId = (Integer) msg.obj;
				Toast.makeText(AddContactNameActivity.this, textId, Toast.LENGTH_SHORT).show();
				AddContactNameActivity.this.setResult(RESULT_OK);
				AddContactNameActivity.this.finish();
				break;
			// A failure leaves the screen open, so the user can edit the number and save again.
			case failureWhat:
				int failureTextId = (Integer) msg.obj;
				Toast.makeText(AddContactNameActivity.this, failureTextId, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	private void initTitleBar() {
		ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddContactNameActivity.this.finish();
			}
		});

		TextView saveText = (TextView) findViewById(R.id.title_right_text);
		saveText.setOnClickListener(this);
		saveText.setVisibility(View.VISIBLE);
		saveText.setText(R.string.smartconfig_step3);
		TextView centerText = (TextView) findViewById(R.id.title_center);
		centerText.setText(R.string.add_phone_number);
	}

	public void loadDevice() {
		// Requires an extras bundle holding an AlarmBoxDevice under alarmBoxInfo; the device is
		// only used later, at save.
		device = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
	}

	public void initViews() {
		initTitleBar();
		nameEditText = (EditText) findViewById(R.id.name_text);
		nameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		// 33 keeps the text below 33 UTF-8 bytes, so at most 32, the size of the buffer filled at
		// save.
		nameEditText.addTextChangedListener(new LengthLimitTextWatcher(nameEditText, null, 33));
		nameEditText.setFocusable(true);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(nameEditText, 0);

	}

	/**
	 * Caps the text at fewer than maxBytes UTF-8 bytes by trimming each insertion; a maxBytes of 0
	 * or below turns the cap off, and every callback is passed on to the optional delegate.
	 */
	public class LengthLimitTextWatcher implements TextWatcher {
		private EditText editText;
		private TextWatcher delegate;
		private int maxBytes;

		public LengthLimitTextWatcher(EditText editText, TextWatcher watcher, int maxBytes) {
			this.editText = editText;
			this.delegate = watcher;
			if (maxBytes <= 0) {
				maxBytes = 0;
			}
			this.maxBytes = maxBytes;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (delegate != null) {
				delegate.afterTextChanged(s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int cont, int count) {
			if (delegate != null) {
				delegate.beforeTextChanged(s, start, cont, count);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s == null ? "" : s.toString();
			if (s != null) {
				str = s.toString();
				if (count > 0) {
					try {
						if (maxBytes > 0) {
							// Drop inserted characters from the end until the text fits in maxBytes
							int b = count;
							// Example with maxBytes 33: 30 digits plus 5 pasted at the end (start
							// 30, count 5) give 35 bytes; b falls to 4 (34 bytes), then 3 (33,
							// still not below), then 2 (32), so two digits stay and the caret
							// lands at 32.
							while (true) {
								str = s.toString().substring(0, start + b) + s.toString().substring(start + count);
								if (str.getBytes("utf-8").length >= maxBytes) {
									if (b > 0) {
										b--;
										continue;
									}
								}

								// setText re-enters this watcher with count equal to the new
								// length; a text still too long with every inserted character
								// dropped is cut at its end there, so the caret is kept within it.
								if (!str.equals(s.toString())) {
									editText.setText(str);
									editText.setSelection(Math.min(start + b, editText.length()));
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
				// A null text reaches the delegate as an empty string.
				if (TextUtils.isEmpty(s)) {
					s = "";
				}
				delegate.onTextChanged(s, start, before, count);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			String name = nameEditText.getText().toString().trim();
			// Bytes after the name stay zero, since a new array is zero-filled.
			final byte[] nameBytes = new byte[32];
			System.arraycopy(name.getBytes(), 0, nameBytes, 0, name.getBytes().length);
			// Login and the device call run off the main thread; the result is posted back as a
			// message.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (AlarmBoxHelper.setMmsReceiver(LoginModule.getInstance().login(device), nameBytes)) {
						Message msg = handler.obtainMessage();
						msg.obj = R.string.setcontactlist_success;
						msg.what = successWhat;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.obj = R.string.setcontactlist_failed;
						msg.what = failureWhat;
						handler.sendMessage(msg);
					}
				}
			}).start();

			// The keyboard is hidden at once, without waiting for the device's answer.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_device_name);
		loadDevice();
		initViews();
	}
}
