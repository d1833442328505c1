/*
 * Uploads the device records whose getFromCloudLocal() is 0 to the signed-in cloud account, one at
 * a time on a background thread, while a full-screen dialog shows the progress. onCreate collects
 * the devices, onCreateView binds the views, and onViewCreated starts SyncWorker, which walks the
 * shared devices list and bumps successCount and failCount. The stop button pauses the worker and
 * asks the user whether to continue or stop. A finished run shows a summary instead. Both the stop
 * and summary exits post a CompletionEvent and dismiss the fragment.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.CompletionEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerSynchronizeFragment extends DialogFragment
    implements View.OnClickListener {

  private TextView progressText;
  private List<Device> devices;
  private SyncWorker syncWorker;
  private View rootLayout;
  /**
   * Written only by the worker thread and read on the UI thread when a result message is built;
   * together with failCount it gives the number of devices already handled.
   */
  private int successCount;
  /**
   * Counts both uploads the cloud rejected and uploads that threw BusinessException.
   */
  private int failCount;

  /**
   * Resets both counters and rebuilds the list in the order type 0, type 1, type 2, keeping only
   * records whose flag is 0; devicesToSync is the same list object as devices, so the adds land in
   * the field.
   */
  private void loadDevices() {
    successCount = 0;
    failCount = 0;
    devices = new ArrayList<>();
    List<Device> devicesToSync = devices;
    List<Device> ipDevices = DeviceDbManager.getInstance().getDevicesByType(0);
    for (Device d : ipDevices) {
      if (d.getFromCloudLocal() == 0) {
        devicesToSync.add(d);
      }
    }
    List<Device> doorDevices = DeviceDbManager.getInstance().getDevicesByType(1);
    for (Device d : doorDevices) {
      if (d.getFromCloudLocal() == 0) {
        devicesToSync.add(d);
      }
    }
    List<Device> encoderDevices = DeviceDbManager.getInstance().getDevicesByType(2);
    for (Device d : encoderDevices) {
      if (d.getFromCloudLocal() == 0) {
        devicesToSync.add(d);
      }
    }
  }

  private void initViews(View view) {
    rootLayout = view.findViewById(R.id.synchronize_root_layout);

    View cancelBtn = view.findViewById(R.id.stop_synchronize_btn);
    cancelBtn.setOnClickListener(this);

    progressText = (TextView) view.findViewById(R.id.import_progress);
  }

  /**
   * The worker thread calls this, so the dialogs are built on the UI thread; rootLayout is hidden
   * first so the alert is the only thing visible.
   */
  private void showSyncResult(final boolean stopping) {
    getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        rootLayout.setVisibility(View.GONE);
        if (stopping) {
          // Shows handled and remaining counts, e.g. 10 devices with 3 successes and 1 failure
          // gives 4 handled and 6 left.
          String message = String.format(Locale.US,
              getString(R.string.device_manager_confirm_stop_synchronize),
              successCount + failCount, devices.size() - successCount - failCount);
          new CommonAlertDialog.Builder(getActivity()).setMessage(message)
              .setConfirmButton(R.string.device_manager_continue_synchronize,
                  new OnButtonClickListener() {
                    @Override public void onClick(CommonAlertDialog alertDialog, int which) {
                      alertDialog.dismiss();
                      rootLayout.setVisibility(View.VISIBLE);
                      // Clears only the pause flag, so the worker leaves its wait loop and carries
                      // on with the next device.
                      syncWorker.resumeSync();
                    }
                  }).setCancelButton(R.string.device_manager_stop_synchronize,
              new OnButtonClickListener() {
                @Override public void onClick(CommonAlertDialog alertDialog, int which) {
                  // stopSync also clears paused, so a worker waiting in its pause loop gets out
                  // and then returns on the stopped check.
                  syncWorker.stopSync();
                  EventBus.getDefault().post(new CompletionEvent(""));
                  alertDialog.dismiss();
                  dismiss();
                }
              }).show();
        } else {
          String message = String.format(Locale.US,
              getString(R.string.device_manager_synchronize_result), successCount, failCount);
          new CommonAlertDialog.Builder(getActivity()).setMessage(message)
              .setConfirmButton(R.string.common_confirm, new OnButtonClickListener() {
                @Override public void onClick(CommonAlertDialog alertDialog, int which) {
                  EventBus.getDefault().post(new CompletionEvent(""));
                  alertDialog.dismiss();
                  dismiss();
                }
              }).show();
        }
      }
    });
  }

  /**
   * Must run after loadDevices and initViews, because the worker reads devices and posts to
   * progressText.
   */
  private void startSync() {
    syncWorker = new SyncWorker();
    syncWorker.start();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    // A window feature has to be requested before super.onActivityCreated puts the content view
    // into the dialog; Android throws if it comes afterwards.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    super.onActivityCreated(savedInstanceState);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.stop_synchronize_btn:
        // The worker only checks the flag after it finishes the current upload, so that upload
        // still completes and is counted.
        syncWorker.pause();
        showSyncResult(true);
        break;
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, 0);
    loadDevices();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Keeps a stray touch from cancelling the dialog while uploads are running.
    getDialog().setCanceledOnTouchOutside(false);
    View view = inflater.inflate(R.layout.device_manager_synchronize_layout, null);
    initViews(view);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    startSync();
  }

  /** A page closed during the sync ends it after the device being uploaded. */
  @Override public void onDestroyView() {
    // syncWorker is created in onViewCreated, so it exists by the time the view is destroyed.
    syncWorker.stopSync();
    super.onDestroyView();
  }

  /**
   * Controlled from the UI thread only through the two volatile flags; pause and stop are both
   * checked after each device rather than in the middle of an upload.
   */
  private class SyncWorker extends Thread {
    private final Object lock = new Object();
    /**
     * Written on the UI thread and read by the worker, so volatile.
     */
    private volatile boolean paused = false;
    private volatile boolean stopped = false;

    public void stopSync() {
      stopped = true;
      paused = false;
    }

    public void pause() {
      paused = true;
    }

    public void resumeSync() {
      paused = false;
    }

    // Called repeatedly while the worker is paused.
    void waitStep() {
    }

    @Override public void run() {
      super.run();
      // Uploads happen only when the account has a non-empty token.
      if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
        if (devices != null && devices.size() > 0) {
          for (int i = 0; i < devices.size(); i++) {
            // Every field is copied from the stored device plus the account's user id, and the
            // last three arguments are fixed.
            CloudDeviceInfo deviceInfo = new CloudDeviceInfo(
                ProviderLocator.getAccountProvider().getUserId(), devices.get(i).getDeviceType(),
                devices.get(i).getType(), devices.get(i).getIp(), devices.get(i).getPort(),
                devices.get(i).getUserName(), devices.get(i).getPassWord(),
                devices.get(i).getDeviceName(), devices.get(i).getChannelCount(),
                devices.get(i).getPreviewType(), devices.get(i).getPlaybackType(), 0, "", "");
            // Door fields are added only for type 1 records that really are DoorDevice instances;
            // soundOnly 0 becomes "false" and any other value "true".
            if (devices.get(i).getType() == 1 && devices.get(i) instanceof DoorDevice) {
              deviceInfo.setSoundOnly(
                  ((DoorDevice) devices.get(i)).getSoundOnly() == 0 ? "false" : "true");
              deviceInfo.setRoomNo(((DoorDevice) devices.get(i)).getmRoomNo());
              deviceInfo.setShowRoomNo(((DoorDevice) devices.get(i)).getmShowRoomNo());
            }
            try {
              // Blocks this worker thread until the call returns, with 15 * 1000 passed as the
              // second argument.
              boolean result =
                  ProviderLocator.getSaasProvider().addDevice(deviceInfo, 15 * 1000);
              LogHelper.d("blue", "device i = " + i + "result = " + result, null);
              if (result) {
                successCount++;
                Device device = devices.get(i);
                // Setting the flag to 1 and saving keeps this device out of the next loadDevices,
                // which picks only flag 0.
                device.setFromCloudLocal(1);
                DeviceDbManager.getInstance().updateDeviceFull(device);
              } else {
                failCount++;
              }
              // Multiplying before dividing keeps integer precision, e.g. the 2nd of 3 devices
              // gives 200 / 3 = 66.
              final int progress = (i + 1) * 100 / devices.size();
              // Posted through the view, which stays usable when the page has closed meanwhile.
              progressText.post(new Runnable() {
                @Override public void run() {
                  progressText.setText(progressText.getContext()
                      .getString(R.string.device_manager_synchronize_progress) + progress + "%...");
                }
              });
            } catch (BusinessException e) {
              e.printStackTrace();
              // A thrown upload counts as a failure but skips the progress update for that device.
              ++ failCount;
            }
            // The pause is honoured between devices, after the current device has been counted.
            while (paused) {
              waitStep();
            }
            // Checked after the pause loop, so choosing stop while paused ends the run here
            // without the summary dialog.
            if (stopped) {
              return;
            }
          }
          // Reached only when every device has been tried; it shows the success and failure
          // totals.
          showSyncResult(false);
        } else {
          LogHelper.d("blue", "no device", null);
          // With an empty list there is nothing to upload, so the dialog closes straight away.
          dismiss();
        }
      }
    }
  }
}
