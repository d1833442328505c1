/*
 * Hosts one child fragment at a time in the content area, swapped by showContent under the tag
 * TAG_CONTENT: the sign-in prompt, the channel list, or one channel's recordings. initData chooses
 * the sign-in prompt or the channel list once, by account state. The back arrow returns to the
 * channel list. A BundleEvent carrying ACTION_SECOND_PAGE, delivered only between onStart and
 * onStop, opens the recordings. The back arrow is visible only on the recordings page.
 */
package com.mm.android.direct.cloud.storage.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cloud.storage.contract.DeviceBeanContract;
import com.mm.android.direct.cloud.storage.presenter.DeviceBeanPresenter;
import com.mm.android.direct.commonmodule.event.BundleEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.session.ProviderLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The cloud-storage page of the main screen. Its content area shows, in turn: the sign-in prompt
 * (not signed in), the channels of the cloud devices (CloudStorageCreateListFragment) and, after
 * a channel is chosen (event "cloud_storage_2page_action"), that channel's recordings.
 */
public class CloudStorageFragment<T extends DeviceBeanContract.Presenter> extends BaseMvpFragment<T>
        implements DeviceBeanContract.View2 {
    /**
     * Message a BundleEvent must carry, together with a non-null bundle, for onBundleEvent to open
     * the recordings page.
     */
    public static final String ACTION_SECOND_PAGE = "cloud_storage_2page_action";
    static final String TAG_CONTENT = "cloud_storage_content";

    private TextView titleView;
    private ImageView backView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        presenter = (T) new DeviceBeanPresenter(this);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.fun_cloud);
        backView = (ImageView) view.findViewById(R.id.title_left_image);
        // The arrow builds a fresh channel list rather than going back, because showContent
        // replaces the content without adding it to a back stack.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelList();
            }
        });
    }

    @Override
    protected void initData() {
        if (isSignedIn()) {
            showChannelList();
        } else {
            showContent(new CloudStorageLoginFragment<>(), false);
        }
    }

    static boolean isSignedIn() {
        // Counts a missing account provider as signed out rather than failing on it.
        return ProviderLocator.getAccountProvider() != null && ProviderLocator.getAccountProvider().isLoggedIn();
    }

    /** The channel list of the cloud devices (the device list comes from the presenter). */
    public void showChannelList() {
        CloudStorageCreateListFragment<?> list = new CloudStorageCreateListFragment<>();
        Bundle bundle = new Bundle();
        // The number of beans loaded with an empty-string argument is passed as device_count, and
        // 0 when there is no presenter.
        bundle.putInt("device_count", presenter == null ? 0 : presenter.loadRecordBeans("").size());
        list.setArguments(bundle);
        showContent(list, false);
    }

    /** The recordings of one channel (bundle: DEVICE_SNCODE, CHANNEL_INDEX, ...). */
    public void showRecords(Bundle bundle) {
        CloudRecordQueryFragment records = new CloudRecordQueryFragment();
        records.setArguments(bundle);
        showContent(records, true);
    }

    private void showContent(Fragment fragment, boolean second) {
        // When the fragment is not attached, getChildFragmentManager cannot be used, so a late
        // click or event is dropped here.
        if (!isAdded()) {
            return;
        }
        if (backView != null) {
            // INVISIBLE rather than GONE keeps the arrow's space in the title bar layout.
            backView.setVisibility(second ? View.VISIBLE : View.INVISIBLE);
        }
        // replace drops the previous content, so there is only ever one fragment under
        // TAG_CONTENT. commitAllowingStateLoss lets a switch happen after state is saved, at the
        // cost of that switch being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.cloud_storage_content, fragment, TAG_CONTENT)
                .commitAllowingStateLoss();
    }

    /** The fragment in the content area. */
    public Fragment getContentFragment() {
        return getChildFragmentManager().findFragmentByTag(TAG_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // While the fragment is stopped, no events arrive, so no page switch is attempted.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBundleEvent(BundleEvent event) {
        // Events with other messages or without a bundle are ignored. ThreadMode.MAIN delivers on
        // the main thread, where the fragment transaction is made.
        if (ACTION_SECOND_PAGE.equals(event.getMessage()) && event.getBundle() != null) {
            showRecords(event.getBundle());
        }
    }
}
