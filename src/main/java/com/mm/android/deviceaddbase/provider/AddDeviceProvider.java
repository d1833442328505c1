/*
 * Starts the device-add flow by opening AddDeviceActivity with the requested add way in the
 * "addWay" extra. For add way 100 the start first waits on a single camera-permission check
 * through HiPermission, and the activity is opened from both the grant and the deny callback. Any
 * other add way opens it at once.
 */
package com.mm.android.deviceaddbase.provider;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.mm.android.deviceaddbase.view.AddDeviceActivity;
import com.mm.android.router.provider.DeviceAddProvider;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * ARouter registers this provider under this path, so callers look it up through the router
 * instead of naming the class.
 */
@Route(path = "/deviceaddmodule/provider/DeviceAddProvider")
public class AddDeviceProvider implements DeviceAddProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void startAddDevice(final Context context, final int addWay) {

        // Only 100 triggers the camera check, and the activity opens whatever the user answers;
        // onClose and onFinish do nothing.
        if(addWay == 100) {
            HiPermission.create(context).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void onClose() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {
                    // A denial still opens the activity with the same extra as a grant does.
                    Intent intent = new Intent();
                    intent.putExtra("addWay", addWay);
                    intent.setClass(context, AddDeviceActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    Intent intent = new Intent();
                    intent.putExtra("addWay", addWay);
                    intent.setClass(context, AddDeviceActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            // No permission is asked here; the activity starts directly with the add way passed
            // through unchanged.
            Intent intent = new Intent();
            intent.putExtra("addWay", addWay);
            intent.setClass(context, AddDeviceActivity.class);
            context.startActivity(intent);
        }

    }

}
