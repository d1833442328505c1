/*
 * Shows the last smart-config step and, when the start-preview button is tapped, opens the detail
 * screen chosen by the "from" argument, carrying over all of this fragment's arguments. The "cctv"
 * and "door" paths open device detail screens in "add" mode with deviceType 5, and "alarm" opens
 * the alarm box detail with type 5 and action 1, each under its own request code (4, 146 and 8).
 * onCreateView loads the device and flags from the arguments before the button is bound.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class Step3Fragment extends BaseFragment
  implements View.OnClickListener
{
  private Device device;
  private int subscribeType;
  private boolean alarmBoxAlarmEnabled;

  private void openAlarmBoxDetail(int type)
  {
    // Each extra put after putExtras replaces a same-named value copied from the arguments, so
    // "type" here is always 5.
    Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
    intent.putExtras(getArguments());
    intent.putExtra("type", type);
    intent.putExtra("action", 1);
    startActivityForResult(intent, 8);
  }

  private void openDeviceDetail(Intent intent)
  {
    // Setting "type" to "add" after the arguments were copied replaces whatever "type" value the
    // arguments carried.
    intent.putExtra("type", "add");
    intent.setClass(getActivity(), DeviceDetailActivity.class);
    startActivityForResult(intent, 4);
  }

  private void bindViews(View view)
  {
    TextView startPreview = (TextView)view.findViewById(R.id.start_preview);
    startPreview.setOnClickListener(this);
  }

  private void readDeviceArguments()
  {
    Bundle bundle = getArguments();
    if (bundle != null)
    {
      // Bundle.getInt returns 0 when "deviceId" is absent, so the lookup then uses id 0.
      int i = bundle.getInt("deviceId");
      this.subscribeType = bundle.getInt("devSubscribe");
      this.device = DeviceDbManager.getInstance().getDeviceById3(i);
      this.alarmBoxAlarmEnabled = bundle.getBoolean("alarmBoxAlarmEnable");
    }
  }

  @Override
  public void handleMessage2(Message message)
  {
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.start_preview:
      // Any other "from" value, including null, leaves the tap with no effect.
      String str = getArguments().getString("from");
      if ("cctv".equals(str))
      {
        Intent intent = new Intent();
        intent.putExtra("deviceType", 5);
        intent.putExtras(getArguments());
        openDeviceDetail(intent);
        return;
      }
      if ("door".equals(str))
      {
        openDoorDeviceDetail();
        return;
      }
      if ("alarm".equals(str))
        openAlarmBoxDetail(5);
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
    View view = inflater.inflate(R.layout.smartconfig_step3, container, false);
    readDeviceArguments();
    bindViews(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    FragmentActivity activity = getActivity();
    if ((activity != null) && ((activity instanceof SmartConfigActivity)))
    {
      ((SmartConfigActivity)activity).setStep(3);
      ((SmartConfigActivity)activity).setBackEnabled(true);
    }
  }

  /**
   * Copies the arguments first so the following "type" and "deviceType" extras replace any
   * same-named values; the result returns under request code 146.
   */
  public void openDoorDeviceDetail()
  {
    Intent intent = new Intent();
    intent.putExtras(getArguments());
    intent.putExtra("type", "add");
    intent.putExtra("deviceType", 5);
    intent.setClass(getActivity(), DoorDeviceDetailActivity.class);
    startActivityForResult(intent, 146);
  }
}
