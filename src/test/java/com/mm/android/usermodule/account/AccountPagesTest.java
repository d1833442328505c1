/*
 * Drives the account screens of a logged-in user with Robolectric against a cloud server started
 * for each test. setUp registers one account, logs it in through the account provider, and waits
 * on the main looper for the answer; tearDown stops the server. waitUntil is the shared polling
 * loop: it idles the main looper until a condition holds or 15 seconds pass. started, step,
 * enterAccount and enterCode build on it to follow a launched activity and fill the top step of
 * UserChangeActivity, taking each verification code from the server's state. Each test checks both
 * the screen outcome and what the server stored.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cloud.CloudTestSupport;
import com.cloud.standin.CloudServer;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account pages of a logged-in cloud account (the cloud stand-in): the nickname, the e-mail
 * changed by verification codes, the export of the account's data and the cancellation of the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The account every test works on: setUp registers and logs it in, and the tests look it up in
     * the server's state or send codes to it.
     */
    private static final String ME = "nora@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        // Registered with the same encoded password the login below sends, so the login matches
        // the stored account.
        server.state().registerAccount(ME, StringUtils2.encodePassword("abcd1234"));
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(ME);
        info.setPassword(StringUtils2.encodePassword("abcd1234"));
        // Message.obtain(msg) stores a copy, because the looper recycles each message once
        // handleMessage returns.
        final List<Message> answers = new ArrayList<>();
        // The handler runs on the main looper, so answers are only delivered while waitUntil idles
        // that looper.
        ProviderLocator.getAccountProvider().loginAccount(info, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        waitUntil(() -> !answers.isEmpty());
        // Setup fails unless the first answer carries what 1, so no test runs against an account
        // that did not log in.
        assertEquals(1, answers.get(0).what);
        PlayTestSupport.freshTaps();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A single-method interface, so lambdas and method references such as page::isFinishing can be
     * passed to waitUntil.
     */
    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (the cloud answers on other threads). */
    private static void waitUntil(Condition condition) {
        // The loop ends when the condition holds or this 15-second deadline passes, whichever
        // comes first.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread, and yielding gives the server and
            // worker threads time to answer.
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.holds());
    }

    private static Intent started(Activity from) {
        // A one-element array lets the lambda keep what it found, since a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is kept in the
        // array once found; the short-circuit then skips polling again.
        waitUntil(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The view of the step on top of UserChangeActivity's container. */
    private static View step(FragmentActivity change) {
        // The last fragment in the manager's list is taken as the current step; an empty list
        // would throw here.
        List<Fragment> steps = change.getSupportFragmentManager().getFragments();
        return steps.get(steps.size() - 1).getView();
    }

    /** Types the code that the cloud sent to account for usage, and submits it. */
    private void enterCode(FragmentActivity change, String account, String usage) {
        // After a submit, the next step may not be attached yet, so this waits until its input
        // field exists before reading the view again.
        waitUntil(() -> step(change).findViewById(R.id.input_view) != null);
        View step = step(change);
        ((TextView) step.findViewById(R.id.input_view)).setText(server.state().sentValidCode(account, usage));
        step.findViewById(R.id.submit_button).performClick();
    }

    /** Types an account in the account step and submits it. */
    private static void enterAccount(FragmentActivity change, String account) {
        // Does not wait: callers must already be on the account step, because a missing field
        // would throw.
        View step = step(change);
        ((TextView) step.findViewById(R.id.account_username)).setText(account);
        step.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void nicknameIsSavedAsTyped() {
        Intent intent = new Intent().putExtra("USER_INFO", ProviderLocator.getAccountProvider().getUserInfo());
        AccountNickNameActivity page = Pages.build(AccountNickNameActivity.class,
                intent.setClass(CloudTestSupport.context(), AccountNickNameActivity.class)).setup().get();
        TextView name = (TextView) page.findViewById(R.id.acc_modify_nickname_confirm);
        // the field takes only the characters a nickname may hold: a space is dropped as typed
        name.setText("Nora Lee");
        // Typing two words with a space between them leaves them joined, since the field drops the
        // space.
        assertEquals("NoraLee", name.getText().toString());
        name.setText("Nora_Lee-2");
        // Title action 2 submits the nickname, and the page finishes once the save completes.
        page.onCommonTitleClick(2);
        waitUntil(page::isFinishing);

        // The nickname must reach three places: the server's account, the page's result intent and
        // the provider's cached user info.
        assertEquals("Nora_Lee-2", server.state().account(ME).nickname);
        assertEquals("Nora_Lee-2", shadowOf(page).getResultIntent().getStringExtra("USER_MODULE_NICK_NAME"));
        assertEquals("Nora_Lee-2", ProviderLocator.getAccountProvider().getUserInfo().getNickName());
    }

    @Test
    public void emailIsChangedByTheCodesOfBothAddresses() {
        AccountInfoActivity page = Pages.build(AccountInfoActivity.class).setup().get();
        TextView row = (TextView) page.findViewById(R.id.tv_bind_email);
        assertEquals(page.getString(R.string.user_account_info_change), row.getText().toString());
        row.performClick();
        // Idling lets the confirmation dialog fragment appear before its right button is pressed
        // below.
        ShadowLooper.idleMainLooper();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).getDialog().findViewById(R.id.tv_right_btn).performClick();
            }
        }
        // Robolectric does not launch the activity itself, so the captured intent is used to build
        // UserChangeActivity.
        Intent startChange = started(page);
        UserChangeActivity change = Pages.build(UserChangeActivity.class, startChange).setup().get();

        // The first code goes to the current address and proves that the user owns it before a new
        // address is asked for.
        enterCode(change, ME, "ChangeAccount");
        waitUntil(() -> step(change).findViewById(R.id.account_username) != null);
        // the same address again is refused on the screen
        enterAccount(change, ME);
        // The list still holds only two fragments, so submitting the current address again pushed
        // no code step.
        assertEquals(1, change.getSupportFragmentManager().getFragments().size() - 1);
        enterAccount(change, "nora.lee@example.com");
        // The second code is sent to the new address with the same usage, and accepting it binds
        // that address.
        enterCode(change, "nora.lee@example.com", "ChangeAccount");
        waitUntil(change::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(server.state().account(ME).boundAccounts.contains("nora.lee@example.com"));
    }

    @Test
    public void accountPagesStayWhenRecreated() {
        ActivityController<AccountInfoActivity> controller = Pages.build(AccountInfoActivity.class).setup();
        // a rotation: the page is saved and built again
        controller.recreate();
        AccountInfoActivity page = controller.get();

        assertFalse(page.isFinishing());
        assertEquals(ProviderLocator.getAccountProvider().getUserInfo().getNickName(),
                ((TextView) page.findViewById(R.id.nickname_tv)).getText().toString());

        // the account's security page, rotated the same way, stays open
        ActivityController<AccountPasswordActivity> security = Pages.build(AccountPasswordActivity.class).setup();
        security.recreate();
        assertFalse(security.get().isFinishing());
    }

    @Test
    public void accountInfoExportIsRequestedWithTheCode() {
        AccountInfoExportActivity page = Pages.build(AccountInfoExportActivity.class).setup().get();
        page.findViewById(R.id.user_account_apply_export).performClick();
        UserChangeActivity change = Pages.build(UserChangeActivity.class, started(page)).setup().get();

        // The export target is a different address from the account, and the code is sent to that
        // target.
        enterAccount(change, "nora.files@example.com");
        enterCode(change, "nora.files@example.com", "ExportAccountInfo");
        waitUntil(change::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // the code was used up by the export request
        assertNull(server.state().sentValidCode("nora.files@example.com", "ExportAccountInfo"));
        // Idling delivers the change screen's result to the export page, which then finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountIsCancelledWithTheCode() {
        AccountCancellationActivity page = Pages.build(AccountCancellationActivity.class).setup().get();
        View apply = page.findViewById(R.id.user_module_cancellation_apply);
        apply.performClick();
        // Apply either shows a confirmation dialog or starts the change screen directly, so the
        // wait accepts either.
        waitUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    return true;
                }
            }
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        // Confirms the dialog if one was shown; the loop does nothing if the change screen was
        // started directly.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).getDialog().findViewById(R.id.tv_right_btn).performClick();
            }
        }
        UserChangeActivity change = Pages.build(UserChangeActivity.class, started(page)).setup().get();
        enterCode(change, ME, "AccountCancellation");
        waitUntil(change::isFinishing);

        // A cancelled account is removed from the server, so looking it up returns null.
        assertNull(server.state().account(ME));
        assertFalse(ShadowToast.getTextOfLatestToast() == null);
    }
}
