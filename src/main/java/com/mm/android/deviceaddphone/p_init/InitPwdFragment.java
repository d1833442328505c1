/*
 * Collects a new device password and a contact value during device initialisation and hands them
 * to a DeviceInitPresenter for checking. The password field shows a live strength bar while
 * focused, and its input passes through a space-based filter and a 32-character cap. On confirm
 * the presenter gets both values, and setPassword, submit and clear open the cloud-access, Wi-Fi
 * config or device detail screens. setMinLength lets the presenter switch the contact field to
 * phone input. initData must run before initEvents, because initEvents gives the arguments to the
 * presenter that initData creates.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.contract.PasswordContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceInitPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;

public class InitPwdFragment<T extends PasswordContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, PasswordContract.View2 {

    private TextView sureButton;
    private ClearPasswordEditText passwordEdit;
    private PwdStrengthBar strengthBar;
    private ClearPasswordEditText contactEdit;

    /**
     * The device info goes into the arguments under the "devicNetInfo" key and reaches the
     * presenter through handleBundle in initEvents.
     */
    public static Fragment newInstance(DEVICE_NET_INFO_EX devInfo) {
        Fragment fragment = new InitPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("devicNetInfo", devInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_init_layout_phone, container, false);
    }

    private void initTitleBar(View rootView) {
        ImageView mLeftIV = (ImageView) rootView.findViewById(R.id.title_left_image);
        mLeftIV.setOnClickListener(this);
        mLeftIV.setBackgroundResource(R.drawable.title_btn_back);
        TextView mCenterTV = (TextView) rootView.findViewById(R.id.title_center);
        mCenterTV.setText(R.string.device_add_title);
    }

    @Override
    protected void initViews(View rootView) {
        initTitleBar(rootView);
        contactEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_init_contact);
        sureButton = (TextView) rootView.findViewById(R.id.device_init_sure);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.device_init_password);
        passwordEdit.setNeedEye(true);
        strengthBar = (PwdStrengthBar) rootView.findViewById(R.id.device_new_pwd_strength);
        sureButton.setOnClickListener(this);
        // Filters run in array order, so the RegexInputFilter built from a single space runs
        // first, then LengthFilter truncates the input; a 40-character paste into an empty field
        // keeps only its first 32 characters.
        passwordEdit.setFilters(new InputFilter[]{new RegexInputFilter(" "), new InputFilter.LengthFilter(32)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // The strength is recomputed from the whole text after every edit, deletions
                // included, so the bar follows the current text.
                strengthBar.setStrength(StringUtils4.getPasswordStrength(psw));
            }
        });
        // The strength bar is only shown while the password field has focus
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        // The bar starts hidden; from then on the focus listener above decides its visibility.
        strengthBar.setVisibility(View.GONE);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
    }

    @Override
    protected void initEvents() {
        presenter.handleBundle(getArguments());
    }

    @Override
    protected void initData() {
        presenter = (T) new DeviceInitPresenter(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when ClickUtils.isFastDoubleClick returns true, before any branch
        // runs, so a quick second tap it flags does not call validate again or open a second exit
        // dialog.
        if (ClickUtils.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.device_init_sure) {
            // validate receives the raw password and contact text at click time, which is an empty
            // string when a field is blank.
            presenter.validate(passwordEdit.getText().toString(), contactEdit.getText().toString());
        } else if (id == R.id.title_left_image) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(R.string.device_add_exit_tips);
            builder.setConfirmButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // Confirming the exit pops back to the scan screen through FragmentNavigator.
                    FragmentNavigator.popScanFragment(getFragmentManager());
                }
            });
            builder.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            });
            builder.show();
        }
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        // The password value is forwarded to the cloud-access screen rather than written into the
        // field.
        FragmentNavigator.showInitCloudAccess(this, password);
    }

    @Override
    public void setMinLength(int length) {
        // Any mode other than 1 expects a phone number as contact
        if (length != 1) {
            contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // Setting a new filter array replaces any earlier filters on the contact field and
            // caps it at 11 characters; when length is 1, the field keeps its layout defaults.
            contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Override
    public String getConfirmPassword() {
        // Returns the contact field's text, not a second password entry.
        return contactEdit.getText().toString();
    }

    @Override
    public void submit() {
        FragmentNavigator.showSoftApStep4WifiConfig(this);
    }

    @Override
    public void clear() {
        FragmentNavigator.showDeviceDetail(this);
    }

}
