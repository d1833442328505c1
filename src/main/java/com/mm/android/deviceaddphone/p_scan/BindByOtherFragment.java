/*
 * Shows a text passed in through newInstance, on a screen whose only control is a back button. The
 * string travels in the arguments under "toastStr", and initEvents hands that bundle to a
 * ToastPresenter. The presenter then writes text into bindText through showMessage3.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ValidationContract;
import com.mm.android.deviceaddbase.presenter.ToastPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class BindByOtherFragment<T extends ValidationContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ValidationContract.View2 {

    private TextView bindText;

    /**
     * The text is stored under "toastStr". This fragment never reads it itself; only the presenter
     * receives the bundle.
     */
    public static Fragment newInstance(String str) {
        Fragment fragment = new BindByOtherFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString("toastStr", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.bind_by_other_layout, viewGroup, false);
    }

    @Override
    protected void initData() {
        this.presenter = (T) new ToastPresenter(this);
    }

    @Override
    protected void initEvents() {
        ((ValidationContract.Presenter) this.presenter).handleBundle(getArguments());
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(this);
        // bindText is set here, so showMessage3 throws a NullPointerException if the presenter
        // calls it before the views are built.
        this.bindText = (TextView) view.findViewById(R.id.bind_text);
    }

    @Override
    public void showMessage3(String str) {
        this.bindText.setText(str);
    }
}
