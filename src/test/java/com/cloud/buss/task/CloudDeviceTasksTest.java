package com.cloud.buss.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cloud.CloudTestSupport;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.upgrade.QueryUpgradeProgressTask;
import com.cloud.buss.upgrade.UpgradeDeviceTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.standin.CloudServer;
import com.cloud.standin.CloudState;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The cloud device tasks of com.cloud.buss (over the Easy4ip component) against the cloud
 * stand-in: the device list synced into the account's database, the pre-bind check, bind and
 * unbind, rename, device password, time zone, channel ability switches, firmware upgrade with
 * progress.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceTasksTest {
    /**
     * KEY is both ME's login password and the key the device passwords are encrypted with in these
     * tests.
     */
    private static final String ME = "jack@example.com";
    private static final String KEY = "pw";
    private CloudServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        server.state().registerAccount(ME, KEY);
        // A second account lets devices be owned by someone else and shared with ME, or not
        // shared.
        server.state().registerAccount("kate@example.com", "pw2");
        CloudTestSupport.logIn(ME, KEY);
        context = CloudTestSupport.context();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CloudState.Device ownDevice(String sn, int channels) {
        // The empty code and the owner set directly make the device bound to ME without running
        // the bind task.
        CloudState.Device d = server.state().registerDevice(sn, "", "IPC", channels);
        d.owner = ME;
        // Stores admin123 encrypted with KEY as the device password, the old password that
        // ModifyPwdTask is later given.
        d.devPwd = Easy4IpComponentApi.instance().AesEncrypt(KEY, "admin123");
        return d;
    }

    private static int run(android.os.AsyncTask<String, ?, Integer> task, String... params) throws Exception {
        // Blocks for the task's result; a timeout throws TimeoutException, and a null result
        // throws on unboxing, so either one fails the test.
        return task.execute(params).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void theDeviceListIsSyncedIntoTheAccountsDatabase() throws Exception {
        // There are three devices: ME's two-channel device, Kate's offline device shared with ME,
        // and Kate's unshared device. Only the first two may reach ME's database.
        CloudState.Device mine = ownDevice("SN-L", 2);
        mine.name = "Porch";
        // Gives channel 1 a cloudDays entry, the channel whose cloud state is expected to read
        // CLOUD_NORMAL at the end.
        mine.cloudDays.put(1, 30);
        CloudState.Device shared = server.state().registerDevice("SN-S", "", "IPC", 1);
        shared.owner = "kate@example.com";
        shared.shares.add(ME);
        shared.online = false;
        server.state().registerDevice("SN-OTHER", "", "IPC", 1).owner = "kate@example.com";

        assertEquals(20000, run(new DeviceListTask(context, ME, KEY, null)));

        DeviceDao devices = DeviceDao.getInstance(context, ME);
        DeviceEntity porch = devices.getDeviceBySN("SN-L");
        assertEquals("Porch", porch.getDeviceName());
        // Online state is stored as the strings "true" and "false".
        assertEquals("true", porch.getIsOnline());
        assertEquals(2, ChannelDao.getInstance(context, ME).getChannelListBySN("SN-L").size());
        DeviceEntity fromKate = devices.getDeviceBySN("SN-S");
        assertEquals("false", fromKate.getIsOnline());
        // A shared device records the account it came from.
        assertEquals("kate@example.com", fromKate.getFromAccount());
        assertNull(devices.getDeviceBySN("SN-OTHER"));

        // The cloud storage states of the channels.
        new DeviceCloudStateListTask(context, ME).execute().get(20, TimeUnit.SECONDS);
        // Channel numbers start at 0, so channel 1 is the second of SN-L's two channels.
        assertEquals(DeviceCloudStateListTask.CLOUD_NORMAL, ChannelDao.getInstance(context, ME).getChannelBySNAndNum("SN-L", 1).getCloudState());
    }

    /** The add wizard's cloud check of a device (CheckDeviceTask), its other check already over. */
    private static AddDeviceInfo check(String code, String sn) throws Exception {
        // The one-element array lets the anonymous listener hand its result out to this method.
        final AddDeviceInfo[] checked = new AddDeviceInfo[1];
        CheckDeviceTask task = new CheckDeviceTask(new CheckDeviceTask.OnCheckDeviceResultListener() {
            @Override
            public void onCheckDeviceResult(int result, AddDeviceInfo info) {
                checked[0] = info;
            }
        });
        // Marks the other check as over before execute, so the listener is called once the cloud
        // check finishes.
        task.onCheckCloudOver();
        assertEquals(20000, (int) task.execute(code, "", sn).get(20, TimeUnit.SECONDS));
        // The listener runs on the main looper, so the looper is idled before the captured info is
        // read.
        ShadowLooper.idleMainLooper();
        return checked[0];
    }

    @Test
    public void aDeviceIsCheckedBoundThenUnbound() throws Exception {
        server.state().registerDevice("SN-B", "ABCD", "IPC", 1);
        // Before the bind: the device exists, it asks for its code until that code is sent, nobody has it yet.
        assertEquals("yes", check("WXYZ", "SN-B").getDevCodeMatch());
        AddDeviceInfo before = check("ABCD", "SN-B");
        assertEquals("true", before.getDevExist());
        assertEquals("no", before.getDevCodeMatch());
        assertTrue(before.getUsers().isEmpty());
        assertEquals("false", check("ABCD", "SN-NONE").getDevExist());

        DeviceEntity device = new DeviceEntity();
        device.setSN("SN-B");
        device.setUserName("admin");
        // Binding encrypts with AesEncrypt256, while ownDevice uses AesEncrypt, both keyed with
        // KEY.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(KEY, "admin123"));
        device.setChannelCount(1);

        assertEquals(20000, run(new BindDeviceTask(new double[2], null, "ABCD", device, KEY, ME, context)));
        assertEquals(ME, server.state().device("SN-B").owner);
        assertNotNull(DeviceDao.getInstance(context, ME).getDeviceBySN("SN-B"));

        assertEquals(20000, run(new UnBindDeviceTask("SN-B", null), "SN-B"));
        assertNull(server.state().device("SN-B").owner);
    }

    @Test
    public void anOlderRecorderBoundWithoutChannelAbilitiesGetsTheDefaultOnEveryChannel() throws Exception {
        // Platform 1, and the bind reply carries no channel ability data.
        server.state().registerDevice("SN-OLD", "ABCD", "DVR", 0).platform = 1;
        DeviceEntity device = new DeviceEntity();
        device.setSN("SN-OLD");
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(KEY, "admin123"));
        device.setChannelCount(2);

        assertEquals(20000, run(new BindDeviceTask(new double[2], null, "ABCD", device, KEY, ME, context)));
        ChannelDao channels = ChannelDao.getInstance(context, ME);
        assertEquals("PTZ,AudioTalk", channels.getChannelBySNAndNum("SN-OLD", 0).getAbility());
        assertEquals("PTZ,AudioTalk", channels.getChannelBySNAndNum("SN-OLD", 1).getAbility());
    }

    @Test
    public void aDeviceIsRenamedAndItsPasswordAndTimeZoneChanged() throws Exception {
        CloudState.Device d = ownDevice("SN-N", 1);

        assertEquals(20000, run(new ModifyDevNameTask("SN-N", "Garden", null)));
        assertEquals("Garden", d.name);

        assertEquals(20000, run(new ModifyPwdTask("SN-N", "admin", "admin123", "secret99", null)));
        assertEquals("secret99", d.password);
        // The old password no longer matches.
        assertTrue(20000 != run(new ModifyPwdTask("SN-N", "admin", "admin123", "other", null)));

        DeviceEntity entity = new DeviceEntity();
        entity.setSN("SN-N");
        entity.setDevPlatform(2);
        String zone = "{\"AreaIndex\":12,\"TimeZone\":8,\"BeginSumTime\":\"\",\"EndSumTime\":\"\"}";
        assertEquals(20000, run(new SetDeviceTimeZoneTask(zone, entity, null)));
        GetDeviceTimeZoneTask read = new GetDeviceTimeZoneTask("SN-N", null);
        assertEquals(20000, run(read));
        assertEquals(12, d.timeZone.optInt("areaIndex"));
    }

    @Test
    public void channelAbilitySwitchesAreStoredAndSubscribeTheChannelsAlarms() throws Exception {
        CloudState.Device d = ownDevice("SN-AB", 2);
        HashMap<String, Boolean> motionOn = new HashMap<String, Boolean>();
        motionOn.put("motionDetect", true);
        HashMap<Integer, HashMap<String, Boolean>> switches = new HashMap<Integer, HashMap<String, Boolean>>();
        switches.put(1, motionOn);
        assertEquals(20000, run(new SetChannelListAbilityStatusTask(null, "SN-AB", switches)));
        assertEquals("on", d.channelAbilities.get(1).get("motiondetect"));

        // The sync reads the switches back as the channels' alarm subscriptions.
        assertEquals(20000, run(new DeviceListTask(context, ME, KEY, null)));
        new GetAlarmConfigsTask(context, ME).execute().get(20, TimeUnit.SECONDS);
        // Channel 1, which had motion detection switched on, is subscribed to it, and channel 0,
        // with no switch, has an empty list.
        assertEquals("[\"motionDetect\"]", ChannelDao.getInstance(context, ME).getChannelBySNAndNum("SN-AB", 1).getAlarmTypeString());
        assertEquals("[]", ChannelDao.getInstance(context, ME).getChannelBySNAndNum("SN-AB", 0).getAlarmTypeString());
        // The device-level subscription flag reads "1" after the sync.
        assertEquals("1", DeviceDao.getInstance(context, ME).getDeviceBySN("SN-AB").getAlarmSunscription());
    }

    @Test
    public void aFirmwareUpgradeReportsItsProgressToTheEnd() throws Exception {
        CloudState.Device d = ownDevice("SN-U", 1);
        // This is the version the device should report once the upgrade finishes.
        d.upgradeVersion = "2.900.0000000.2.R";

        assertEquals(20000, run(new UpgradeDeviceTask(null, "SN-U", "http://127.0.0.1/firmware.bin")));
        String status = "";
        for (int i = 0; i < 10 && !"idle".equals(status); i++) {
            assertEquals(20000, run(new QueryUpgradeProgressTask(null, "SN-U")));
            status = d.upgradeStatus;
        }
        assertEquals("idle", status);
        // A finished upgrade sets the device version to upgradeVersion.
        assertEquals("2.900.0000000.2.R", d.version);
    }
}
