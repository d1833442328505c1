/*
 * Runs the video-key worker against a local cloud server. setUp starts the device layer and the
 * server, registers an account and one camera it owns, and stores the camera's password
 * AES-encrypted under the account's encoded password. It then logs in and syncs, so the local
 * database holds the camera's channels. The test deletes the device locally, queues a channel id
 * and waits on the default event bus for a ResultInfo whose code equals that id.
 */
package com.mm.android.direct.gdmssphone;

import com.cloud.CloudTestSupport;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.buss.DeviceTestSupport;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The video-key worker the app starts (MyApplication): a preview queues a channel and is answered
 * on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class VkManagerTest {
    private static final String ME = "keys@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        DeviceTestSupport.setUp();
        server = CloudTestSupport.startServer();
        // The encoded password is both the account's login key and the key the device password is
        // encrypted with.
        String key = StringUtils2.encodePassword("abcd1234");
        server.state().registerAccount(ME, key);
        CloudState.Device camera = server.state().registerDevice("SIMIPC0001", "", "IPC", 1);
        camera.owner = ME;
        camera.devPwd = Easy4IpComponentApi.instance().AesEncrypt(key, "admin123");
        CloudTestSupport.logIn(ME, key);
        CloudTestSupport.syncDevices(ME, key);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the server never outlives its test.
        server.stop();
    }

    /** Answers for one channel id. */
    public static class Answer {
        private final int channel;
        /**
         * Counted down once, by the first matching answer; await returns true as soon as it
         * reaches zero.
         */
        private final CountDownLatch answered = new CountDownLatch(1);

        Answer(int channel) {
            this.channel = channel;
        }

        @Subscribe
        public void onKey(ResultInfo info) {
            // Answers for other channels are ignored, so only this channel's answer releases the
            // latch.
            if (info.getCode() == channel) {
                answered.countDown();
            }
        }
    }

    /** A channel of the account whose device is gone from the app (removed since) still gets its answer. */
    @Test
    public void aChannelWhoseDeviceIsGoneIsAnswered() throws Exception {
        // The id queued is the stored channel id plus 1000000: a stored id of 5 gives 1000005. It
        // is read before the device is deleted below.
        int channel = ChannelDao.getInstance(CloudTestSupport.context(), ME).getChannelListBySN("SIMIPC0001").get(0).getId() + 1000000;
        DeviceDao devices = DeviceDao.getInstance(CloudTestSupport.context(), ME);
        devices.deleteById(devices.getDeviceBySN("SIMIPC0001").getId());
        Answer answer = new Answer(channel);
        // Registered before enqueue, so an answer posted at once is not missed.
        EventBus.getDefault().register(answer);

        VkManager.getInstance().enqueue(channel);

        // Waits up to 10 seconds of wall-clock time for the answer from the worker's side.
        assertTrue(answer.answered.await(10, TimeUnit.SECONDS));
        EventBus.getDefault().unregister(answer);
    }
}
