/*
 * Exercises the device and alarm-channel tables under Robolectric through the singleton managers
 * DeviceDbManager, ChannelManager and AlarmChannelDao, which all read and write the database that
 * DBHelper opens. The first test walks one device row through add, read, raw SQL inspection,
 * update and delete in that order, so each step checks what the previous step wrote. The other
 * tests check that a type-2 device is read back as its subclass, and how alarm output channels are
 * numbered, replaced and named.
 */
package com.lorvirio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The local device database as the app starts it (MyApplication creates and upgrades the tables
 * through DBHelper): a device added with its channel is read back with its address and password
 * decrypted while the table holds them encrypted, an edit is read back, an alarm box comes back as
 * AlarmBoxDevice, deleting takes its channels along; alarm output channels are named and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {

    /**
     * Builds an unsaved device with a fixed port, fixed credentials and deviceType 3. Only the
     * name, address and type vary, and type 2 is read back as AlarmBoxDevice in a test below.
     */
    private static Device newDevice(String name, String ip, int type) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(type);
        device.setDeviceType(3);
        return device;
    }

    @Test
    public void deviceIsStoredEncryptedAndReadBack() {
        DeviceDbManager db = DeviceDbManager.getInstance();
        // The channel prefix "Channel" comes back as "Channel 01", so the added channel's name is
        // the prefix plus a two-digit number starting at 01.
        db.addDeviceWithChannel(newDevice("Garage", "192.168.1.108", 0), "Channel", "admin123");
        Device stored = db.getDeviceByIp("192.168.1.108");
        assertNotNull(stored);
        assertEquals("Garage", stored.getDeviceName());
        assertEquals("admin", stored.getUserName());
        assertEquals("admin123", stored.getPassWord());
        assertEquals("37777", stored.getPort());

        // Queries the table directly, without the manager's decoding, to show that neither the ip
        // nor the password column holds the plain value.
        Cursor raw = DBHelper.getInstance().getDatabase().rawQuery(
                "SELECT ip, password FROM devices WHERE id = ?", new String[]{String.valueOf(stored.getId())});
        assertTrue(raw.moveToFirst());
        assertNotEquals("192.168.1.108", raw.getString(0));
        assertNotEquals("admin123", raw.getString(1));
        raw.close();

        List<ChannelInfo> channels = ChannelManager.getInstance().getChannelsByDevice(stored.getId());
        assertEquals(1, channels.size());
        assertEquals("Channel 01", channels.get(0).getName());

        // The edit is saved with updateDevice and then read again by id, so the new password must
        // survive the same encode and decode round trip as the first one.
        stored.setDeviceName("Garage door");
        stored.setPassWord("new-pass");
        db.updateDevice(stored);
        Device edited = db.getDeviceById(stored.getId());
        assertEquals("Garage door", edited.getDeviceName());
        assertEquals("new-pass", edited.getPassWord());

        // Deleting by id must also remove the device's channels: the channel list for the same id
        // is empty afterwards.
        db.deleteDevice(stored.getId());
        assertNull(db.getDeviceByIp("192.168.1.108"));
        assertTrue(ChannelManager.getInstance().getChannelsByDevice(stored.getId()).isEmpty());
    }

    @Test
    public void absentCloudDeviceReadsAsNone() {
        // A lookup by an id with no stored row returns null rather than throwing.
        assertNull(DeviceDbManager.getInstance().getDeviceById(1000000 + 4242));
    }

    @Test
    public void alarmBoxComesBackAsAlarmBox() {
        DeviceDbManager db = DeviceDbManager.getInstance();
        db.insertDevice(newDevice("Hall alarm", "ALARM0001", 2));
        Device box = db.getDeviceByIp("ALARM0001");
        assertTrue(box instanceof AlarmBoxDevice);
        // Both lookups, by ip and by id, must build the AlarmBoxDevice subclass.
        assertTrue(db.getDeviceById(box.getId()) instanceof AlarmBoxDevice);
    }

    @Test
    public void alarmOutputChannelsAreNamedAndSaved() {
        AlarmChannelDao dao = AlarmChannelDao.getInstance();
        // Three channels are created and numbered from 1 after the prefix, giving "Alarm out 1" to
        // "Alarm out 3".
        dao.insertChannels(7, 3, "Alarm out");
        List<AlarmChannel> channels = dao.getChannelsByDevice(7);
        assertEquals(3, channels.size());
        assertEquals("Alarm out 1", channels.get(0).getName());

        List<AlarmChannel> changed = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AlarmChannel c = new AlarmChannel();
            c.setNum(i);
            c.setState(1);
            changed.add(c);
        }
        // saveChannels replaces the device's list, since three channels become two. Each channel
        // is named from its num plus 1, so num 1 becomes "Alarm out 2". The dropped third channel
        // frees its name, so "Alarm out 3" is available again.
        dao.saveChannels(7, changed, "Alarm out");
        channels = dao.getChannelsByDevice(7);
        assertEquals(2, channels.size());
        assertEquals(1, channels.get(1).getState());
        assertEquals("Alarm out 2", channels.get(1).getName());
        assertTrue(dao.isChannelNameAvailable(7, "Alarm out 3"));
    }
}
