/*
 * Drives a DDNS account screen. It shows a service picker, username and password fields and an
 * auto-login box in a login view, and the current account in a modify view. initData creates a
 * DdnsLoginPresenter. initViews binds the widgets and already reads the presenter's step, so the
 * presenter must exist by then. initEvents calls start3 and may switch to the modify view. The
 * presenter calls back through showBack, showStep, onResult and showNext. The presenter's integer
 * step is the shared state; each dialog choice writes it, and the dialog, spinner and field
 * styling all map it to list rows.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.deviceaddbase.contract.AddDeviceContract;
import com.mm.android.deviceaddbase.presenter.DdnsLoginPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CloudDeviceImportFragment<T extends AddDeviceContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AddDeviceContract.View2 {
    private ClearPasswordEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;
    private CheckBox autoLoginCheck;
    private View loginLayout;
    private View modifyLayout;
    private Button editPasswordButton;
    private TextView usernameLabel;
    private TextView registerText;
    private TextView findPasswordText;
    private TextView loginErrorText;
    private Spinner deviceSpinner;

    private TextView ddnsServiceText;
    private TextView modifyServiceText;
    private TextView modifyUsernameText;
    private String[] serviceNames;


    /**
     * Shows the login form and hides the modify view, the reverse of showModifyLayout.
     */
    private void showLoginLayout(boolean isReLogin) {
        loginLayout.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
    }

    public static Fragment newInstance() {
        return new CloudDeviceImportFragment();
    }

    /**
     * Steps 0 and 4 show the plain user label and an empty hint, and disable the find-password and
     * register links, dimmed to alpha 0.3. Any other step enables them at full alpha with the main
     * text colour and an email-style hint. It runs once in initViews and again after every dialog
     * choice.
     */
    private void updateAccountFields() {

        switch (((AddDeviceContract.Presenter) presenter).getStep()) {
            case 0:
            case 4:
                usernameLabel.setText(getString(R.string.ddns_register_username_user));
                usernameEdit.setHint("");
                findPasswordText.setClickable(false);
                findPasswordText.setAlpha(0.3f);
                registerText.setClickable(false);
                registerText.setAlpha(0.3f);
                break;
            default:
                usernameLabel.setText(getString(R.string.ddns_register_username));
                usernameEdit.setHint("xxx@xxx.com");
                findPasswordText.setClickable(true);
                findPasswordText.setAlpha(1);
                findPasswordText.setTextColor(getResources().getColor(R.color.color_common_main_text));
                registerText.setClickable(true);
                registerText.setAlpha(1);
                registerText.setTextColor(getResources().getColor(R.color.color_common_main_text));
        }
    }

    /**
     * Maps the step to a dialog row: 4→0, 0→1, 1→2, 2→3. Any other step starts at row 0. With the
     * two-entry serviceNames list, step 1 maps to row 1.
     */
    private void showServiceDialog() {

        int checkedItemIndex = 0;

        if (((AddDeviceContract.Presenter) presenter).getStep() == 4) {
            checkedItemIndex = 0;
        } else if (((AddDeviceContract.Presenter) presenter).getStep() == 0) {
            checkedItemIndex = 1;
        } else if (((AddDeviceContract.Presenter) presenter).getStep() == 1) {
            checkedItemIndex = serviceNames.length == 2 ? 1 : 2;
        } else if (((AddDeviceContract.Presenter) presenter).getStep() == 2) {
            checkedItemIndex = 3;
        }

        new AlertDialog.Builder(getActivity()).setTitle(R.string.ddns_device)
                .setSingleChoiceItems(serviceNames, checkedItemIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reverse of the row mapping: row 0 sets step 4, row 2 sets step
                                // 1, row 3 sets step 2. Row 1 sets step 1 in the two-entry list
                                // but step 0 in the four-entry list. For example, in the two-entry
                                // list, tapping row 1 sets step 1, which showServiceDialog maps
                                // back to row 1 next time.
                                if (which == 0) {
                                    ((AddDeviceContract.Presenter) presenter).setStep(4);
                                } else if (which == 1) {
                                    if (serviceNames.length == 2) {
                                        ((AddDeviceContract.Presenter) presenter).setStep(1);
                                    } else {
                                        ((AddDeviceContract.Presenter) presenter).setStep(0);
                                    }
                                } else if (which == 2) {
                                    ((AddDeviceContract.Presenter) presenter).setStep(1);
                                } else if (which == 3) {
                                    ((AddDeviceContract.Presenter) presenter).setStep(2);
                                }
                                // The step is written before updateAccountFields runs, so the
                                // field styling follows the newly chosen service.
                                ddnsServiceText.setText(serviceNames[which]);
                                updateAccountFields();
                                dialog.dismiss();
                            }
                        }).show();
    }


    private void showModifyLayout() {
        loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStep(int step) {
        // The step value is used directly as a View visibility, so callers must pass View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        loginErrorText.setVisibility(step);
    }

    @Override
    public void onResult(Intent intent) {
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the intent;
            // every exception here becomes a generic error toast.
            startActivity(intent);
        } catch (Exception e) {
            showToastRes(R.string.common_msg_unknow_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void initViews(View convertView) {
        ImageView leftView = (ImageView) convertView.findViewById(R.id.title_left_image);
        leftView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);

        TextView centerTxt = (TextView) convertView.findViewById(R.id.title_center);
        centerTxt.setText(R.string.ddns_dev_ddns);

        ddnsServiceText = (TextView) convertView.findViewById(R.id.ddns_service_text);
        convertView.findViewById(R.id.ddns_server_row).setOnClickListener(this);

        loginLayout = convertView.findViewById(R.id.login_layout);
        usernameEdit = (ClearPasswordEditText) convertView.findViewById(R.id.ddns_username);
        passwordEdit = (ClearPasswordEditText) convertView.findViewById(R.id.ddns_password);
        passwordEdit.setNeedEye(true);
        loginErrorText = (TextView) convertView.findViewById(R.id.ddns_login_error_tip);
        autoLoginCheck = (CheckBox) convertView.findViewById(R.id.auto_login);
        findPasswordText = (TextView) convertView.findViewById(R.id.find_password);
        findPasswordText.setOnClickListener(this);
        convertView.findViewById(R.id.ddns_login).setOnClickListener(this);
        registerText = (TextView) convertView.findViewById(R.id.ddns_register);
        registerText.setOnClickListener(this);
        deviceSpinner = (Spinner) loginLayout.findViewById(R.id.spinner_device);

        modifyLayout = convertView.findViewById(R.id.modify_layout);

        convertView.findViewById(R.id.login_out).setOnClickListener(this);
        editPasswordButton = (Button) convertView.findViewById(R.id.edit_password);
        editPasswordButton.setOnClickListener(this);
        usernameLabel = (TextView) convertView.findViewById(R.id.ddns_username_text);
        // Needs the presenter already assigned, because updateAccountFields reads its step.
        updateAccountFields();
        // The screen always starts in the login view; initEvents may then switch to the modify
        // view.
        showLoginLayout(false);
        modifyServiceText = (TextView) convertView.findViewById(R.id.modify_ddns_service_text);
        modifyUsernameText = (TextView) convertView.findViewById(R.id.modify_ddns_username);
    }

    @Override
    public boolean canShowProgress() {
        // Progress is shown only while the fragment is visible.
        return isVisible();
    }

    @Override
    public String getName() {
        // Trimmed, so leading and trailing spaces never reach the presenter.
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public boolean unregisterActionReceiver() {
        // Reports whether the auto-login box is checked.
        return autoLoginCheck.isChecked();
    }

    @Override
    public void showNext() {
        // Closes the hosting activity.
        getActivity().finish();
    }

    @Override
    public void showBack() {
        // The username field is filled from the presenter's getPassword() value.
        usernameEdit.setText(((AddDeviceContract.Presenter) presenter).getPassword());

        int selectStep = 0;

        // The OEM flag string is compared with "true". It selects a two-entry service list (p2p,
        // quick) or a four-entry list, and every row index below depends on which was chosen.
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            serviceNames = new String[]{getString(R.string.ddns_p2p), getString(R.string.ddns_quick)};
        } else {
            serviceNames = new String[]{getString(R.string.ddns_p2p), getString(R.string.ddns_easy4ip), getString(R.string.ddns_quick), getString(R.string.ddns_dahua)};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                serviceNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner uses the same array as the dialog, so both share positions.
        deviceSpinner.setAdapter(adapter);
        // Map the presenter's current step to its position in serviceNames

        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            // In the two-entry list, step 4 maps to row 0, step 1 to row 1, and any other step
            // stays at 0. In the four-entry list, steps 4, 0, 1 and 2 map to rows 0 to 3. For
            // example, step 2 gives row 3, and serviceNames[3] fills both service labels.
            if (((AddDeviceContract.Presenter) presenter).getStep() == 4) {
                selectStep = 0;
            } else if (((AddDeviceContract.Presenter) presenter).getStep() == 1){
                selectStep = 1;
            }
        } else {
            if (((AddDeviceContract.Presenter) presenter).getStep() == 4) {
                selectStep = 0;
            } else if (((AddDeviceContract.Presenter) presenter).getStep() == 0) {
                selectStep = 1;
            } else if (((AddDeviceContract.Presenter) presenter).getStep() == 1) {
                selectStep = 2;
            } else if (((AddDeviceContract.Presenter) presenter).getStep() == 2) {
                selectStep = 3;
            }
        }

        deviceSpinner.setSelection(selectStep);
        ddnsServiceText.setText(serviceNames[selectStep]);
        // Steps 0 and 4 hide the edit-password button in the modify view.
        if (((AddDeviceContract.Presenter) presenter).getStep() == 0 || ((AddDeviceContract.Presenter) presenter).getStep() == 4)
            editPasswordButton.setVisibility(View.GONE);
        modifyUsernameText.setText(((AddDeviceContract.Presenter) presenter).getPassword());
        modifyServiceText.setText(serviceNames[selectStep]);
    }

    @Override
    protected void initEvents() {
        ((AddDeviceContract.Presenter) presenter).start3();
        // When the presenter reports isChecked, the modify view replaces the login view shown by
        // initViews.
        if (((AddDeviceContract.Presenter) presenter).isChecked()) {
            showModifyLayout();
        }
    }

    @Override
    protected void initData() {
        // Unchecked cast; the created presenter is stored under the generic type T.
        presenter = (T) new DdnsLoginPresenter(this, getActivity());

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: find-password calls submit, login calls next, register calls
        // previous, and edit-password calls finish on the presenter.
        int id = v.getId();
        if (id == R.id.ddns_server_row) {
            showServiceDialog();
        } else if (id == R.id.title_left_image) {
            getActivity().finish();
        } else if (id == R.id.find_password) {
            ((AddDeviceContract.Presenter) presenter).submit();
        } else if (id == R.id.ddns_login) {
            ((AddDeviceContract.Presenter) presenter).next();
        } else if (id == R.id.ddns_register) {
            ((AddDeviceContract.Presenter) presenter).previous();
        } else if (id == R.id.login_out) {
            // Logging out turns off both the auto-login and logged-in flags in the private
            // "dss_config" preferences. commit writes synchronously before the password is cleared
            // and the login view returns.
            SharedPreferences prefs = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ddnsAutoLogin", false);
            editor.putBoolean("ddnsLogined", false);
            editor.commit();
            passwordEdit.setText("");
            showLoginLayout(true);
        } else if (id == R.id.edit_password) {
            ((AddDeviceContract.Presenter) presenter).finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cloud_device_import, container, false);
    }

    @Override
    public void onPause() {
        // Clears the username error and both fields' focus before the fragment pauses.
        usernameEdit.setError(null);
        usernameEdit.clearFocus();
        passwordEdit.clearFocus();
        super.onPause();
    }
}
