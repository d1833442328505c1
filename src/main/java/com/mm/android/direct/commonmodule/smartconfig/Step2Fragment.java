/*
 * Runs the second smart-config step: it sends the Wi-Fi SSID, password and device serial number to
 * a device over two channels, and waits for that device to show up in a network search.
 * startSmartConfig builds the packet, starts both senders and posts run, which restarts the
 * INetSDK search every 5 ticks. invoke matches the serial and sends message 1, which leads to
 * Step3Fragment. After 60 ticks, message 2 shows the error layout. stopSearch ends every channel
 * and is called on success, on error and in onDestroy.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.lc.smartConfig.LinkIPC;
import com.mm.android.lc.smartConfig.SmartConfigSender;
import com.mm.logic.utility.BitMaskUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Step2Fragment extends BaseFragment
  implements View.OnClickListener, CB_fSearchDevicesCB, SmartConfigActivity.KeyDownListener, Runnable
{
  /**
   * Read from the fragment arguments in readArguments; devSN is compared with each found device's
   * serial in invoke.
   */
  private String ssid;
  private String ssidPassword;
  private String devSN;
  /**
   * Maps a scan result's capabilities string to a numeric security code, or 255 when the string is
   * null, empty or unmatched. For "[WPA2-PSK-CCMP][ESS]" the WPA2 branch tries four patterns that
   * miss, then matches WPA2-PSK-CCMP and returns 12. Once "WPA2" is present the WPA branch is
   * never tried, so an unmatched WPA2 string stays 255.
   */
  private int parseSecurityType(String capabilities)
  {
    int i = 255;
    if ((capabilities != null) && (capabilities.length() > 0))
    {
      String str = capabilities.toUpperCase(Locale.US);
      if (str.indexOf("WPA2") != -1)
      {
        if (str.indexOf("WPA2-PSK-TKIP") != -1)
        {
          i = 6;
        }
        else if (str.indexOf("WPA2-PSK-AES") != -1)
        {
          i = 7;
        }
        else if (str.indexOf("WPA2-TKIP") != -1)
        {
          i = 10;
        }
        else if (str.indexOf("WPA2-AES") != -1)
        {
          i = 11;
        }
        else if (str.indexOf("WPA2-PSK-CCMP") != -1)
        {
          i = 12;
        }
      }
      else if (str.indexOf("WPA") != -1)
      {
        if (str.indexOf("WPA-PSK-TKIP") != -1)
        {
          i = 4;
        }
        else if (str.indexOf("WPA-PSK-CCMP") != -1)
        {
          i = 5;
        }
        else if (str.indexOf("WPA-TKIP") != -1)
        {
          i = 8;
        }
        else if (str.indexOf("WPA-CCMP") != -1)
        {
          i = 9;
        }
      }
      else if (str.indexOf("WEP") != -1)
      {
        // The patterns are upper case because they are matched against the upper-cased string.
        if (str.indexOf("WEP_OPEN") != -1)
        {
          i = 2;
        }
        else if (str.indexOf("WEP_SHARED") != -1)
        {
          i = 3;
        }
      }
    }
    return i;
  }

  private void readArguments()
  {
    Bundle bundle = getArguments();
    if (bundle != null)
    {
      this.ssid = bundle.getString("ssid");
      this.ssidPassword = bundle.getString("ssidPassword");
      this.devSN = bundle.getString("devSN");
    }
    // Both senders are recreated each time the view is created, so stopSearch always has objects
    // to stop.
    this.linkIpc = new LinkIPC();
    this.smartConfigSender = new SmartConfigSender();
  }

  private void replaceFragment(Fragment fragment)
  {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_comment, fragment);
    // commitAllowingStateLoss lets the switch to step 3 go through even if the activity has
    // already saved its state.
    transaction.commitAllowingStateLoss();
  }

  private void bindViews(View view)
  {
    this.configLayout = view.findViewById(R.id.config_layout);
    this.errorLayout = view.findViewById(R.id.error_layout);
    this.retryButton = ((TextView)view.findViewById(R.id.retry));
    this.restartButton = ((TextView)view.findViewById(R.id.restart));
    this.loadingImage = ((ImageView)view.findViewById(R.id.loading_image));
    this.retryButton.setOnClickListener(this);
    this.restartButton.setOnClickListener(this);
    if (getArguments().getInt("type") == 2)
    {
    }
  }

  private void stopSearch()
  {
    // The image's tag holds the tick counter for run; resetting it to 0 makes a later start count
    // from zero again.
    this.loadingImage.setTag(Integer.valueOf(0));
    this.smartConfigSender.stop();
    this.linkIpc.native_multi_stop();
    // Setting deviceFound here also turns it true on timeout or destroy, which changes what
    // onKeyDown reports.
    this.deviceFound = true;
    this.handler.removeCallbacks(this);
    // A handle of 0 means no search is running.
    if (this.searchHandle != 0L)
    {
      INetSDK.StopSearchDevices(this.searchHandle);
      this.searchHandle = 0L;
    }
  }

  @Override
  public void handleMessage2(Message message)
  {
  }

  @Override
  public void invoke(DEVICE_NET_INFO_EX deviceInfo)
  {
    // Invoked for each device the INetSDK search reports; a null serial string never equals devSN.
    String str = BitMaskUtils.byteArrayToString(deviceInfo.szSerialNo);
    if (str != null)
      Log.d("DEVICE_NET_INFO_EX", "sn: " + str);
    if (this.devSN.equals(str))
    {
      this.deviceFound = true;
      // Work is handed to the handler instead of touching views in this callback.
      this.handler.obtainMessage(1).sendToTarget();
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.retry:
      retrySmartConfig();
      break;
    case R.id.restart:
      goBack();
      break;
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.smartconfig_step2, container, false);
    readArguments();
    bindViews(view);
    return view;
  }

  @Override
  public void onDestroy()
  {
    stopSearch();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // False while a smart-config attempt runs; true once the device is found or stopSearch has
    // run.
    return this.deviceFound;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    FragmentActivity activity = getActivity();
    if ((activity != null) && ((activity instanceof SmartConfigActivity)))
    {
      ((SmartConfigActivity)activity).setStep(2);
      ((SmartConfigActivity)activity).setBackEnabled(false);
    }
    AnimationDrawable animation = (AnimationDrawable)this.loadingImage.getBackground();
    // Stopping first makes start restart the frame animation, because start does nothing on an
    // animation that is already running.
    animation.stop();
    animation.start();
    startSmartConfig();
  }

  // Ticks once a second: restarts the device search every 5 ticks and gives up after 60.
  @Override
  public void run()
  {
    int i = 0;
    if (this.loadingImage.getTag() != null)
      i = ((Integer)this.loadingImage.getTag()).intValue();
    // On ticks 0, 5, 10 and so on, any running search is stopped and a new one is started with
    // this fragment as the callback.
    if (i % 5 == 0)
    {
      if (this.searchHandle != 0L)
      {
        INetSDK.StopSearchDevices(this.searchHandle);
        this.searchHandle = 0L;
      }
      this.searchHandle = INetSDK.StartSearchDevices(this);
    }
    // The timeout check comes after the search restart, so tick 60 restarts the search once more
    // before message 2 ends the attempt.
    if (i == 60)
    {
      this.handler.obtainMessage(2).sendToTarget();
      return;
    }
    this.loadingImage.setTag(Integer.valueOf(i + 1));
    this.handler.postDelayed(this, 1000L);
  }

  private void startSmartConfig()
  {
    // Cleared so that onKeyDown reports an attempt in progress until the device is found or the
    // search stops.
    this.deviceFound = false;
    WifiManager wifiManager = (WifiManager)getActivity().getSystemService("wifi");
    ScanResult matchedResult = null;
    if (wifiManager != null)
    {
      WifiInfo connectionInfo = wifiManager.getConnectionInfo();
      // getSSID may wrap the name in quotes, so they are stripped before comparing. The scan
      // lookup only runs when the phone is connected to the target SSID.
      if ((connectionInfo != null) && (connectionInfo.getSSID() != null) && (connectionInfo.getSSID().replaceAll("\"", "").equals(this.ssid)))
      {
        List scanResults = wifiManager.getScanResults();
        if (scanResults != null)
        {
          Iterator iterator = scanResults.iterator();
          while (iterator.hasNext())
          {
            ScanResult scanResult = (ScanResult)iterator.next();
            if (scanResult.SSID.replaceAll("\"", "").equals(this.ssid))
            {
              matchedResult = scanResult;
              break;
            }
          }
        }
      }
    }
    String capabilities = "";
    int type = 0;
    // With no matching scan result, the security byte is 0 and capabilities is empty. An unmatched
    // string yields 255, which is stored as the byte 0xFF.
    if (matchedResult != null)
    {
      type = parseSecurityType(matchedResult.capabilities);
      capabilities = matchedResult.capabilities;
    }
    byte ssidLength = 0;
    byte passwordLength = 0;
    byte snLength = 0;
    byte[] passwordBytes = new byte[0];
    byte[] snBytes = new byte[0];
    byte[] ssidBytes = new byte[0];
    try
    {
      ssidLength = (byte)this.ssid.getBytes("UTF-8").length;
      ssidBytes = this.ssid.getBytes("UTF-8");
      // An empty or null password is sent as a zero length with no bytes after it.
      passwordLength = (byte)(TextUtils.isEmpty(this.ssidPassword) ? 0 : this.ssidPassword.getBytes("UTF-8").length);
      if (TextUtils.isEmpty(this.ssidPassword))
        passwordBytes = null;
      else
        passwordBytes = this.ssidPassword.getBytes("UTF-8");
      snLength = (byte)this.devSN.getBytes("UTF-8").length;
      snBytes = this.devSN.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 is always supported on the Java platform, so this branch does not run in practice.
      e.printStackTrace();
    }
    // Packet: marker, security type, then length-prefixed SSID, password and serial number.
    ByteBuffer buffer = ByteBuffer.allocate(255);
    // The five header and length bytes leave 250 bytes of the 255-byte buffer for the three
    // fields. For example, SSID "Home" (4), password "abc12345" (8) and a 10-byte serial give a
    // 27-byte packet.
    byte securityType = (byte)type;
    buffer.put((byte)16);
    buffer.put(securityType);
    buffer.put(ssidLength);
    buffer.put(ssidBytes);
    buffer.put(passwordLength);
    if (passwordBytes != null)
      buffer.put(passwordBytes);
    buffer.put(snLength);
    buffer.put(snBytes);
    // flip sets the limit to the bytes written, so packet holds exactly the encoded length.
    buffer.flip();
    byte[] packet = new byte[buffer.limit()];
    buffer.get(packet);
    // Posting run first starts the tick loop and the device search alongside both senders.
    this.handler.post(this);
    this.smartConfigSender.start(this.ssid, this.ssidPassword, capabilities, this.devSN, getActivity(), this.handler);
    this.linkIpc.native_multi_start(packet);
  }

  private void retrySmartConfig()
  {
    FragmentActivity activity = getActivity();
    if ((activity != null) && ((activity instanceof SmartConfigActivity)))
      ((SmartConfigActivity)activity).setBackEnabled(false);
    this.configLayout.setVisibility(View.VISIBLE);
    this.errorLayout.setVisibility(View.GONE);
    startSmartConfig();
  }

  private void goBack()
  {
    // Restart leaves this step by popping the back stack.
    getFragmentManager().popBackStack();
  }

  private void showErrorLayout()
  {
    FragmentActivity activity = getActivity();
    if ((activity != null) && ((activity instanceof SmartConfigActivity)))
      ((SmartConfigActivity)activity).setBackEnabled(true);
    stopSearch();
    this.configLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
  }

  private SmartConfigSender smartConfigSender;
  private LinkIPC linkIpc;
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      // Messages that arrive while the fragment is not visible are dropped, so a late result
      // cannot replace or change a fragment that is no longer shown.
      if (Step2Fragment.this.isVisible())
      {
        switch (message.what)
        {
        case 1:
          Step2Fragment.this.stopSearch();
          Step3Fragment step3Fragment = new Step3Fragment();
          // Step 3 gets the same arguments bundle, including ssid, ssidPassword and devSN.
          step3Fragment.setArguments(Step2Fragment.this.getArguments());
          Step2Fragment.this.replaceFragment(step3Fragment);
          break;
        case 2:
          Step2Fragment.this.showErrorLayout();
          break;
        default:
          break;
        }
      }
    }
  };
  private ImageView loadingImage;
  private boolean deviceFound = false;
  private TextView retryButton;
  private TextView restartButton;
  private View errorLayout;
  private View configLayout;
  private long searchHandle = 0L;
}
