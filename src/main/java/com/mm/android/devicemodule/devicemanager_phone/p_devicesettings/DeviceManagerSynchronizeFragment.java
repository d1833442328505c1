/*
 * Uploads the devices saved only on the phone to the signed-in cloud account, one at a time on a
 * background thread, and shows a progress percentage while it runs. onCreate collects the devices,
 * onCreateView binds the views, and onViewCreated starts the SyncThread, so the thread always
 * finds the list and the progress text ready. The stop button pauses the thread and asks whether
 * to continue or stop. The thread checks that choice only after the current upload returns. When
 * every device has been tried, a dialog shows the success and failure counts and posts a
 * CompletionEvent when confirmed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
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

public class DeviceManagerSynchronizeFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Filled once in onCreate and then read by the sync thread and by the dialog messages; it is
     * not reloaded while a sync runs.
     */
    private List<Device> devices;
    /**
     * Created in onViewCreated; onClick and onDestroyView call into it, so both rely on the view
     * having been created first.
     */
    private SyncThread syncThread;
    private TextView progressText;
    private View rootLayout;
    /**
     * Written by the sync thread and read on the UI thread for the dialog messages; loadDevices
     * resets both to zero.
     */
    private int successCount, failCount;

    /**
     * Takes devices of types 0, 1 and 2 whose fromCloudLocal is 0; a successful upload sets that
     * flag to 1, so a later sync skips devices already uploaded.
     */
    private void loadDevices() {
        successCount = failCount = 0;
        devices = new ArrayList<>();
        for (Device device : DeviceDbManager.getInstance().getDevicesByType(0))
            if (device.getFromCloudLocal() == 0) devices.add(device);
        for (Device device : DeviceDbManager.getInstance().getDevicesByType(1))
            if (device.getFromCloudLocal() == 0) devices.add(device);
        for (Device device : DeviceDbManager.getInstance().getDevicesByType(2))
            if (device.getFromCloudLocal() == 0) devices.add(device);
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.synchronize_root_layout);
        view.findViewById(R.id.stop_synchronize_btn).setOnClickListener(this);
        progressText = (TextView) view.findViewById(R.id.import_progress);
    }

    /**
     * Hops to the UI thread because the result dialog is requested from the sync thread, and it
     * hides the progress layout so only the dialog is visible.
     */
    private void showSyncDialog(final boolean isStopped) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootLayout.setVisibility(View.GONE);
                String message;
                if (isStopped) {
                    // With 10 devices, 3 successes and 1 failure, this shows 4 handled and 6
                    // remaining.
                    message = String.format(Locale.US, getString(R.string.device_manager_confirm_stop_synchronize),
                            successCount + failCount, devices.size() - successCount - failCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setConfirmButton(R.string.device_manager_continue_synchronize, new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    rootLayout.setVisibility(View.VISIBLE);
                                    // Clearing paused lets the thread leave its wait loop and move
                                    // on to the next device.
                                    syncThread.resumeSync();
                                }
                            })
                            .setCancelButton(R.string.device_manager_stop_synchronize, new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // stopSync also clears paused, so the waiting thread leaves
                                    // its loop, sees stopped and returns without starting the next
                                    // device.
                                    syncThread.stopSync();
                                    EventBus.getDefault().post(new CompletionEvent(""));
                                    dialog.dismiss();
                                    dismiss();
                                }
                            })
                            .show();

                } else {
                    // Shown only after the loop has tried every device, so the two counts add up
                    // to the list size.
                    message = String.format(Locale.US,
                            getString(R.string.device_manager_synchronize_result),
                            successCount, failCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(message)
                            .setConfirmButton(R.string.common_confirm,
                                    new CommonAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            EventBus.getDefault().post(new CompletionEvent(""));
                                            dialog.dismiss();
                                            dismiss();
                                        }
                                    })
                            .show();
                }
            }
        });
    }

    private void startSync() {
        syncThread = new SyncThread();
        syncThread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before the dialog gets its content, which
        // super.onActivityCreated sets, so this call has to stay above it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A ColorDrawable of 0 is fully transparent, and the window is stretched to fill the
        // screen, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stop_synchronize_btn) {
            // Pausing first means the thread stops after the upload in progress, and the counts in
            // the prompt do not change while it is open.
            syncThread.pauseSync();
            showSyncDialog(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        loadDevices();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taps outside the dialog do not close it, so the sync stays on screen while it runs.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.device_module_device_manager_synchronize_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here and not in onCreate, because the thread posts to progressText, which
        // bindViews has just set.
        startSync();
    }

    /**
     * A page closed during the sync ends it after the device being uploaded.
     */
    @Override
    public void onDestroyView() {
        syncThread.stopSync();
        super.onDestroyView();
    }

    private class SyncThread extends Thread {
        private final Object lock = new Object();
        /**
         * Both flags are volatile so values set on the UI thread are seen by the sync thread as it
         * spins and checks them.
         */
        private volatile boolean paused = false;
        private volatile boolean stopped = false;

        public void stopSync() {
            stopped = true;
            paused = false;
        }

        public void pauseSync() {
            paused = true;
        }

        public void resumeSync() {
            paused = false;
        }

        void idle() {
        }

        @Override
        public void run() {
            super.run();
            // With an empty token run returns at once: nothing is uploaded, no dialog is shown and
            // the page is not dismissed.
            if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
                if (null != devices && devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        // Each request pairs the account with the device's connection, login and
                        // channel fields, plus fixed trailing values 0, "" and "".
                        CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo(ProviderLocator.getAccountProvider().getAccount(), devices.get(i).getDeviceType(), devices.get(i).getType(), devices.get(i).getIp(),
                                devices.get(i).getPort(), devices.get(i).getUserName(), devices.get(i).getPassWord(), devices.get(i).getDeviceName(),
                                devices.get(i).getChannelCount(), devices.get(i).getPreviewType(), devices.get(i).getPlaybackType(), 0, "", "");
                        // The door fields are filled only for type 1 entries that really are
                        // DoorDevice objects; a soundOnly of 0 becomes "false" and any other value
                        // "true".
                        if (devices.get(i).getType() == 1 && devices.get(i) instanceof DoorDevice) {
                            cloudDeviceInfo.setSoundOnly(((DoorDevice)devices.get(i)).getSoundOnly() == 0 ? "false" : "true");
                            cloudDeviceInfo.setRoomNo(((DoorDevice)devices.get(i)).getmRoomNo());
                            cloudDeviceInfo.setShowRoomNo(((DoorDevice)devices.get(i)).getmShowRoomNo());
                        }
                        try {
                            boolean result = ProviderLocator.getSaasProvider().addDevice(cloudDeviceInfo, 15000);
                            LogHelper.d("blue", "device i = " + i + "result = " + result, null);
                            if (result) {
                                successCount++;
                                // The flag is saved to the database right away, so devices that
                                // succeeded are not sent again if the sync stops early.
                                Device device = devices.get(i);
                                device.setFromCloudLocal(1);
                                DeviceDbManager.getInstance().updateDeviceFull(device);
                            } else {
                                failCount++;
                            }
                            // Integer division truncates: with 7 devices, the third (i = 2) gives
                            // 300 / 7 = 42 percent.
                            final int progress = (i + 1) * 100 / devices.size();
                            // Posted through the view, which stays usable when the page has
                            // closed meanwhile.
                            progressText.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressText.setText(progressText.getContext().getString(R.string.device_manager_synchronize_progress) + progress + "%...");
                                }
                            });
                        } catch (BusinessException e) {
                            e.printStackTrace();
                            failCount++;
                        }
                        // Spin until the user chooses to continue
                        while (paused) idle();
                        // Stop is checked only between devices, and after a stop no result dialog
                        // is shown.
                        if (stopped) return;
                    }
                    showSyncDialog(false);
                } else {
                    LogHelper.d("blue", "no device", null);
                    // With no local devices the page closes without a dialog and without posting a
                    // CompletionEvent.
                    dismiss();
                }
            }
        }
    }
}
