/*
 * Shows the access points the device reported under the "ssids" argument as a tappable list, with
 * a lock icon on secured networks and an empty view that leads on to step 4. Choosing an open
 * network starts a WlanConnectTask at once. That task gets an empty Wi-Fi password plus the device
 * IP, user name and password from the arguments, and its result comes back through
 * onConnectResult. Choosing a secured network stores it as "ssidInfo" and hands the arguments to
 * the password step. Every navigation replaces the content of device_soft_ap_content and passes
 * the arguments bundle on, so later steps can read the keys set here and earlier.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.device.WlanConnectTask;

import java.io.UnsupportedEncodingException;

public class DeviceSoftAPStep5ShowWifiListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, WlanConnectTask.ConnectCallback {

    /**
     * Read from the "ssids" argument when the view is built. nCount sets the row count, and both
     * the adapter and the click handler index its stuInfo array by list position.
     */
    private NET_OUT_WLAN_ACCESSPOINT accessPoints;

    private ListView wifiListView;
    private View emptyView;

    /**
     * Created only when there is at least one access point and the fragment is attached to an
     * activity.
     */
    private DeviceSoftAPStep5ShowWifiListFragment.WifiListAdapter adapter;
    /**
     * Bundle from getArguments, filled in by earlier steps and handed to whichever fragment comes
     * next.
     */
    private Bundle arguments;

    /**
     * Runs from onCreate, so arguments is set before onCreateView reads it in showWifiList. It
     * also registers this fragment as the activity's current one, which needs the host to be a
     * DeviceSoftAPActivity.
     */
    private void initArguments() {
        if (getActivity() != null) {
            ((DeviceSoftAPActivity) getActivity()).setCurrentFragment(this);
        }

        arguments = getArguments();
    }

    /**
     * Wires the shared title bar. The back image, the close image and the text inside the empty
     * view all route their taps to onClick here.
     */
    private void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_title);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.add_devices_wifi);
        ImageView backButton = (ImageView) titleView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);

        ImageView closeButton = (ImageView) titleView.findViewById(R.id.title_right_image);
        closeButton.setBackgroundResource(R.drawable.common_title_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        wifiListView = (ListView) rootView.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        emptyView = rootView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none);
        TextView addWifiText = (TextView) rootView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none_text);
        addWifiText.setOnClickListener(this);
    }

    /**
     * Chooses between the list and the empty view from nCount. Above zero shows the list with an
     * adapter, exactly zero shows only the empty view, and a null list or a negative count leaves
     * both as the layout declares them. For example, nCount 3 gives three rows.
     */
    private void showWifiList() {
        accessPoints = (NET_OUT_WLAN_ACCESSPOINT) arguments.getSerializable("ssids");

        if (accessPoints != null && accessPoints.nCount > 0) {
            wifiListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Without an activity there is no context for the adapter, so the list is made visible
            // but gets no rows and no click listener.
            if (getActivity() != null) {
                adapter = new WifiListAdapter(getActivity());
                wifiListView.setAdapter(adapter);
                wifiListView.setOnItemClickListener(this);
            }
        }

        if (accessPoints != null && accessPoints.nCount == 0) {
            wifiListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.device_soft_ap_step5_show_wifi_list, container, false);

        initViews(mRootView);

        showWifiList();

        return mRootView;
    }

    /**
     * The list position doubles as the index into stuInfo, since getItem returns no object and
     * getItemId returns the position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (arguments == null) {
            return;
        }

        // Open networks are joined directly; secured ones go to the password step
        if (accessPoints.stuInfo[position].nAuthMode == 0 && accessPoints.stuInfo[position].nEncrAlgr == 0) {
            // The progress dialog shown here is dismissed in onConnectResult when the task reports
            // back.
            showProgressDialog(R.string.common_msg_wait, false);

            String deviceIP = arguments.getString("deviceIP");
            String userName = arguments.getString("userName");
            String password = arguments.getString("password");

            // The empty last argument takes the Wi-Fi password slot that step 6 fills from its
            // input, since an open network has none. The task reports back to this fragment
            // through ConnectCallback.
            new WlanConnectTask(this, deviceIP, userName, password, accessPoints.stuInfo[position], "").execute();
        } else {
            // Step 6 reads this "ssidInfo" entry to fill its SSID label and to send it with the
            // typed password.
            arguments.putSerializable("ssidInfo", accessPoints.stuInfo[position]);
            DeviceSoftAPStep6EditSSIDFragment fragment = new DeviceSoftAPStep6EditSSIDFragment();
            fragment.setArguments(arguments);
            replaceFragment(fragment);
        }
    }

    /**
     * Builds one row per access point straight from the fragment's accessPoints field, so it
     * relies on showWifiList having set that field first.
     */
    private class WifiListAdapter extends BaseAdapter {
        private Context context;

        public WifiListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return accessPoints.nCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.device_soft_ap_step5_show_wifi_list_item, null);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock);
                holder.ssidText = (TextView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text);
                holder.divider = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so the divider's visibility is set both ways every time. Row 0
            // hides it as the top row, while row 1 and later show it.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The lock icon is hidden for open networks
            if (accessPoints.stuInfo[position].nAuthMode == 0 && accessPoints.stuInfo[position].nEncrAlgr == 0) {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }

            try {
                // szSSID is a byte array decoded as UTF-8 and trimmed of its zero padding; if
                // decoding throws, the recycled row keeps whatever SSID text it showed before.
                holder.ssidText.setText(new String(accessPoints.stuInfo[position].szSSID, "UTF-8").trim());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView lockIcon;
            TextView ssidText;
            View divider;
        }
    }

    /**
     * Swaps the given fragment into device_soft_ap_content without adding a back stack entry.
     * commitAllowingStateLoss lets the swap run even after the activity has saved its state, at
     * the cost that the swap can be lost if that state is later restored.
     */
    private void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.device_soft_ap_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Overrides BaseFragment's message handler with no action; this step uses no messages.
     */
    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Status 1 is the only value treated as success: it shows the success toast and moves to step
     * 7 with the same arguments. Any other status shows the failure toast and leaves the list on
     * screen, so another network can be chosen.
     */
    @Override
    public void onConnectResult(int status) {
        dismissProgressDialog();
        if (status == 1) {
            showErrorToastById(R.string.emap_save_success, 20000);
            DeviceSoftAPStep7ConfirmNetFragment fragment = new DeviceSoftAPStep7ConfirmNetFragment();
            fragment.setArguments(arguments);
            replaceFragment(fragment);
        } else {
            showErrorToastById(R.string.emap_save_failed, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that CommonUtils3.isRapidClick flags, so a double tap cannot start two
        // fragment swaps.
        if (CommonUtils3.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.title_right_image:
                if (getActivity() != null) {
                    ((DeviceSoftAPActivity) getActivity()).dismissExitDialog();
                }
                break;
            // Tapping the empty view's text opens step 4 with the current arguments.
            case R.id.device_soft_ap_step5_show_wifi_list_none_text:
                DeviceSoftAPStep4WifiConfigFragment fragment = new DeviceSoftAPStep4WifiConfigFragment();
                fragment.setArguments(arguments);
                replaceFragment(fragment);
                break;
            // Going back first logs out any SDK login the activity holds and resets the stored
            // handle to -1, the value this code checks for "no login". Step 3 therefore starts
            // without a live session.
            case R.id.title_left_image:
                long loginHandle = ((DeviceSoftAPActivity) getActivity()).getLoginHandle();
                if (loginHandle != -1L) {
                    INetSDK.Logout(loginHandle);
                    ((DeviceSoftAPActivity) getActivity()).setLoginHandle(-1L);
                }
                DeviceSoftAPStep3EditInfoFragment fragment2 = new DeviceSoftAPStep3EditInfoFragment();
                fragment2.setArguments(arguments);
                replaceFragment(fragment2);
                break;
            default:
                break;
        }
    }
}
