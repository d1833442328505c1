/*
 * Shows a small dialog-styled screen with one text field whose behaviour depends on the integer
 * "type" intent extra: renaming a group or channel (5 and 6), naming a device channel (2), naming
 * an area (3), entering a preset point (4) or confirming a password (1). setupByType uses the
 * edit, ok and cancel views found in initListeners and the presenter made in initData, so
 * initEvents must run after both. Each branch wires the OK and cancel buttons and checks input
 * through the presenter. Results go back either directly through setResult and finish, or through
 * the view callbacks finishWithResult, onConfirm and onCancel that the presenter can invoke.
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
import com.mm.android.direct.gdmssphone.contract.PwdDialogMvp;
import com.mm.android.direct.gdmssphone.presenter.DialogPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.Aes256Utiles;

public class PwdDialogActivity<T extends PwdDialogMvp.DialogContract> extends BaseMvpActivity implements PwdDialogMvp.DialogView {

	/**
	 * Launch mode read from the intent; onKeyDown also checks it to swallow keys in password mode.
	 */
	private int type;
	private ClearPasswordEditText edit;
	private View ok;
	private View cancel;
	/**
	 * Caller tag from the intent; the value "isPad" makes password confirm and cancel also post
	 * modify_password events.
	 */
	private String from;
	
	@SuppressWarnings("WeakerAccess")
	protected PwdDialogMvp.DialogContract presenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this instance on the application singleton, replacing any dialog stored there
		// before.
		MyApplication.getInstance().pwdDialogActivity = this;
	}

	@Override
	protected void initViews() {
		// On tablets the dialog theme is set before setContentView so that the layout inflates
		// with it.
		if(ProviderLocator.getDMSSCompatibleProvider().isPad()){
			setTheme(R.style.Theme_Dialog_ex_pad_title);
		}

		setContentView(R.layout.group_name);
	}

	@Override
	protected void initListeners() {
		edit = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
		edit.setNeedEye(false);

		ok = findViewById(R.id.group_confirm);
		cancel = findViewById(R.id.group_cancel);

		// On tablets both text fields, the password one and the name one, get a dark background
		// with white text to match the dark dialog background.
		if(ProviderLocator.getDMSSCompatibleProvider().isPad()){

			findViewById(R.id.root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
			
			findViewById(R.id.line).setBackgroundColor(Color.argb(255,64,78,94));
			findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(255,64,78,94));

			ClearPasswordEditText pwd = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
			pwd.setBackgroundColor(Color.argb(255,34,42,51));
			pwd.setTextColor(Color.argb(255,255,255,255));
			setTitleColor(Color.argb(255,255,255,255));

			pwd = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
			pwd.setBackgroundColor(Color.argb(255,34,42,51));
			pwd.setTextColor(Color.argb(255,255,255,255));
			setTitleColor(Color.argb(255,255,255,255));
		}
	}

	@Override
	protected void initData() {
		// Every listener wired in setupByType calls this presenter, so it must exist before
		// initEvents runs.
		presenter = new DialogPresenter<>(this);
	}

	@Override
	protected void initEvents() {
		from = getIntent().getStringExtra("from");
		// The default 0 matches no branch, so only the caret placement at the end of setupByType
		// runs.
		type = getIntent().getIntExtra("type", 0);
		setupByType(type);
	}

	@SuppressWarnings(value = {"unchecked", "WeakerAccess"})
	protected void setupByType(final int type){
		// Types 5 and 6 share the rename flow; on OK, 5 reports the new name with the channel id
		// (default -1) and 6 reports it with the original name.
		if(type == 5 || type == 6) {
			setTitle(getString(R.string.common_name_input));
			final String name = getIntent().getStringExtra("groupName");
			final int channelId = getIntent().getIntExtra("channel_id", -1);
			edit.setText(name);
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Replaces the text with the presenter's localized version when they differ
					// and toasts; that setText re-enters this watcher, which then stops once the
					// presenter returns the same text.
					String temp = edit.getText().toString();
					String tmp = presenter.getLocalizedText(temp);
					if (!temp.equals(tmp)) {
						edit.setText(tmp);
						Toast.makeText(PwdDialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
					}

					// Keeps the caret at the end after every change, including a replacement.
					edit.setSelection(edit.length());
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String module_name = edit.getText().toString().trim();
					// validateRenamedName shows its own toast on failure, so nothing else happens
					// here when it returns false.
					if (validateRenamedName(name, module_name)) {
						if(type == 5)
							presenter.showMessage(module_name, channelId);
						else
							presenter.showTitledMessage(name, module_name);
						hideKeyboard();

						// The new name is passed back under "groupName" through the presenter.
						Intent data = new Intent();
						data.putExtra("groupName", module_name);
						presenter.showWithIntent(data);
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					presenter.showDialog();
				}
			});
		}else if(type == 2){
			setTitle(R.string.common_name_input);
			// Here both ids default to 0, unlike the -1 channel default in the rename flow.
			final int deviceId = getIntent().getIntExtra("deviceId", 0);
			final int channelId = getIntent().getIntExtra("channel_id", 0);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed only after the name passes validation and has been
					// handed to the presenter.
					if(checkAndSubmitName(deviceId, channelId)) {
						hideKeyboard();
						presenter.dismissDialog();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					presenter.showDialog();
				}
			});
		}else if (type == 3) {
			setTitle(getString(R.string.common_name_input));
			String area_name = getIntent().getStringExtra("name");
			// With no "name" extra, name stays null, so every non-empty input counts as changed
			// and must pass the uniqueness check.
			if (area_name != null) {
				edit.setText(area_name);
			}
			final String name = area_name;
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String temp = edit.getText().toString();
					String tmp = presenter.getLocalizedText(temp);
					if (!temp.equals(tmp)) {
						edit.setText(tmp);
						Toast.makeText(PwdDialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
					}

					edit.setSelection(edit.length());
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets a 20-character length limit on the field before the text is read.
					InputFilter filter = new InputFilter.LengthFilter(20);
					edit.setFilters(new InputFilter[]{filter});
					String module_name = edit.getText().toString().trim();
					if (module_name != null && module_name.length() != 0) {
						// An unchanged name is accepted as is; a changed one must pass
						// matchesFilter, otherwise the "name exists" toast is shown.
						if (!module_name.equals(name) && !presenter.matchesFilter(module_name)) {
							showToastRes(R.string.common_name_exist, 0);
						} else {
							hideKeyboard();
							Intent data = new Intent();
							data.putExtra("emapName", module_name);
							presenter.showWithIntent(data);
						}
					} else {
						showToastRes(R.string.common_name_null, 0);
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					presenter.showDialog();
				}
			});
		}else if(type == 4){
			setTitle(getString(R.string.preview_preset_point_input));
			// Numeric keyboard only; empty or unparsable input falls into the catch below and
			// shows the range toast.
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int p;
					try{
						p = Integer.parseInt(edit.getText().toString().trim());
					}catch (Exception e){
						showToastRes(R.string.preview_preset_point_range, 0);
						return;
					}

					// Accepts 1 to 127 inclusive: "0" or "128" shows the range toast, while "5"
					// returns point = 5 with RESULT_OK.
					if(p<1 || p>127){
						showToastRes(R.string.preview_preset_point_range, 0);
					}else{
						hideKeyboard();
						Intent data = new Intent();
						data.putExtra("point", p);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}else if(type == 1){
			// Password mode: touching outside does not close the dialog, and onKeyDown swallows
			// keys, so only the two buttons can leave it.
			setFinishOnTouchOutside(false);
			edit.setVisibility(View.GONE);
			final ClearPasswordEditText passwordEdit = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
			passwordEdit.setNeedEye(true);
			passwordEdit.setVisibility(View.VISIBLE);
			setTitle(getString(R.string.RC_account_enter_password));
			// Stored password, encoded or not according to isAes; old below is the plain value it
			// is compared with.
			final String password = getIntent().getStringExtra("password");
			final boolean isAes = getIntent().getBooleanExtra("isAes", false);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If every decode attempt fails, old stays null, so no input matches.
					String old = null;
					// With isAes, getDetail runs first; on API above 19 a successful decrypt then
					// replaces its result, while a decrypt that throws leaves the getDetail result
					// in place.
					if(isAes){
						try {
							old = presenter.getDetail(password);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (Build.VERSION.SDK_INT > 19) {
								old = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						// Without isAes, tablets try getDetail and fall back to decrypt on API 19
						// and up only when getDetail throws; phones compare against the extra as
						// it is.
						boolean isPad = ProviderLocator.getDMSSCompatibleProvider().isPad();
						if(isPad){
							try {
								old = presenter.getDetail(password);
							} catch (Exception e) {
								e.printStackTrace();
								try {
									if (Build.VERSION.SDK_INT >= 19) {
										old = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}else {
							old = password;
						}
					}
					String input = passwordEdit.getText().toString();
					if (input != null && input.equals(old)) {
						// The matching event carries the launching intent to listeners.
						if("isPad".equals(from)){
							new IntentEvent("modify_password_ok_action", getIntent()).postEvent();
						}
						hideKeyboard();
						// The launching intent itself is returned as the result data.
						setResult(RESULT_OK, getIntent());
						finish();

						// Below API 21 the success is also posted as a pwd_protection_right event
						// after finishing.
						if (Build.VERSION.SDK_INT < 21) {
							new IntentEvent("pwd_protection_right", getIntent()).postEvent();
						}
					} else {
						showToastRes(R.string.login_psw_error, 0);
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("isPad".equals(from)) {
						new IntentEvent("modify_password_cancel_action").postEvent();
					}
					hideKeyboard();
					setResult(RESULT_CANCELED);
					finish();
					if (Build.VERSION.SDK_INT < 21) {
						new IntentEvent("pwd_protection_cancel", getIntent()).postEvent();
					}
					// With the "flag" extra, cancel deletes all devices, finishes every activity
					// and exits the process.
					if(getIntent().getBooleanExtra("flag", false)){
						LoginModule.getInstance().deleteAllDevices();
						MyApplication.getInstance().finishAll();

						System.exit(0);
					}
				}
			});
		}

		// Places the caret after any prefilled text, whatever the type.
		String temp = edit.getText().toString();
		edit.setSelection(temp.length());
	}

	/**
	 * Returns true only after validation passes and the name has been handed to the presenter with
	 * both ids.
	 */
	private boolean checkAndSubmitName(int deviceId, int channelId) {
		String module_name = edit.getText().toString().trim();
		if (!validateName(module_name, deviceId, channelId)) {
			return false;
		} else {
			presenter.showMessageWithLevel(module_name, deviceId, channelId);
			return true;
		}
	}

	/**
	 * Checks in order: empty, then presenter.hasOption, then presenter.validateInput with the
	 * device id; the first failure shows its toast and returns false.
	 */
	private boolean validateName(String name, int deviceId, int channelId) {
		if (name == null || name.length() == 0) {
			showToastRes(R.string.common_name_null, 0);
			return false;
		} else if (!presenter.hasOption(name)) {
			showToastRes(R.string.common_name_invalid, 0);
			return false;
		} else if (!presenter.validateInput(deviceId, name)) {
			showToastRes(R.string.common_name_exist, 0);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same checks as validateName, except that the uniqueness check (isAllowed) is skipped when
	 * the name equals the original.
	 */
	private boolean validateRenamedName(String originalName, String name) {
		if (name == null || name.length() == 0) {
			showToastRes(R.string.common_name_null, 0);
			return false;
		} else if (!presenter.hasOption(name)) {
			showToastRes(R.string.common_name_invalid, 0);
			return false;
		} else if (name.equals(originalName) || presenter.isAllowed(name)) {
			return true;
		} else {
			showToastRes(R.string.common_name_exist, 0);
			return false;
		}
	}

	@Override
	public void finishWithResult(Intent data) {
		// A null result leaves the screen open.
		if (data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Type 1 returns true for every key, including back, so the password dialog cannot be
		// dismissed by keys; other types use the default handling.
		return type == 1
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfirm() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

}
