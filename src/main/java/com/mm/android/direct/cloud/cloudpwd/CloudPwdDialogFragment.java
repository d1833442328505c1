/*
 * Shows a modal password prompt for a cloud device chosen by serial number, and passes the entered
 * password to the player through PlayHelper. Arguments are read in onCreate, before onCreateView
 * binds the views, so bindViews can rely on hasInputPwd, needDeleteForgetPwd and the device record
 * loaded from DeviceDao. Button clicks go through CloudPwdClickListener, which calls back into
 * onConfirm, onCancel or onForgetPassword. The fragment stays registered with EventBus from
 * onCreate to onDestroy. On a result bundle it closes for one result code and shows an error tip
 * for any other.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.session.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPwdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, CloudPwdActions {


    /**
     * Built in initArguments with this fragment as the CloudPwdActions target, so it exists before
     * bindViews attaches it to the three buttons.
     */
    private CloudPwdClickListener clickListener;
    private ClearPasswordEditText passwordEdit;
    private ProgressBar progressBar;
    private View confirmButton;
    private View cancelButton;
    private TextView forgetButton;
    private String devSn;
    private DeviceEntity device;
    private boolean needDeleteForgetPwd;
    private boolean hasInputPwd;
    private TextView errorTipText;
    /**
     * Copied from the arguments and sent back unchanged in the confirm bundle; Bundle.getInt gives
     * 0 when the key is absent.
     */
    private int integerParam;

    private ClearPasswordEditText.TextChangeListener passwordWatcher = new ClearPasswordEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(EditText view, Editable s) {
            // Checks the raw, untrimmed length, so any typed character enables confirm even though
            // onConfirm later trims the value.
            if (s.length() == 0) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }
    };
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View root){
        passwordEdit = (ClearPasswordEditText) root.findViewById(R.id.pwd_edit);
        progressBar = (ProgressBar) root.findViewById(R.id.pwd_progressbar);
        errorTipText = (TextView) root.findViewById(R.id.cloud_pwd_error_tip);
        // When the caller reports an earlier password attempt, the error tip is shown at once
        // instead of waiting for a result event.
        if (hasInputPwd){
            errorTipText.setVisibility(View.VISIBLE);
        }else {
            errorTipText.setVisibility(View.GONE);
        }
        confirmButton = root.findViewById(R.id.pwd_confirm_btn);
        confirmButton.setOnClickListener(clickListener);
        // Starts disabled because the field is empty; passwordWatcher turns it on once text
        // appears.
        confirmButton.setEnabled(false);
        cancelButton = root.findViewById(R.id.pwd_cancel_btn);
        cancelButton.setOnClickListener(clickListener);
        forgetButton = (TextView) root.findViewById(R.id.cloud_pwd_forget);
        forgetButton.setOnClickListener(clickListener);
        if (needDeleteForgetPwd){
            forgetButton.setVisibility(View.GONE);
        }else {
            forgetButton.setVisibility(View.VISIBLE);
        }
        // Forget-password is usable only when the device record was found and its online flag is
        // exactly the string "true"; a null device or any other value dims it to half opacity.
        if (device != null && "true".equals(device.getIsOnline())) {
            forgetButton.setEnabled(true);
            forgetButton.setAlpha(1f);
        } else {
            forgetButton.setEnabled(false);
            forgetButton.setAlpha(0.5f);
        }
        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);
        // The LengthFilter caps input at 32 characters; the regex filter limits which characters
        // RegexInputFilter lets through.
        passwordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(passwordWatcher);

        // Dark style only recolours the dialog background, tip text, divider lines and the edit
        // field; the light style keeps the layout's own colours.
        if (ProviderLocator.getDMSSCompatibleProvider().isDarkStyle()) {
            root.findViewById(R.id.dialog_root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            ((TextView) root.findViewById(R.id.enter_pwd_tips)).setTextColor(Color.argb(255, 255, 255, 255));
            root.findViewById(R.id.common_alertdialog_line).setBackgroundColor(Color.argb(255, 64, 78, 94));
            root.findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
            // Same view as passwordEdit, looked up again by the same id.
            ClearPasswordEditText editText = ((ClearPasswordEditText) root.findViewById(R.id.pwd_edit));
            editText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            editText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    private void initArguments() {
        clickListener = new CloudPwdClickListener(this);
        final Bundle args = getArguments();
        if (args != null) {
            devSn = args.getString("devSN");
            needDeleteForgetPwd = args.getBoolean("needDeleteForgetPwd", false);
            hasInputPwd = args.getBoolean("hasInputPwd", false);
            // Looks up the device for the current account's user by devSn; the result may be null,
            // which bindViews handles.
            device = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSn);
            integerParam = args.getInt("integer_param");
        }
    }

    @Override
    public void onCancel() {
        // Assumes the views are bound, because progressBar is only assigned in bindViews.
        progressBar.setVisibility(View.GONE);
        this.dismiss();
    }

    public void setWindowAlpha(float alpha) {
        if (getActivity() != null) {
            // Changes the alpha of the host activity's whole window; onDismiss resets it to 1.0 so
            // the screen is not left faded.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = alpha;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onConfirm() {
        progressBar.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        // The value is trimmed here, so leading or trailing spaces are never sent as part of the
        // password.
        final String pwd = passwordEdit.getText().toString().trim();
        bundle.putString("CloudPwd", pwd);
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param", integerParam);
        // Posts the confirm action with the password bundle, then dismisses straight away instead
        // of waiting for the result event.
        PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_CLOUD_PWD_CONFIRM, bundle);
        this.dismiss();
    }

    @Override
    public void onForgetPassword() {
        Intent intent = new Intent();
        intent.putExtra("devSN", devSn);
        intent.setClass(getActivity(), ProviderLocator.getDMSSCompatibleProvider().getForgetPwdActivityClass());
        // The activity starts the forget-password screen with request code 161, and
        // onActivityResult checks that same code.
        getActivity().startActivityForResult(intent, 161);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 161 && data != null) {
            if ("success".equals(data.getStringExtra("success"))) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it, onMessageEvent would never receive
        // result events.
        EventBus.getDefault().register(this);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touching outside the dialog does not close it, so it closes only through the buttons,
        // the back key or a result event.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so the dialog window supplies the layout parameters.
        View root = inflater.inflate(R.layout.cloud_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back dismisses and is consumed by returning true; any other key returns false and keeps
        // its default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Delivered on the main thread because the handler changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder bundle) {
        Bundle args = bundle.getBundle();
        // Only bundles tagged "IsResult" are handled; any other ArgumentHolder event is ignored.
        if (args != null && "IsResult".equals(args.getString("IsResult"))) {
            progressBar.setVisibility(View.GONE);
            int result = args.getInt("result");
            LogHelper.d("blue", "cloud result: " + result, null);
            // Result 112 closes the dialog through onCancel; any other value keeps it open, sets
            // the password-error text and shows the tip so the user can try again.
            if (result == 112) {
                this.onCancel();
            } else {
                errorTipText.setText(R.string.login_psw_error);
                errorTipText.setVisibility(View.VISIBLE);
            }
        }
    }
}
