/*
 * Second step of the soft-AP setup. It shows the phone's current Wi-Fi name, lets the user open
 * the system Wi-Fi settings, and asks the hosting DeviceInitAPActivity to start its search once a
 * network is known. A connectivity receiver registered in onCreate and removed in onDestroy calls
 * onNetworkChanged, which updates the label on the UI thread. updateWifiText sets wifiSsid and the
 * Next button reads it; an empty value blocks moving on.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class DeviceinitAPStep2SetWifiFragment extends BaseFragment implements View.OnClickListener,
        NetworkChangeReceiver.Callback
{
    private NetworkChangeReceiver networkReceiver;

    private TextView currentWifiText;
    
    /**
     * Empty when Wi-Fi is not connected or the SSID is unknown; otherwise the name without quotes.
     */
    private String wifiSsid ;

    private void initViews(View view)
    {
        View v = view.findViewById(R.id.deivce_init_ap_step2_setwifi_title);
        TextView titleText = (TextView) v.findViewById(R.id.title_center);
        titleText.setText(R.string.device_soft_ap_config);
        ImageView leftBtn = (ImageView)v.findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftBtn.setOnClickListener(this);

        View goConfigWifi = view
                .findViewById(R.id.deivce_init_ap_step2_setwifi_go_wifi_config);
        TextView wifiConnectedNextBtn = (TextView) view
                .findViewById(R.id.deivce_init_ap_step2_setwifi_wifi_connected_next);
        goConfigWifi.setOnClickListener(this);
        wifiConnectedNextBtn.setOnClickListener(this);

        currentWifiText = (TextView) view
                .findViewById(R.id.deivce_init_ap_step2_setwifi_current_wifi);
        
        ImageView vto_body_vto_hotspot = (ImageView) view.findViewById(R.id.alarmbox_step2_hotspot);
        // The alarm-box flow keeps the layout's image; other flows swap in a different hotspot
        // picture.
        if(!((DeviceInitAPActivity)getActivity()).isFromAlarmBox())
        {
        	vto_body_vto_hotspot.setImageResource(R.drawable.vto_body_vto_hotspot);
        }
    }

    /**
     * Registers this fragment with the activity as the current fragment and starts listening for
     * CONNECTIVITY_CHANGE. It is paired with the unregister in onDestroy.
     */
    private void registerNetworkReceiver()
    {
        if (getActivity() != null)
        {
            ((DeviceInitAPActivity) getActivity()).setCurrentFragment(this);
        }
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, filter);
        networkReceiver.setListener(this);
    }

    /**
     * commitAllowingStateLoss lets the swap run even after the activity's state has been saved.
     */
    private void replaceFragment(BaseFragment f1)
    {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.device_init_ap_content, f1);
        transaction.commitAllowingStateLoss();
    }

    private void refreshWifi()
    {
        updateWifiText();

    }

    private void updateWifiText()
    {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The "no Wi-Fi" text is shown and no SSID is kept until Wi-Fi is connected.
        if (net.getState() != NetworkInfo.State.CONNECTED)
        {
            wifiSsid = "";
            currentWifiText.setText(getString(R.string.device_soft_ap_current_wifi)
                    + getString(R.string.device_soft_ap_step2_no_wifi_state));
            return;
        }
        WifiManager wifiMgr = (WifiManager) getActivity()
                .getSystemService(Context.WIFI_SERVICE);
        
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        wifiSsid = "";
        // Android returns the SSID wrapped in double quotes, so the quotes are stripped. The
        // "<unknown ssid>" placeholder is then treated the same as no Wi-Fi.
        if(wifiInfo!=null && wifiInfo.getSSID()!=null)
        {
        	wifiSsid = wifiInfo.getSSID().replaceAll("\"", "");
        }
        
        if(wifiSsid.equals("<unknown ssid>"))
        {
        	wifiSsid = "";
        }
        
        if("".equals(wifiSsid))
        {
        	currentWifiText.setText(getString(R.string.device_soft_ap_current_wifi)
        			+ getString(R.string.device_soft_ap_step2_no_wifi_state));        
        }
        else
        {
        	currentWifiText.setText(getString(R.string.device_soft_ap_current_wifi) + wifiSsid);
        }
	}

    @Override
    public void onNetworkChanged()
    {
        // Broadcasts can arrive after the fragment has lost its activity, in which case the update
        // is skipped. The label is changed only on the UI thread.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateWifiText();
                }
            });
        }
    }

    @Override
    public void handleMessage2(Message msg)
    {
    }

    @Override
    public void onClick(View v)
    {
        if(CommonUtils3.isRapidClick())
		{
			return;
		}
        switch (v.getId())
        {
            case R.id.title_left_image:
                replaceFragment(new DeviceInitAPStep1GuideFragment());
                break;
            case R.id.deivce_init_ap_step2_setwifi_go_wifi_config:
                // Opens the system Wi-Fi settings. The label then follows the connectivity
                // broadcasts rather than the result of this request.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 99);
                break;

            case R.id.deivce_init_ap_step2_setwifi_wifi_connected_next:
            	// Moving on requires a known SSID; otherwise a toast asks the user to connect
            	// first.
            	if("".equals(wifiSsid))
            	{
            		showErrorToastById(R.string.device_soft_ap_step2_no_wifi, 0);
            	}
            	else
            	{
            		((DeviceInitAPActivity)getActivity()).startSearch();
            	}
            	break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerNetworkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.device_init_ap_step2_setwifi,
                container, false);
        initViews(v);
        refreshWifi();
        return v;
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the receiver added in onCreate and clears its listener, so a late broadcast
        // does not reach this fragment.
        if (getActivity() != null)
        {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver.setListener(null);
        }
        super.onDestroy();
    }
}
