/*
 * Error screen of the wired add flow. It holds no presenter and no data: initEvents and initData
 * are empty, so all setup happens in initViews. It offers three exits from the title bar and the
 * body. Back and try-again both pop the back stack, while restart asks FragmentNavigator to return
 * to the step-1 power tip. More opens the same OPTION2 popup the other wired steps use.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2ErrorFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new WiredStep2ErrorFragment();
    }

    @Override
    protected void initViews(View contentView) {
        TextView textView = (TextView) contentView.findViewById(R.id.title_center);
        textView.setText(R.string.device_add_title);

        ImageView back = (ImageView) contentView.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        back.setBackgroundResource(R.drawable.title_btn_back);


        ImageView more = (ImageView) contentView.findViewById(R.id.title_right_image);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        more.setBackgroundResource(R.drawable.common_nav_more_selector);

        // Both body buttons share this fragment as their listener and are told apart by id in
        // onClick.
        contentView.findViewById(R.id.wired_step2_restart).setOnClickListener(this);
        contentView.findViewById(R.id.wired_step2_try_again).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // popBackStack undoes the most recent back-stack transaction, returning to whatever
            // screen came before this one.
            getFragmentManager().popBackStack();
        } else if (i == R.id.wired_step2_restart) {
            // Restart does not pop a single entry; it returns to the step-1 power tip through
            // FragmentNavigator.popWiredStep1PowerTip.
            FragmentNavigator.popWiredStep1PowerTip(getFragmentManager());
        } else if (i == R.id.wired_step2_try_again) {
            // Try-again does exactly what the back icon does.
            getFragmentManager().popBackStack();
        } else if (i == R.id.title_right_image) {
            new PopWindowFactory().show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step2_error, container,false);
    }

}
