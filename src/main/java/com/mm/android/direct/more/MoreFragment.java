/*
 * Builds the More screen, a list of table items whose clicks open password settings, help, about,
 * feedback, country selection or a scan-based password reset. The reset runs in stages: camera
 * permission, a CaptureActivity scan returned to onActivityResult under request code 124, then the
 * presenter's reset request, whose outcome comes back through onResetResult. The presenter is
 * created in initData and must exist before a scan result arrives.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.contract.DeviceSettingContract;
import com.mm.android.direct.more.presenter.DeviceSettingPresenterImpl;
import com.mm.android.direct.more.view.PasswordSettingActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.device.SecurityCodeResetTask;

import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class MoreFragment<T extends DeviceSettingContract.DeviceSettingPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceSettingContract.DeviceSettingView, SecurityCodeResetTask.ResetCallback {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cctv_more_layout, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLandscape(false);
    }

    protected void onTitleBack() {
        CommonUtils3.stopFragmentStreams(this);
    }

    /**
     * The scan starts only from onGuarantee, once camera permission is granted; closing or denying
     * the prompt does nothing. Request code 124 routes the scan result to handleScanResult.
     */
    protected void requestCameraAndScan() {
        HiPermission.create(getContext()).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CaptureActivity.class);
                intent.putExtra("type", "resetPwd");
                startActivityForResult(intent, 124);
            }
        });
    }

    /**
     * Expects a non-null "result" extra holding the scanned text and sends it to the presenter
     * together with a fixed vendor string.
     */
    protected void handleScanResult(Intent intent) {
        String vendor = "EasyViewerLite";
        String resetresult = intent.getStringExtra("result");
        LogHelper.i("scan_result", resetresult, null);
        presenter.requestPasswordReset(this, resetresult.toString(), vendor);
    }

    @Override
    protected void initViews(View view) {
        initMoreItems(view);
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Request codes 1 here, 2 for help and 3 for about get no handling of their own in
     * onActivityResult, which acts on 124 only.
     */
    protected void openPasswordSetting() {
        Intent intent = new Intent();
        intent.setClass(getContext(), PasswordSettingActivity.class);
        startActivityForResult(intent, 1);
    }

    protected void openHelp() {
        Intent intent = new Intent();
        intent.setClass(getContext(), HelpListActivity.class);
        startActivityForResult(intent, 2);
    }

    protected void openAbout() {
        Intent intent = new Intent();
        // The about screen is the settings' UniAboutActivity (Kotlin, same app), named as
        // UniSettingFragment names it.
        intent.setClassName(getContext(), "com.mm.android.direct.gdmssphone.setting.UniAboutActivity");
        startActivityForResult(intent, 3);
    }

    /**
     * Same locale rule and extras as the feedback button in HelpListActivity.
     */
    protected void openFeedback() {
        String country = Locale.getDefault().getCountry();
        String url = country.equals("CN") ? "https://mobile.appcloud.example/feedback/feedback.jsp?lang=cn" : "https://mobile.appcloud.example/feedback/feedback.jsp";
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center", R.string.fun_feedback);
        intent.setClass(getContext(), CommonWebViewActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void initData() {
        // Creates the presenter with this fragment as its view; the cast to T is unchecked.
        presenter = (T) new DeviceSettingPresenterImpl<>(this);
    }

    /**
     * Sets each TableItem's title and routes all of them, plus the title back image, to onClick,
     * which dispatches on view id.
     */
    private void initMoreItems(View view) {
        TextView textView = (TextView) view.findViewById(R.id.title_center);
        textView.setText(R.string.fun_more);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        TableItem restPwd = (TableItem) view.findViewById(R.id.more_reset_pwd);
        TableItem resetPwd = (TableItem) view.findViewById(R.id.more_password_config);
        TableItem help = (TableItem) view.findViewById(R.id.more_help);
        TableItem about = (TableItem) view.findViewById(R.id.more_about);
        TableItem feedback = (TableItem) view.findViewById(R.id.more_feedback);
        TableItem country = (TableItem) view.findViewById(R.id.more_clear_country);

        restPwd.setTitleText(R.string.more_reset_pwd);
        resetPwd.setTitleText(R.string.local_cfg_pwd_protect);
        help.setTitleText(R.string.fun_help);
        about.setTitleText(R.string.help_title_about);
        feedback.setTitleText(R.string.fun_feedback);
        country.setTitleText(R.string.splash_country_select_change);

        restPwd.setOnClickListener(this);
        resetPwd.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        feedback.setOnClickListener(this);
        country.setOnClickListener(this);
    }

    @Override
    public void onResetResult(int reason, String reasonMessage) {
        // Progress is hidden in both outcomes; reason 1 means success, and any other value shows
        // the failure text with reasonMessage in parentheses, so "timeout" is appended as
        // "(timeout)".
        hideProgress();
        if (reason == 1) {
            showToastRes(R.string.more_reset_request_success, 20000);
        } else {
            showToast(getString(R.string.more_reset_request_failed) + "(" + reasonMessage + ")", 0);
        }
    }

    protected void openCountrySelect() {
        // Launched with startActivity, so no result comes back; the type extra is "Change".
        Intent intent = new Intent(getContext(), SplashCountrySelectActivity.class);
        intent.putExtra("type", "Change");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 124 with data is handled, so a scan that returns no data is ignored; every request
        // code still goes to super.
        switch (requestCode) {
            case 124:
                if (data != null) {
                    handleScanResult(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.title_left_image:
                onTitleBack();
                break;
            case R.id.more_reset_pwd:
                requestCameraAndScan();
                break;
            case R.id.more_password_config:
                openPasswordSetting();
                break;
            case R.id.more_help:
                openHelp();
                break;
            case R.id.more_about:
                openAbout();
                break;
            case R.id.more_feedback:
                openFeedback();
                break;
            case R.id.more_clear_country:
                openCountrySelect();
                break;
            default:
                break;
        }
    }
}
