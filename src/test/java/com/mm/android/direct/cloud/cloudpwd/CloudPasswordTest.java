package com.mm.android.direct.cloud.cloudpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.control2.PlayControlEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud video password of a cloud camera: the password dialog hands a typed password to the
 * player, and "forgot" resets it through a code sent to the account (EncryptionForgetPwdActivity,
 * then EncryptionConfirmPwdActivity): the cloud and the app keep the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPasswordTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Filled only by onPlayControl, and only after register(this). Any event posted before
     * registration is never counted.
     */
    private final List<PlayControlEvent> toPlayer = new ArrayList<>();

    /**
     * With no thread mode given, EventBus delivers on the posting thread. The event is therefore
     * already in the list when performClick returns, and the size can be asserted straight away.
     */
    @Subscribe
    public void onPlayControl(PlayControlEvent event) {
        toPlayer.add(event);
    }

    /**
     * Alternates real sleeps with PlayTestSupport.idle(100), because the screens' tap guards
     * compare wall-clock time that idling alone does not advance. For example, settle(10) sleeps
     * at least 10 × 55 = 550 ms, which is past the half-second guard. settle(20) also gives server
     * calls their time.
     */
    private static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            try {
                Thread.sleep(55);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of silently shortening the wait.
                throw new AssertionError(e);
            }
            PlayTestSupport.idle(100);
        }
    }

    @Test
    public void passwordIsGivenToThePlayerAndResetByACode() throws Exception {
        CloudServer server = CloudTestSupport.startServer();
        try {
            server.state().registerAccount("ivy@example.com", "pw");
            CloudTestSupport.logIn("ivy@example.com", "pw");
            // The owner is set directly on the server's record, so the device list fetched below
            // includes this camera.
            CloudState.Device camera = server.state().registerDevice("SN-E", "", "IPC", 1);
            camera.owner = "ivy@example.com";
            Context context = CloudTestSupport.context();
            // Blocks for at most 20 seconds on the list task and checks its result value as given.
            // The sync stores SN-E locally, which the dialog and the final DeviceDao check rely
            // on.
            assertEquals(20000, (int) new DeviceListTask(context, "ivy@example.com", "pw", null).execute().get(20, TimeUnit.SECONDS));
            EventBus.getDefault().register(this);

            // as a play page asks for the password of the camera's records
            FragmentActivity host = Pages.build(FragmentActivity.class).setup().get();
            // The "devSN" argument tells the dialog which camera's password it asks for.
            CloudPwdDialogFragment dialog = new CloudPwdDialogFragment();
            Bundle args = new Bundle();
            args.putString("devSN", "SN-E");
            dialog.setArguments(args);
            dialog.show(host.getSupportFragmentManager(), "pwd");
            // Idling runs the fragment transaction, so getView() is non-null below.
            ShadowLooper.idleMainLooper();
            View confirmPassword = dialog.getView().findViewById(R.id.pwd_confirm_btn);
            // The confirm button stays disabled while the field is empty. Typing the text is what
            // lets the click go through.
            assertFalse(confirmPassword.isEnabled());
            ((TextView) dialog.getView().findViewById(R.id.pwd_edit)).setText("Video0000");
            confirmPassword.performClick();
            // Exactly one event: the confirmation, carrying the typed text under "CloudPwd".
            assertEquals(1, toPlayer.size());
            assertEquals(PlayControlEvent.ACTION_CLOUD_PWD_CONFIRM, toPlayer.get(0).getMessage());
            assertEquals("Video0000", toPlayer.get(0).getBundle().getString("CloudPwd"));

            // forgotten: a code to the account's address, then the new password twice
            dialog = new CloudPwdDialogFragment();
            // The same Bundle is reused, so the second dialog asks for the same camera.
            dialog.setArguments(args);
            dialog.show(host.getSupportFragmentManager(), "pwd");
            ShadowLooper.idleMainLooper();
            // the dialog's buttons refuse a second tap within half a second (wall clock)
            settle(10);
            dialog.getView().findViewById(R.id.cloud_pwd_forget).performClick();
            // The dialog starts the code step from the host activity, so the started intent is
            // read from the host's shadow and built into the real activity.
            EncryptionForgetPwdActivity codeStep = Pages.build(EncryptionForgetPwdActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            // The account name is shown masked rather than in full.
            assertEquals("ivy****@example.com", ((TextView) codeStep.findViewById(R.id.account_username)).getText().toString());
            // Tapping the count-down button asks the server to send a code; settle gives the
            // request time to arrive.
            codeStep.findViewById(R.id.register_code_count_down).performClick();
            settle(20);
            ((TextView) codeStep.findViewById(R.id.register_code)).setText(server.state().sentValidCode("ivy@example.com", "CloudStorage"));
            codeStep.findViewById(R.id.register_code_next).performClick();
            settle(20);
            // The password step is started only after the server has accepted the code.
            Intent next = shadowOf(codeStep).getNextStartedActivity();
            EncryptionConfirmPwdActivity passwordStep = Pages.build(EncryptionConfirmPwdActivity.class, next).setup().get();
            ((TextView) passwordStep.findViewById(R.id.et_input_psw)).setText("Video1234");
            ((TextView) passwordStep.findViewById(R.id.et_input_psw_again)).setText("Video1243");
            // The two entries differ in their last two characters, so this tap must give the
            // mismatch toast.
            passwordStep.findViewById(R.id.encryption_confirm).performClick();
            assertEquals(passwordStep.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
            ((TextView) passwordStep.findViewById(R.id.et_input_psw_again)).setText("Video1234");
            passwordStep.findViewById(R.id.encryption_confirm).performClick();
            settle(20);

            assertTrue(passwordStep.isFinishing());
            // The result code is checked as the activity sets it, together with finishing.
            assertEquals(163, shadowOf(passwordStep).getResultCode());
            // The new password must reach both the server's record of the camera and the local
            // device table.
            assertEquals("Video1234", camera.recordKey);
            assertEquals("Video1234", DeviceDao.getInstance(context, "ivy@example.com").getDeviceBySN("SN-E").getCloudFreePwd());
        } finally {
            server.stop();
        }
    }
}
