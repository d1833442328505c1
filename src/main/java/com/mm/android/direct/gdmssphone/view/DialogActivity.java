/*
 * Shows one small input dialog whose behaviour is chosen by the integer "type" intent extra. Types
 * 5 and 6 create or rename a group, 1 checks a password, 2 names a device channel, 3 enters a name
 * returned as "emapName", and 4 enters a preset point number. initEvents reads the extras and
 * calls setupForType, which needs the views found in initListeners and the presenter built in
 * initData to exist already. Validation and saving go through the presenter, and the caller gets
 * its answer through setResult, set either directly or via the finishWithResult, confirm and
 * cancel callbacks.
 */
package com.mm.android.direct.gdmssphone.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.contract.DialogMvpContract;
import com.mm.android.direct.gdmssphone.presenter.DialogPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.Aes256Utiles;

public class DialogActivity<T extends DialogMvpContract.DialogContract> extends BaseMvpActivity implements DialogMvpContract.DialogView {
	private ClearPasswordEditText inputEdit;
	private View confirmView;
	private View cancelView;
	/**
	 * Set from the "type" extra and defaulting to 0, a value no branch of setupForType handles, so
	 * confirm and cancel then get no listeners; onKeyDown also reads it.
	 */
	private int type;
	/**
	 * Holds the "from" extra; only the value "isPad" makes the password dialog post its
	 * modify-password events.
	 */
	private String source;
	/**
	 * Created in initData; all confirm, cancel and text-watcher handlers call into it, so it must
	 * exist before setupForType runs.
	 */
	protected DialogMvpContract.DialogContract presenter8;

	@Override
	protected void initViews() {
		// The pad theme is applied before setContentView so the inflated layout picks it up.
		if(ProviderLocator.getDMSSCompatibleProvider().isPad()) {
			setTheme(R.style.Theme_Dialog_ex_pad_title);
		}

	    setContentView(R.layout.group_name);
	}

	@Override
	protected void initListeners() {
		// Only looks views up here; their click and text listeners are attached later by
		// setupForType according to the type.
		inputEdit = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
		inputEdit.setNeedEye(false);
		confirmView = findViewById(R.id.group_confirm);
		cancelView = findViewById(R.id.group_cancel);
		// On pads both edit fields get the dark background and white text, even though a given
		// type shows only one of them.
		if(ProviderLocator.getDMSSCompatibleProvider().isPad()) {
			findViewById(R.id.root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
			findViewById(R.id.line).setBackgroundColor(Color.argb(255, 64, 78, 94));
			findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
			ClearPasswordEditText edit = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
			edit.setBackgroundColor(Color.argb(255, 34, 42, 51));
			edit.setTextColor(Color.argb(255, 255, 255, 255));
			setTitleColor(Color.argb(255, 255, 255, 255));
			edit = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
			edit.setBackgroundColor(Color.argb(255, 34, 42, 51));
			edit.setTextColor(Color.argb(255, 255, 255, 255));
			setTitleColor(Color.argb(255, 255, 255, 255));
		}
	}

	@Override
	protected void initData() {
		presenter8 = new DialogPresenter<>(this);
	}

	@Override
	protected void initEvents() {
		source = getIntent().getStringExtra("from");
		type = getIntent().getIntExtra("type", 0);
		setupForType(type);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the password dialog (type 1) every key, back included, is consumed, so together with
		// setFinishOnTouchOutside(false) the dialog closes only through its buttons.
		if(type == 1) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Each branch sets the title, fills or hides fields, and attaches confirm and cancel
	 * listeners; the final two lines run for every type.
	 */
	protected void setupForType(int type) {
		if (type == 5 || type == 6) {
			setTitle(getString(R.string.common_name_input));
			final String groupName = getIntent().getStringExtra("groupName");
			final int finalType = type;
			// Defaults to -1 here, whereas the type 2 branch defaults a missing channel id to 0.
			final int channelId = getIntent().getIntExtra("channel_id", -1);
			inputEdit.setText(groupName);
			inputEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Reads the whole text, not just the changed span; when filterUnicode strips
					// characters, setText fires this watcher again, and the cursor is moved to the
					// end on each call.
					String text = inputEdit.getText().toString();
					String newtext = presenter8.filterUnicode(text);
					if (!(text.equals(newtext))) {
						inputEdit.setText(newtext);
						Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
					}
					inputEdit.setSelection(inputEdit.length());
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String groupNamenew = inputEdit.getText().toString().trim();
					// Type 5 creates a new group in channelId; type 6 renames the group found by
					// its old name.
					if (validateRename(groupName, groupNamenew)) {
						if (finalType == 5) {
							presenter8.createGroup(groupNamenew, channelId);
						} else {
							presenter8.renameGroup(groupName, groupNamenew);
						}
						hideKeyboard();
						Intent data = new Intent();
						data.putExtra("groupName", groupNamenew);
						// The trimmed new name is returned to the caller under "groupName".
						presenter8.submitResult(data);
					}
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					presenter8.onCancel();
				}
			});
		} else if (type == 1) {
			setFinishOnTouchOutside(false);
			inputEdit.setVisibility(View.GONE);
			// The password field replaces the name field, which is hidden for this type.
			final ClearPasswordEditText passwordEdit = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
			passwordEdit.setNeedEye(true);
			passwordEdit.setVisibility(View.VISIBLE);
			setTitle(getString(R.string.RC_account_enter_password));
			final String password = getIntent().getStringExtra("password");
			final boolean isAes = getIntent().getBooleanExtra("isAes", false);
			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String password_suc;
					// With isAes, the getDetail result is kept only when the API level is 19 or
					// lower or decrypt throws; otherwise the decrypt result replaces it. A failure
					// in both leaves null, and the password then never matches.
					if (isAes) {
						password_suc = null;
						try {
							password_suc = presenter8.getDetail(password);
						} catch(Exception e){
							e.printStackTrace();
						}
						try {
							if (Build.VERSION.SDK_INT > 19) {
								password_suc = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					} else {
						// Without isAes, pads try getDetail first and fall back to decrypt only
						// when it throws and the API level is at least 19; phones compare against
						// the extra as given.
						if (ProviderLocator.getDMSSCompatibleProvider().isPad()) {
							password_suc = null;
							try {
								password_suc = presenter8.getDetail(password);
							} catch(Exception e){
								e.printStackTrace();
								try {
									if (Build.VERSION.SDK_INT >= 19) {
										password_suc = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
									}
								} catch(Exception e2){
									e2.printStackTrace();
								}
							}
						} else {
							password_suc = password;
						}
					}
					// The typed text must exactly equal the recovered password, so surrounding
					// spaces make it fail.
					if (passwordEdit.getText().toString() != null && passwordEdit.getText().toString().equals(password_suc)) {
						if ("isPad".equals(source)) {
							new IntentEvent("modify_password_ok_action", getIntent()).postEvent();
						}
						hideKeyboard();
						// The incoming intent is handed back unchanged as the result data.
						setResult(RESULT_OK, getIntent());
						finish();
						// Below Lollipop the outcome is also posted as an event, after finish has
						// been called.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							new IntentEvent("pwd_protection_right").postEvent();
						}
					} else {
						showToastRes(R.string.login_psw_error, 0);
					}
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("isPad".equals(source)) {
						new IntentEvent("modify_password_cancel_action").postEvent();
					}
					hideKeyboard();
					setResult(RESULT_CANCELED);
					finish();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						new IntentEvent("pwd_protection_cancel").postEvent();
					}
					// With the "flag" extra, cancelling the password prompt deletes all devices,
					// closes every activity and ends the process.
					if (getIntent().getBooleanExtra("flag", false)) {
						LoginModule.getInstance().deleteAllDevices();
						MyApplication.getInstance().finishAllActivities();
						System.exit(0);
					}
				}
			});
		} else if(type == 2) {
			setTitle(R.string.common_name_input);
			// Missing device or channel extras default to 0.
			final int deviceId = getIntent().getIntExtra("deviceId", 0);
			final int channelId = getIntent().getIntExtra("channel_id", 0);
			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Naming is validated and saved in one step; the presenter's onConfirm runs
					// only if both succeed.
					boolean success = validateAndSaveName(deviceId, channelId);
					if (success) {
						hideKeyboard();
						presenter8.onConfirm();
					}
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					presenter8.onCancel();
				}
			});
		} else if(type == 3) {
			setTitle(getString(R.string.common_name_input));
			final String name = getIntent().getStringExtra("name");
			// A missing "name" leaves the field empty, and every non-empty entry then goes through
			// the availability check.
			if (name != null) {
				inputEdit.setText(name);
			}
			inputEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text = inputEdit.getText().toString();
					String newtext = presenter8.filterUnicode(text);
					if (!(text.equals(newtext))) {
						inputEdit.setText(newtext);
						Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
					}
					inputEdit.setSelection(inputEdit.length());
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The 20-character cap is installed only when confirm is first pressed, so it
					// governs only edits made after that.
					inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
					String groupNamenew = inputEdit.getText().toString().trim();
					if (groupNamenew != null && groupNamenew.length() != 0) {
						// Keeping the original name is accepted without asking the presenter
						// whether the name is available.
						if (groupNamenew.equals(name) || presenter8.isGroupNameAvailable(groupNamenew)){
							hideKeyboard();
							Intent data = new Intent();
							data.putExtra("emapName", groupNamenew);
							presenter8.submitResult(data);
						} else {
							showToastRes(R.string.common_name_exist, 0);
						}
					} else {
						showToastRes(R.string.common_name_null, 0);
					}
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					presenter8.onCancel();
				}
			});
		} else if(type == 4) {
			setTitle(getString(R.string.preview_preset_point_input));
			// The numeric input type limits the keyboard, but the text is still parsed and checked
			// below.
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int point;
					try {
						// Empty, non-numeric or out-of-int input throws and shows the range
						// message, the same as an out-of-range number.
						point = Integer.parseInt(inputEdit.getText().toString().trim());
					} catch(Exception e) {
						showToastRes(R.string.preview_preset_point_range, 0);
						return;
					}
					// Accepts 1 to 127 inclusive: "0" and "128" show the range message, "127"
					// returns point 127.
					if(point < 1 || point > 127) {
						showToastRes(R.string.preview_preset_point_range, 0);
					} else {
						hideKeyboard();
						Intent intent = new Intent();
						intent.putExtra("point", point);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}
		// Places the cursor after any prefilled text for every type.
		String text = inputEdit.getText().toString();
		inputEdit.setSelection(text.length());
	}

	@Override
	public void finishWithResult(Intent data) {
		// A null Intent is ignored and the dialog stays open.
		if (data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void confirm() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Returns false, having already shown a toast, when validation fails; only a valid name is
	 * passed to the presenter's saveName.
	 */
	private boolean validateAndSaveName(int deviceId, int channelId) {
		String name = inputEdit.getText().toString().trim();
		if (!validateName(name, deviceId, channelId)) {
			return false;
		}
		presenter8.saveName(name, deviceId, channelId);
		return true;
	}

	/**
	 * Checks run in order: empty, then invalid characters, then duplicate, so only the first
	 * failure's toast is shown.
	 */
	private boolean validateName(String name, int device_id, int channel) {
		if (name == null || name.length() == 0) {
			showToastRes(R.string.common_name_null, 0);
			return false;
		}
		if (!presenter8.isValidName(name)) {
			showToastRes(R.string.common_name_invalid, 0);
			return false;
		}
		// Uniqueness is judged by the presenter from the device id and name.
		if (!presenter8.validateInput(device_id, name)) {
			showToastRes(R.string.common_name_exist, 0);
			return false;
		}
		return true;
	}

	private boolean validateRename(String oldName, String groupNamenew) {
		if (groupNamenew == null || groupNamenew.length() == 0) {
			showToastRes(R.string.common_name_null, 0);
			return false;
		}
		if (!presenter8.isValidName(groupNamenew)) {
			showToastRes(R.string.common_name_invalid, 0);
			return false;
		}
		// An unchanged name passes without an availability check, so renaming "A" to "A" succeeds,
		// while a new name already in use is rejected.
		if (!groupNamenew.equals(oldName) && !presenter8.isNameAvailable(groupNamenew)) {
			showToastRes(R.string.common_name_exist, 0);
			return false;
		}
		return true;
	}
}
