/*
 * Shows why an account cancellation failed. Up to two hint rows are shown, one for a bound
 * hardware device and one for an open-platform user, chosen by the booleans passed to newInstance.
 * The back button in the title either pops the fragment back stack or finishes the hosting
 * activity.
 */
package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
public class CancellationFailedFragment extends BaseFragment {

    private CommonTitle titleBar;
    private RelativeLayout hasBindDevLayout;
    private RelativeLayout isOpenPlatformUserLayout;
    private TextView numTwoText;

    /**
     * The flags travel in the arguments Bundle so they survive the fragment being recreated;
     * create the fragment through this method rather than the bare constructor.
     */
    public static CancellationFailedFragment newInstance(boolean hasBindDev, boolean isOpenPlatformUser) {
        CancellationFailedFragment cancellationFailedFragment = new CancellationFailedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBindDev", hasBindDev);
        bundle.putBoolean("isOpenPlatformUser", isOpenPlatformUser);
        cancellationFailedFragment.setArguments(bundle);
        return cancellationFailedFragment;
    }

    private void initViews(View view) {
        initTitle(view);
        hasBindDevLayout = (RelativeLayout) view.findViewById(R.id.has_bind_dev_rl);
        isOpenPlatformUserLayout = (RelativeLayout) view.findViewById(R.id.is_open_platform_user_rl);
        numTwoText = (TextView) view.findViewById(R.id.num_two);
        Bundle arguments = getArguments();
        // Without arguments, both rows keep the visibility set in the layout and the numbering is
        // left as it is.
        if (arguments != null) {
            boolean hasBindDev = arguments.getBoolean("hasBindDev", false);
            boolean isOpenPlatformUser = arguments.getBoolean("isOpenPlatformUser", false);
            //绑定硬件设备的提示显示与否
            hasBindDevLayout.setVisibility(hasBindDev ? View.VISIBLE : View.GONE);
            //开通过第三方平台用户的提示显示与否
            isOpenPlatformUserLayout.setVisibility(isOpenPlatformUser ? View.VISIBLE : View.GONE);
            //其中一个隐藏时，编号后移
            if (!hasBindDev && isOpenPlatformUser) {
                // Example: with hasBindDev false and isOpenPlatformUser true, the first row is
                // hidden and the second row's label becomes "1."; with both true, the layout's
                // numbering is kept.
                numTwoText.setText("1.");
            }
        }
    }

    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int titleId) {
                if (titleId == CommonTitle.ID_LEFT) {
                    // With more than one back-stack entry the top one is popped; with one or none
                    // the hosting activity finishes.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no container supplies layout parameters for the root
        // element.
        View view = inflater.inflate(R.layout.user_module_account_cancellation_failed_fragment, null);
        initViews(view);
        return view;
    }
}
