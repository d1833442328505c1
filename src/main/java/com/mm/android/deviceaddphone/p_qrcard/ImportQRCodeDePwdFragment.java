/*
 * Shows a password entry screen for an imported QR code result. newInstance stores the result
 * string in the fragment arguments, initData builds an ImportCardPresenter bound to this view, and
 * initEvents hands the arguments bundle to that presenter. The title bar's right text asks the
 * presenter to search, getKeyword exposes the typed text to the presenter, and the canShowProgress
 * callback ends the hosting activity.
 */
package com.mm.android.deviceaddphone.p_qrcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddbase.contract.SearchContract;
import com.mm.android.deviceaddbase.presenter.ImportCardPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ImportQRCodeDePwdFragment<T extends SearchContract.Presenter>
        extends BaseMvpFragment<T>
        implements View.OnClickListener, SearchContract.View2
{

    private ClearPasswordEditText passwordEditText;

    /**
     * The string is stored under the "resultString" key, and the presenter receives it only
     * through this bundle in initEvents, so the key must match on both sides.
     */
    public static Fragment newInstance(String resultString)
    {
        Fragment fragment = new ImportQRCodeDePwdFragment<>();
        Bundle args = new Bundle();
        args.putString("resultString", resultString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getKeyword()
    {
        // Trims leading and trailing whitespace. passwordEditText is assigned in initViews, so a
        // call before the views exist throws a NullPointerException.
        return passwordEditText.getText().toString().trim();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.device_manager_devicecard_depwd_phone, container, false);
    }

    @Override
    protected void initViews(View rootView)
    {
        rootView.findViewById(R.id.title_left_image).setOnClickListener(this);
        rootView.findViewById(R.id.title_right_text).setOnClickListener(this);
        passwordEditText = ((ClearPasswordEditText) rootView.findViewById(R.id.password_new_text));
        // LengthFilter caps the field at 32 characters. TextView applies the filters in array
        // order on each edit, so the RegexInputFilter runs first.
        passwordEditText.setFilters(new InputFilter[] { new RegexInputFilter(" "), new InputFilter.LengthFilter(32) });
    }

    /**
     * Depends on initData having already set presenter; with a null presenter the handleBundle
     * call fails.
     */
    @Override
    protected void initEvents()
    {
        ((SearchContract.Presenter) presenter).handleBundle(getArguments());
    }

    @Override
    protected void initData()
    {
        presenter = (T) new ImportCardPresenter(this);
    }

    @Override
    public void canShowProgress()
    {
        // When the presenter signals canShowProgress, the whole activity closes rather than just
        // this fragment.
        getActivity().finish();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.title_left_image)
        {
            // Back only pops this fragment, returning to the previous screen while the activity
            // stays open.
            getFragmentManager().popBackStack();
        }
        else if (id == R.id.title_right_text)
        {
            ((SearchContract.Presenter) this.presenter).search();
        }
    }
}
