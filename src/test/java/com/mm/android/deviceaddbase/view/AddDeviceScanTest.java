/*
 * Drives the scan-to-add flow of AddDeviceActivity under Robolectric. scanWizard starts the wizard
 * through AddDeviceProvider with way 100 from a bare activity, and step returns the page shown in
 * the wizard's frame once the main looper is idle. Decoded text is fed straight to
 * AddScanFragment.onDecodeResult, and the tests check the page that follows. A label leads to the
 * locked serial number page, other text keeps the scan page and shows a toast, and a card goes to
 * its import page or shows a toast if its list cannot be read. Other tests cover the flashlight
 * toggle and typing the number by hand.
 */
package com.mm.android.deviceaddbase.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.provider.AddDeviceProvider;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.direct.gdmssphone.Pages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device by scanning its label: the add way the device manager's "Scan QR code" opens
 * (AddDeviceProvider, way 100), up to the serial number page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDeviceScanTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The started intent is checked before it is built, so a wrong target fails here rather than
     * at a later cast.
     */
    private AddDeviceActivity scanWizard() {
        // the device list passes its activity
        Activity list = Pages.build(Activity.class).setup().get();
        new AddDeviceProvider().startAddDevice(list, 100);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), started.getComponent().getClassName());
        AddDeviceActivity wizard = Pages.build(AddDeviceActivity.class, started).setup().get();
        // Idling lets the wizard's first fragment transaction commit before the caller looks for
        // the scan page.
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    private static Fragment step(AddDeviceActivity wizard) {
        // Fragment transactions run on the main looper, so without this idle findFragmentById
        // could still return the previous page.
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    @Test
    public void aScannedLabelOpensTheSerialNumberPageWithItsNumberLocked() {
        AddDeviceActivity wizard = scanWizard();
        Fragment scan = step(wizard);
        assertTrue(String.valueOf(scan), scan instanceof AddScanFragment);
        // The add mode equals the way 100 that scanWizard passed to startAddDevice.
        assertEquals(100, DeviceAddManager.getAddDeviceInfo().getAddMode());

        ((AddScanFragment) scan).onDecodeResult("{SN:4g01a2b3c4,DT:IPC-HFW1230S}", null, 0, 0);
        Fragment edit = step(wizard);
        assertTrue(String.valueOf(edit), edit instanceof AddEditFragment);
        EditText sn = (EditText) edit.getView().findViewById(R.id.enter_code);
        assertEquals("4G01A2B3C4", sn.getText().toString());
        assertFalse(sn.isEnabled());
        assertEquals("IPC-HFW1230S", DeviceAddManager.getAddDeviceInfo().getDeviceType());
    }

    @Test
    public void aCodeThatIsNoLabelIsRefusedAndScanningGoesOn() {
        AddDeviceActivity wizard = scanWizard();
        AddScanFragment scan = (AddScanFragment) step(wizard);

        // Text that is not a label leaves the wizard on the scan page, so scanning can go on, and
        // the not-a-device toast is shown.
        scan.onDecodeResult("https://example.invalid/not a device", null, 0, 0);
        assertTrue(step(wizard) instanceof AddScanFragment);
        assertEquals(wizard.getString(R.string.device_add_qrcode_not_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPasswordProtectedDeviceCardGoesToTheCardImport() {
        AddDeviceActivity wizard = scanWizard();
        AddScanFragment scan = (AddScanFragment) step(wizard);

        // Card text starting with "DMSS:" that carries a further field after the second leads to
        // ImportQRCodeDePwdFragment.
        scan.onDecodeResult("DMSS:5F4DCC3B5AA765D61D8327DEB882CF99:eJyLjgUAARUAuQ==", null, 0, 0);
        assertTrue(String.valueOf(step(wizard)), step(wizard) instanceof ImportQRCodeDePwdFragment);
    }

    @Test
    public void aDeviceCardWhoseListCannotBeReadIsNotReportedImported() {
        AddDeviceActivity wizard = scanWizard();
        ((AddScanFragment) step(wizard)).onDecodeResult("DMSS:5F4DCC3B5AA765D61D8327DEB882CF99", null, 0, 0);
        Fragment card = step(wizard);
        ((EditText) card.getView().findViewById(R.id.password_new_text)).setText("password");
        card.getView().findViewById(R.id.title_right_text).performClick();
        assertEquals(wizard.getString(R.string.dev_qrcode_wrong_list), ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void theFlashlightButtonSwitchesTheLightOnAndOff() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing before the page is built, so the scan view finds a
        // camera to open.
        ShadowCamera.addCameraInfo(0, back);
        View page = step(scanWizard()).getView();
        // The Camera is read from the scan view's private "camera" field, so its parameters can
        // show the flash mode that the button set.
        Camera camera = ReflectionHelpers.getField(page.findViewById(R.id.dh_scanview), "camera");

        // The first click sets torch mode and the second sets it back to off, so the button
        // toggles rather than only turning the light on.
        page.findViewById(R.id.scan_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        page.findViewById(R.id.scan_flashlight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void typingTheNumberInsteadLeavesItEditable() {
        AddDeviceActivity wizard = scanWizard();
        // Choosing to type the number skips the scan. Unlike the scanned case, the field stays
        // enabled and the add info marks the serial as editable.
        step(wizard).getView().findViewById(R.id.input_sn_btn).performClick();
        Fragment edit = step(wizard);
        assertTrue(String.valueOf(edit), edit instanceof AddEditFragment);
        assertTrue(edit.getView().findViewById(R.id.enter_code).isEnabled());
        assertTrue(DeviceAddManager.getAddDeviceInfo().isSnEditable());
    }
}
