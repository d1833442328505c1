/*
 * Runs an online device search and lists the results, switching between a result layout and an
 * error layout based on the reported count. onCreateView inflates the root once and then calls
 * initData, initViews and initEvents itself, so the presenter exists before initEvents starts the
 * search. The presenter reports back through showLoading, showResults, showCount and hideLoading.
 * Tapping a row passes that entry to selectDevice, and onDestroyView stops the search.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.contract.DeviceSearchContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceSearchPresenter2;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.adapter.DeviceSearchAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

public class OnlineSearchFragment<T extends DeviceSearchContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceSearchContract.View2, AdapterView.OnItemClickListener {

    private ListView deviceListView;
    private DeviceSearchAdapter searchAdapter;
    private View searchOkLayout;
    private View searchErrorLayout;
    /**
     * Kept across view destruction, so a later onCreateView reattaches the same tree instead of
     * inflating it again.
     */
    private View rootView;

    private void initTitleBar(View rootView) {
        ImageView mLeftIV = (ImageView) rootView.findViewById(R.id.title_left_image);
        mLeftIV.setBackgroundResource(R.drawable.title_manage_back_btn);
        mLeftIV.setOnClickListener(this);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.title_right_image);
        imageView.setVisibility(View.INVISIBLE);
        TextView mCenterTV = (TextView) rootView.findViewById(R.id.title_center);
        mCenterTV.setText(R.string.dev_device_card_title);
    }

    public static Fragment newInstance() {
        return new OnlineSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        destroyed = false;
        // Reuse the root view once it has been inflated, detaching it from its old parent
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A View can have only one parent, so it must be removed from its old container
                // before the framework attaches it to the new one.
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_online_layout_phone, container,
                    false);
            // initData has to come first, because initEvents calls presenter.startSearch on the
            // presenter that initData creates.
            initData();
            initViews(rootView);
            initEvents();
            return rootView;
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        initTitleBar(rootView);
        deviceListView = (ListView) rootView.findViewById(R.id.device_listview);
        searchOkLayout = rootView.findViewById(R.id.search_ok_layout);
        searchErrorLayout = rootView.findViewById(R.id.search_error_layout);
    }

    @Override
    protected void initEvents() {
        presenter.startSearch();
    }

    @Override
    protected void initData() {
        presenter = (T) new DeviceSearchPresenter2(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        // Both the result layout and the error layout are hidden while a search runs.
        searchOkLayout.setVisibility(View.GONE);
        searchErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showResults(List<DeviceSearchInfo> results) {
        // Each call builds a new adapter over the given list. The item listener is set only here,
        // after the adapter exists, so onItemClick cannot run while searchAdapter is still unset.
        searchAdapter = new DeviceSearchAdapter(getActivity(), results);
        deviceListView.setAdapter(searchAdapter);
        deviceListView.setOnItemClickListener(this);
    }

    @Override
    public void showCount(int count) {
        // A count of 0 shows only the error layout; any other value, such as 3, shows only the
        // result layout.
        if (count == 0) {
            searchOkLayout.setVisibility(View.GONE);
            searchErrorLayout.setVisibility(View.VISIBLE);
        } else {
            searchOkLayout.setVisibility(View.VISIBLE);
            searchErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Hiding the loading state moves on to the device-type selection screen.
        FragmentNavigator.showDeviceTypeSelect(this);
    }

    @Override
    public void onDestroyView() {
        // The search is stopped before the base class tears down the view.
        presenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.selectDevice((DeviceSearchInfo) searchAdapter.getItem(position));
    }

    // Views are already set up in onCreateView
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
}
