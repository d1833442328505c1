/*
 * Stores and reads device records in the SQLite "devices" table, encrypting ip, port, username and
 * password with AES-256 under the single key CIPHER_KEY_DEVICE before writing and decrypting them
 * after reading. Database work runs inside synchronized(DBHelper.getInstance()) in every method
 * except generateUniqueName, so calls here are serialized with any other code that locks that same
 * object. Readers build a DoorDevice for type 1, filled from DoorDetailDao's ChannelInfo2, an
 * AlarmBoxDevice for types 2 and 3 in most of them, and a plain Device otherwise. Inserts and
 * deletes also write to ChannelManager, AlarmChannelDao and DoorDetailDao, keyed by the device id.
 * Ids from 1000000 up are read from a per-user cloud DeviceDao instead of the table.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.Aes256Utiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备表的数据库操作类
 */
public class DeviceDbManager {

	/** 设备ip、端口、用户名和密码的加解密密钥 */
	private static final String CIPHER_KEY_DEVICE = "CIPHER_KEY_PLACEHOLDER";

	/**
	 * Application context, set once in the constructor and used only by the cloud branch of
	 * getDeviceById3 to open the per-user DeviceDao.
	 */
	Context context;

	public DeviceDbManager()
	{
		// Gets the application context from the app provider, so the cloud lookup needs no Context
		// from the caller.
		context=ProviderLocator.getAppProvider().getAppContext();
	}

	/**
	 * 获取当前类的用例。
	 */
	private static DeviceDbManager instance;

	/**
	 * Creates the shared instance lazily. The static synchronized modifier means two threads
	 * making the first call cannot both construct one.
	 */
	public static synchronized DeviceDbManager getInstance()
	{
		if (instance == null)
		{
			instance = new DeviceDbManager();
		}
		return instance;
	}


	/**
	 * 根据uid查询设备
	 * 
	 * @param uid
	 * @return
	 */
	public Device getDeviceByUid(String uid) {
		// Locks the DBHelper singleton for the whole read, which includes the door-detail lookup,
		// so other code locking it cannot change the rows between the two queries.
		synchronized (DBHelper.getInstance())
		{
			Device device = null;
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT * FROM devices where uid = ?",
					new String[] { String.valueOf(uid) });
			// Each matching row replaces device, so when several rows share the uid the last one
			// read is returned. With no match the method returns null.
			while (cursor.moveToNext()) {
				int mode = cursor.getInt(cursor.getColumnIndex("type"));
				// Only type 1 gets a subclass here. Every other type, 2 and 3 included, becomes a
				// plain Device, unlike getDeviceByIp and getDeviceById3, which build an
				// AlarmBoxDevice for those types.
				if (mode == 1)
				{// 可视可对讲
					device = new DoorDevice();
					int did = cursor.getInt(cursor.getColumnIndex("id"));
					ChannelInfo2 info = DoorDetailDao.getInstance()
							.findByDeviceId(did);
					// Door details are optional. With no ChannelInfo2 row, the DoorDevice keeps
					// the values its own constructor gives.
					if (info != null)
					{
						((DoorDevice) device).setSoundOnly(info.getNumber());
						((DoorDevice) device).setSubscribe(info.getDeviceId());
						((DoorDevice) device).setmRoomNo(info.getName());
						((DoorDevice) device).setmShowRoomNo(info.getSn());
					}
				} else
					device = new Device();
				
				device.setType(mode);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				
				// Decrypts ip, port and username first and sets them only afterwards. If any one
				// decryption throws, none is set and all three fall back together to ip "", port
				// "37777" and user "admin".
				try
				{
					String realIp = cursor.getString(cursor.getColumnIndex("ip"));
					String realPort = cursor.getString(cursor.getColumnIndex("port"));
					String realUser = cursor.getString(cursor.getColumnIndex("username"));
					realIp = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realUser);

					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUser);
				} catch (Exception e)
				{
					e.printStackTrace();
					// for exception ip;
					device.setIp("");
					// Default port;
					device.setPort("37777");
					device.setUserName("admin");
				}

				// The password is decrypted in its own try, so a failure leaves only the password
				// empty and keeps the connection fields already set.
				String passW = cursor.getString(cursor
						.getColumnIndex("password"));
				String realPass = "";
				try {
					realPass = Aes256Utiles.decrypt(
							CIPHER_KEY_DEVICE, passW);
				} catch (Exception e) {
					e.printStackTrace();

				}
				device.setPassWord(realPass);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// The flag columns hold integers, and only exactly 1 counts as true here.
				// getDevicesByType uses != 0, so a stored 2 reads as false here but true there.
				device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
				
				device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				// isCloudLocal is passed through as the raw integer, not reduced to a boolean.
				device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));//表示是否为云端懒人设备，1表示云端懒人设备
				device.setIsKL(cursor.getInt(cursor.getColumnIndex("isFuckingKL")));
			}
			if (cursor != null)
				cursor.close();
			return device;
		}
	}

	/**
	 * 根据设备id获取解密后的设备密码
	 * @param deviceId
	 * @return
	 */
	public String getDevicePassword(int deviceId) {
		synchronized (DBHelper.getInstance())
		{
			// Returns "" when no row has this id. Any exception from the query or the decryption
			// is printed and the value held at that point is returned.
			String password = "";
			Cursor cursor = null;
			try {
				SQLiteDatabase db = DBHelper.getInstance().getDatabase();
				cursor = db.rawQuery(
						"SELECT * FROM devices where id = ?",
						new String[] { String.valueOf(deviceId) });
				// The id is the table's key, so this loop normally runs at most once.
				while (cursor.moveToNext()) {
					password = cursor.getString(cursor.getColumnIndex("password"));
					password = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE, password);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return password;
		}
	}

	/**
	 * 更新设备通道数
	 * @param deviceId
	 * @param channelCount
	 */
	public void updateChannelCount(int deviceId, int channelCount) {
		synchronized (DBHelper.getInstance())
		{
			ContentValues values = new ContentValues();
			// Changes only the channelcount column of the row with this id. An unknown id updates
			// no row and raises no error.
			values.put("channelcount", String.valueOf(channelCount));
			DBHelper.getInstance().getDatabase().update("devices", values, "id = ?",
					new String[] { String.valueOf(deviceId) });
		}
	}

	/**
	 * 判断设备是否存在
	 */
	public boolean existsByNameOrIp(String deviceName, String ip) {
		synchronized (DBHelper.getInstance())
		{
			try {
				// The ip column holds ciphertext, so the argument is encrypted with the same key
				// and the two ciphertexts are compared. A row matches only when its stored ip came
				// from encrypting the same text the same way.
				ip = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, ip);
				SQLiteDatabase db = DBHelper.getInstance().getDatabase();
				Cursor cursor = db
						.rawQuery(
								"SELECT count(*) FROM devices WHERE (devicename = ? or ip = ? )",
								new String[] { deviceName, ip });
				// count(*) always yields one row, so this loop reads a single number and returns
				// true when it is above zero.
				while (cursor.moveToNext()) {
					int i = cursor.getInt(0);
					if (i > 0) {
						cursor.close();
						return true;
					}
				}
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the count is zero or an exception was caught. A failed encryption
			// therefore reports the device as absent.
			return false;
		}
	}

	/**
	 * 判断设备是否存在
	 */
	public boolean existsByIpPortType(String ip, String port, int type) {
		synchronized (DBHelper.getInstance())
		{
			try {
				// Both ip and port are stored encrypted, so both are encrypted before they are
				// compared. The type is passed as decimal text, for example 1 becomes "1".
				ip = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, ip);
				port = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, port);
				SQLiteDatabase db = DBHelper.getInstance().getDatabase();
				// All three values must match on one row. The same ip and port under a different
				// type does not count.
				Cursor cursor = db.rawQuery(
						"SELECT count(*) FROM devices WHERE ip = ? and port = ? and type = ?",
						new String[] { ip, port, String.valueOf(type) });
				while (cursor.moveToNext()) {
					int i = cursor.getInt(0);
					if (i > 0) {
						cursor.close();
						return true;
					}
				}
	
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 判断设备是否存在
	 */
	public boolean existsByNameIpPortType(String deviceName, String ip,
			String port, int type) {
		synchronized (DBHelper.getInstance())
		{
			try {
				// Encrypts ip and port as existsByIpPortType does, for comparison against the
				// stored ciphertext.
				ip = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, ip);
				port = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, port);
				SQLiteDatabase db = DBHelper.getInstance().getDatabase();
				Cursor cursor = db
						.rawQuery(
								"SELECT count(*) FROM devices WHERE (devicename = ? or (ip = ? and port = ?)) and type = ?",
								new String[] { deviceName, ip, port,
										String.valueOf(type) });
				while (cursor.moveToNext()) {
					int i = cursor.getInt(0);
					if (i > 0) {
						cursor.close();
						return true;
					}
				}
	
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also the result after any caught exception, so an encryption failure reads as not
			// found.
			return false;
		}
	}

	/**
	 * 查询设备表中设备的个数
	 */
	public int getDeviceCount() {
		synchronized (DBHelper.getInstance())
		{
			int count = 0;
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			final String sql = "SELECT COUNT(*) FROM devices";
			Cursor cursor = null;
			try {
				// The aggregate query returns exactly one row. moveToFirst positions on it, and
				// the count stays 0 if the query throws.
				cursor = db.rawQuery(sql, null);
				if (cursor != null && cursor.moveToFirst())
					count = cursor.getInt(0);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return count;
		}
	}

	/**
	 * 根据IP查询设备
	 * 
	 * @param ip
	 * @return
	 */
	public Device getDeviceByIp(String ip) {

		Device device = null;
		synchronized (DBHelper.getInstance())
		{
			try {
				// Encrypts the lookup value so it can be compared with the stored ciphertext.
				// getDeviceBySn also arrives here with a serial number as the value.
				ip = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, ip);
	
			} catch (Exception e) {
				e.printStackTrace();
				// On an encryption failure the query searches for an empty ip, so it matches only
				// rows whose ip column is the empty string.
				ip = "";
			}
	
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			Cursor cursor = db.rawQuery("select * from devices where ip = ?",
					new String[] { ip });
			// The last matching row wins. With none the method returns null.
			while (cursor.moveToNext()) {
				int mode = cursor.getInt(cursor.getColumnIndex("type"));
				// Picks the object's class from the stored type: 1 gives a DoorDevice with its
				// door details, 2 or 3 an AlarmBoxDevice, anything else a plain Device.
				if (mode == 1)
				{// 可视可对讲
					device = new DoorDevice();
					int did = cursor.getInt(cursor.getColumnIndex("id"));
					ChannelInfo2 info = DoorDetailDao.getInstance().findByDeviceId(
							did);
					if (info != null)
					{
						((DoorDevice) device).setSoundOnly(info.getNumber());
						((DoorDevice) device).setSubscribe(info.getDeviceId());
						((DoorDevice) device).setmRoomNo(info.getName());
						((DoorDevice) device).setmShowRoomNo(info.getSn());
					}
				} else if (mode == 2 || mode == 3) {
					// 报警主机设备
					device = new AlarmBoxDevice();
				} else {
					device = new Device();
				}
				device.setType(mode);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// Ip, port and username fall back together to "", "37777" and "admin" when any of
				// their decryptions throws.
				try
				{
					String realIp = cursor.getString(cursor.getColumnIndex("ip"));
					String realPort = cursor.getString(cursor.getColumnIndex("port"));
					String realUser = cursor.getString(cursor
							.getColumnIndex("username"));
					realIp = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realUser);
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUser);
				} catch (Exception e)
				{
					// for exception ip;
					e.printStackTrace();
					device.setIp("");
					// Default port;
					device.setPort("37777");
					device.setUserName("admin");
				}
	
				String passW = cursor.getString(cursor
						.getColumnIndex("password"));
				String realPass = "";
				// A password that cannot be decrypted becomes "", independent of the fallback
				// above.
				try {
					realPass = Aes256Utiles.decrypt(
							CIPHER_KEY_DEVICE, passW);
				} catch (Exception e) {
					e.printStackTrace();
				}
				device.setPassWord(realPass);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// Exactly 1 counts as true for these three flags, the same as in getDeviceByUid.
				device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
				
				device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				
				device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));//表示是否为云端懒人设备，1表示云端懒人设备
				device.setIsKL(cursor.getInt(cursor.getColumnIndex("isFuckingKL")));
			}
			if (cursor != null)
				cursor.close();
		}
		return device;
	}

	/**
	 * 根据type查询设备，ip、端口、用户名和密码为解密后的值
	 * 
	 * @param type
	 * @return
	 */
	public List<Device> getDevicesByType(int type) {

		// Returns a new list, empty when no row has this type. Each row is added as its own
		// object.
		List<Device> tempOfFinalDevList = new ArrayList<Device>();
		synchronized (DBHelper.getInstance())
		{
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT * FROM devices where type =?",
					new String[] { String.valueOf(type) });
			while (cursor.moveToNext()) {
				Device device = null;
				// The class is chosen from the type argument rather than from the row. That is
				// equivalent, because the WHERE clause only returns rows of that type.
				if (type == 1)
				{// 可视可对讲
					device = new DoorDevice();
					int did = cursor.getInt(cursor.getColumnIndex("id"));
					ChannelInfo2 info = DoorDetailDao.getInstance().findByDeviceId(
							did);
					if (info != null)
					{
						((DoorDevice) device).setSoundOnly(info.getNumber());
						((DoorDevice) device).setSubscribe(info.getDeviceId());
						((DoorDevice) device).setmRoomNo(info.getName());
						((DoorDevice) device).setmShowRoomNo(info.getSn());
					}
				} else if (type == 2 || type == 3)
				{
					// 报警主机设备
					device = new AlarmBoxDevice();
				} else
				{
					device = new Device();
				}
				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// Each row falls back on its own: a row whose ip, port or username fails to
				// decrypt gets the defaults, and other rows are unaffected.
				try
				{
					String realIp = cursor.getString(cursor.getColumnIndex("ip"));
					String realPort = cursor.getString(cursor.getColumnIndex("port"));
					String realUser = cursor.getString(cursor
							.getColumnIndex("username"));
					realIp = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realUser);
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUser);
				} catch (Exception e)
				{
					// for exception ip;
					e.printStackTrace();
					device.setIp("");
					// Default port;
					device.setPort("37777");
					device.setUserName("admin");
				}
	
				String passW = cursor.getString(cursor
						.getColumnIndex("password"));
				String realPass = "";
				try {
					realPass = Aes256Utiles.decrypt(
							CIPHER_KEY_DEVICE, passW);
				} catch (Exception e) {
					e.printStackTrace();
				}
				device.setPassWord(realPass);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// Any nonzero value is true here. hasVTO is not read by this method, so callers
				// needing it must use a single-device lookup.
				device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
				
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
				
				device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));//表示是否为云端懒人设备，1表示云端懒人设备
				device.setIsKL(cursor.getInt(cursor.getColumnIndex("isFuckingKL")));
				// Rows are appended in cursor order. The SQL has no ORDER BY, so SQLite decides
				// the order.
				tempOfFinalDevList.add(device);
			}
			if (cursor != null)
				cursor.close();
		}
		return tempOfFinalDevList;
	}

	/**
	 * 根据type和设备名（模糊匹配）查询设备
	 * 
	 * @param deviceName
	 * @param type
	 * @return
	 */
	public List<Device> searchDevicesByName(String deviceName, int type) {

		List<Device> tempOfFinalDevList = new ArrayList<Device>();
		synchronized (DBHelper.getInstance())
		{
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			// Wraps the name in % on both sides for a substring match. For example, "cam" matches
			// "Front Cam 01", since SQLite's LIKE ignores ASCII case by default. % or _ inside
			// deviceName act as wildcards, and a null name becomes the text "%null%".
			Cursor cursor = db.rawQuery(
					"SELECT * FROM devices where devicename LIKE ? and type =?",
					new String[] { "%" + deviceName + "%",
							String.valueOf(type) });
			while (cursor.moveToNext())
			{
				Device device = null;
				// Class choice follows the type argument, the same as in getDevicesByType.
				if (type == 1)
				{// 可视可对讲
					device = new DoorDevice();
					int did = cursor.getInt(cursor.getColumnIndex("id"));
					ChannelInfo2 info = DoorDetailDao.getInstance().findByDeviceId(
							did);
					if (info != null)
					{
						((DoorDevice) device).setSoundOnly(info.getNumber());
						((DoorDevice) device).setSubscribe(info.getDeviceId());
						((DoorDevice) device).setmRoomNo(info.getName());
						((DoorDevice) device).setmShowRoomNo(info.getSn());
					}
				} else if (type == 2 || type == 3)
				{
					// 报警主机设备
					device = new AlarmBoxDevice();
				} else
				{
					device = new Device();
				}

				device.setType(type);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// Same per-row fallback to "", "37777" and "admin" when decryption of the
				// connection fields fails.
				try
				{
					String realIp = cursor.getString(cursor.getColumnIndex("ip"));
					String realPort = cursor.getString(cursor.getColumnIndex("port"));
					String realUser = cursor.getString(cursor
							.getColumnIndex("username"));
					realIp = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realUser);
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUser);
				} catch (Exception e)
				{
					// for exception ip;
					e.printStackTrace();
					device.setIp("");
					// Default port;
					device.setPort("37777");
					device.setUserName("admin");
				}

				String passW = cursor.getString(cursor
						.getColumnIndex("password"));
				String realPass = "";
				try {
					realPass = Aes256Utiles.decrypt(
							CIPHER_KEY_DEVICE, passW);
				} catch (Exception e) {
					e.printStackTrace();
				}
				device.setPassWord(realPass);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// Reads the same subset of flags as getDevicesByType, without hasVTO.
				device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
				
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
				
				device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));//表示是否为云端懒人设备，1表示云端懒人设备
				device.setIsKL(cursor.getInt(cursor.getColumnIndex("isFuckingKL")));
				tempOfFinalDevList.add(device);
			}
			if (cursor != null)
				cursor.close();
		}
		return tempOfFinalDevList;
	}

	/**
	 * 更新设备
	 * 
	 * @param device
	 * @return
	 */
	public boolean updateDevice(Device device) {
		synchronized (DBHelper.getInstance())
		{
			SQLiteDatabase db = null;
			try {
				db = DBHelper.getInstance().getDatabase();
				ContentValues values = new ContentValues();
				// If encrypting ip, port or username throws, those three columns are left out of
				// values. The row keeps its stored connection data, and the other columns are
				// still updated.
				try {
					String realIp = device.getIp();
					String realPort = device.getPort();
					String realUser = device.getUserName();
					realIp = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realUser);
					values.put("ip", realIp);
					values.put("port", realPort);
					values.put("username", realUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				// The password is encrypted outside the inner try, so a failure here skips the
				// whole update and returns false.
				values.put("password", Aes256Utiles.encrypt(
						CIPHER_KEY_DEVICE,
						device.getPassWord()));
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("isAlarm", device.isAlarm() ? 1 : 0);
				// This writes neither type, hasVTO, isCloudLocal nor isFuckingKL. updateDeviceFull
				// also writes the last two.
				values.put("uid", device.getUid());
	
				// The device's id selects the row. An id with no row updates nothing and still
				// returns true.
				db.update("devices", values, "id=?",
						new String[] { String.valueOf(device.getId()) });
	
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	
			// The door details are written only after the table update succeeded. The cast
			// requires a DoorDevice whenever type is 1, and it sits outside the try, so a mismatch
			// throws to the caller.
			if (device.getType() == 1) {
				DoorDevice doorDevice = (DoorDevice) device;
				ChannelInfo2 info = new ChannelInfo2(device.getId(),
						doorDevice.getSubscribe(), doorDevice.getSoundOnly(),
						doorDevice.getmRoomNo(), doorDevice.getmShowRoomNo());
				DoorDetailDao.getInstance().update2(info);
			}
			return true;
		}
	}

	/**
	 * 更新设备密码，密码按传入的值原样保存
	 * 
	 * @param newPassword
	 * @param deviceId
	 * @return
	 */
	public boolean updatePassword(String newPassword, int deviceId) {
		synchronized (DBHelper.getInstance())
		{
			ContentValues values = new ContentValues();
			// The value is written exactly as passed, with no encryption. Readers such as
			// getDevicePassword decrypt this column, so the caller supplies it already in its
			// stored form.
			values.put("password", newPassword);
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			db.update("devices", values, "id=?",
					new String[] { String.valueOf(deviceId) });
			// Returns true whether or not a row with this id existed.
			return true;
		}
	}

	/**
	 * 更新设备端口号
	 */
	public void updatePort(int deviceId, int newPort) {
		synchronized (DBHelper.getInstance())
		{
			SQLiteDatabase db = null;
			try {
				db = DBHelper.getInstance().getDatabase();
				ContentValues values = new ContentValues();
	
				String port = "";
				// Converts the int to decimal text before encrypting, for example 37777 becomes
				// "37777", which is the string form the readers decrypt back into setPort.
				port = String.valueOf(newPort);
	
				port = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, port);
				values.put("port", port);
	
				// 更新表中数据
				db.update("devices", values, "id = ?",
						new String[] { String.valueOf(deviceId) });
			} catch (Exception e) {
				// An encryption or database failure is only printed, and the stored port stays
				// unchanged.
				e.printStackTrace();
			}
	
		}

	}

	/**
	 * 插入一条设备记录，并添加其通道和报警通道
	 * 
	 * @param device
	 * @param prefixName
	 * @param password
	 */
	public void addDeviceWithChannel(Device device, String prefixName,
			String password) {
		synchronized (DBHelper.getInstance())
		{
			// Any exception in this block is swallowed without logging, and rows written before
			// the failure stay in the tables.
			try {
	
				// The uid is a freshly generated random UUID, so each call creates a distinct
				// record even for identical input.
				UUID uuid = UUID.randomUUID();
	
				// The channel count is fixed at 1 here and overrides whatever the caller set.
				// Preview and playback types are likewise forced to 1 and 2.
				int channelCount = 1;
				device.setChannelCount(channelCount);
	
				device.setUid(uuid.toString().trim());
	
				device.setPreviewType(1);
				device.setPlaybackType(2);
	
				// 添加设备到数据库
				getInstance().insertDevice(device);
				// The new row's id is read from DBHelper's sequence for "devices" right after the
				// insert, which stays under this lock. A value of -1 skips adding the channels.
				int did = DBHelper.getInstance().getSequenceValue(
						"devices");
				if (did != -1) {
					// 添加可用Channel到数据库
					String[] channelNames = new String[channelCount];
	
					for (int i = 1; i <= channelCount; i++) {
						// Builds names from the prefix and a two-digit index, for example prefix
						// "Cam" and i = 1 give "Cam 01". Locale.US keeps the digits ASCII.
						channelNames[i - 1] = String.format(Locale.US,
								"%s %02d", prefixName, i);
					}
					ChannelManager.getInstance().insertChannels(did,
							channelNames);
					// Adds 20 alarm channels for the new device, all using the password passed in.
					AlarmChannelDao.getInstance().insertChannels(did, 20,
							password);
				}
			} catch (Exception e) {
	
			}

		}

	}

	/**
	 * 插入一条设备记录
	 * @param device
	 * @return
	 */
	public boolean insertDevice(Device device) {
		synchronized (DBHelper.getInstance())
		{
			SQLiteDatabase db = null;
			try {
				db = DBHelper.getInstance().getDatabase();

				ContentValues values = new ContentValues();
				// The type column is written only here. None of the update methods in this class
				// changes it.
				values.put("type", device.getType());
				/* 存的时候加密 */
				try {
					String realIp = device.getIp();
					String realPort = device.getPort();
					String realUser = device.getUserName();
					realIp = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realUser);
					values.put("ip", realIp);
					values.put("port", realPort);
					values.put("username", realUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				// A password encryption failure stops the insert and makes the method return
				// false.
				values.put("password", Aes256Utiles.encrypt(
						CIPHER_KEY_DEVICE,
						device.getPassWord()));
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("uid", device.getUid());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("isAlarm", device.isAlarm() ? 1 : 0);
				// isCloudLocal and isFuckingKL are stored as the integers the device holds.
				values.put("isCloudLocal", device.getFromCloudLocal());
				values.put("isFuckingKL",device.getIsKL());

	
				// 插入数据到表中
				db.insert("devices", "", values);
	
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// For a door device, the id for its details comes from the sequence value of the
			// insert just made. The DoorDetailDao insert runs outside the try, so its exceptions
			// reach the caller.
			if (device.getType() == 1) {
				int did = DBHelper.getInstance().getSequenceValue(
						"devices");
				DoorDevice doorDevice = (DoorDevice) device;
				ChannelInfo2 info = new ChannelInfo2(did,
						doorDevice.getSubscribe(), doorDevice.getSoundOnly(),
						doorDevice.getmRoomNo(), doorDevice.getmShowRoomNo());
				DoorDetailDao.getInstance().insert2(info);
			}
			return true;
		}
	}

	/**
	 * 根据设备id删除设备及其通道和门口机详情
	 * @param userid
	 * @return
	 */
	public boolean deleteDevice(int userid) {
		synchronized (DBHelper.getInstance())
		{
			boolean isDeleted = false;
			SQLiteDatabase db = null;

			// userid is the device's table id. The device row, its channels and its door details
			// are removed in that order, while alarm channels are not touched here.
			db = DBHelper.getInstance().getDatabase();
			db.delete("devices", "id=?",
					new String[] { String.valueOf(userid) });
			// Set to true without checking how many rows db.delete removed, so an unknown id also
			// yields true.
			isDeleted = true;
	
			ChannelManager.getInstance().deleteDeviceChannels(userid);
			DoorDetailDao.getInstance().deleteByDeviceId(userid);
			return isDeleted;
		}
	}

	/**
	 * 更新所有信息
	 * 
	 * @param device
	 * @return
	 */
	public boolean updateDeviceFull(Device device) {
		synchronized (DBHelper.getInstance())
		{
			SQLiteDatabase db = null;
			// Writes the same columns as updateDevice plus isCloudLocal and isFuckingKL. The
			// failure rules are the same: bad connection fields are skipped, and a password
			// failure returns false.
			try {
				db = DBHelper.getInstance().getDatabase();
				ContentValues values = new ContentValues();
				try {
					String realIp = device.getIp();
					String realPort = device.getPort();
					String realUser = device.getUserName();
					realIp = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE,
							realUser);
					values.put("ip", realIp);
					values.put("port", realPort);
					values.put("username", realUser);
				} catch (Exception e){
					e.printStackTrace();
				}
				values.put("password", Aes256Utiles.encrypt(
						CIPHER_KEY_DEVICE,
						device.getPassWord()));
				values.put("devicename", device.getDeviceName());
				values.put("channelcount", device.getChannelCount());
				values.put("devicetype", device.getDeviceType());
				values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
				values.put("previewType", device.getPreviewType());
				values.put("playbackType", device.getPlaybackType());
				values.put("isAlarm", device.isAlarm() ? 1 : 0);
				values.put("uid", device.getUid());
				values.put("isCloudLocal", device.getFromCloudLocal());//是否为云端懒人设备
				values.put("isFuckingKL", device.getIsKL());
				db.update("devices", values, "id=?",
						new String[] { String.valueOf(device.getId()) });
	
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	
			// Like updateDevice, a type 1 device must be a DoorDevice, and its details are
			// rewritten through update2 after the row update.
			if (device.getType() == 1)
			{
				DoorDevice doorDevice = (DoorDevice) device;
				ChannelInfo2 info = new ChannelInfo2(device.getId(),
						doorDevice.getSubscribe(), doorDevice.getSoundOnly(),
						doorDevice.getmRoomNo(), doorDevice.getmShowRoomNo());
				DoorDetailDao.getInstance().update2(info);
			}
			return true;
		}
	}

	/**
	 * 根据ip判断设备是否存在
	 */
	public boolean existsByIp(String ip) {
		synchronized (DBHelper.getInstance())
		{
			try {
				// Encrypts the ip so it can be compared with the ciphertext in the table. An
				// encryption failure is caught and reported as not found.
				ip = Aes256Utiles.encrypt(CIPHER_KEY_DEVICE, ip);
				SQLiteDatabase db = DBHelper.getInstance().getDatabase();
				Cursor cursor = db.rawQuery(
						"SELECT count(*) FROM devices WHERE ip = ?",
						new String[] { ip });
				while (cursor.moveToNext()) {
					int i = cursor.getInt(0);
					if (i > 0) {
						cursor.close();
						return true;
					}
				}
	
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 根据名字和设备类型判断设备是否存在
	 * @param deviceName
	 * @param deviceType
	 * @return
	 */
	public boolean existsByNameAndType(String deviceName, int deviceType) {
		synchronized (DBHelper.getInstance())
		{
			boolean isExist = false;
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			// The name is compared as plain text. This method has no try, so unlike the other
			// exists checks a database error reaches the caller.
			Cursor cursor = db
					.rawQuery(
							"SELECT count(*) FROM devices WHERE devicename = ? and type = ?",
							new String[] { deviceName, String.valueOf(deviceType) });
			while (cursor.moveToNext())
			{
				int i = cursor.getInt(0);
				if (i > 0) {
					isExist = true;
					cursor.close();
					return isExist;
				}
			}
			if (null != cursor)
				cursor.close();
			return false;
		}
	}

	/**
	 * 查询无重名设备名
	 * @param name
	 * @param type
	 * @return
	 */
	public String generateUniqueName(String name, int type)
	{
		// Runs without the DBHelper lock, unlike the other queries in this class.
		Cursor cursor = null;
		try
		{
			List<String> names = new ArrayList<String>();
			// Collects every name of this type that starts with the base name. The later loop then
			// needs no further queries.
			String sql = "SELECT devicename FROM devices where type = ? and devicename like ?";
			cursor = DBHelper.getInstance().getDatabase().rawQuery(sql,
					new String[] { String.valueOf(type), name + "%" });
			while (cursor.moveToNext())
				names.add(cursor.getString(cursor.getColumnIndex("devicename")));

			int index = 1;
			String target;
			// Tries name1, name2 and so on, returning the first that is not already taken. The
			// bare name is never returned. For example, with "Cam", and "Cam1", "Cam2" and "Cam10"
			// stored, the result is "Cam3".
			do
			{
				target = name + index;
				boolean duplicate = false;
				for (String name_in_db : names)
				{
					// plus_suffix is the same text as target, so each stored name is compared with
					// the current candidate.
					String plus_suffix = name + index;
					if (name_in_db.equals(plus_suffix))
						duplicate = true;
				}
				if (duplicate == false)
					break;
				// The list is finite, so within names.size() + 1 tries some index is free and the
				// loop ends.
				index++;
			} while (true);
			return target;
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, for example in the query, returns null instead of a name.
			return null;
		} finally
		{
			if (null != cursor)
				cursor.close();
		}
	}

	/**
	 * 根据type查询设备，ip、端口、用户名和密码按库中存储的值返回
	 * @param deviceType
	 * @return
	 */
	public List<Device> queryDevicesByType(int deviceType)
	{
		synchronized (DBHelper.getInstance())
		{
			List<Device> tempOfFinalDevList = new ArrayList<Device>();
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			Cursor cursor = null;
			try
			{
				// Nothing is decrypted here: ip, port, username and password come back exactly as
				// stored, which is ciphertext for rows written by this class.
				cursor = db.rawQuery(
						"SELECT * FROM devices where type =?",
						new String[] { String.valueOf(deviceType) });
				while (cursor.moveToNext()) {
					Device device = null;
					if (deviceType == 1)
					{// 可视可对讲
						device = new DoorDevice();
						int did = cursor.getInt(cursor.getColumnIndex("id"));
						ChannelInfo2 info = DoorDetailDao.getInstance().findByDeviceId(
								did);
						if (info != null)
						{
							((DoorDevice) device).setSoundOnly(info.getNumber());
							((DoorDevice) device).setSubscribe(info.getDeviceId());
							((DoorDevice) device).setmRoomNo(info.getName());
							((DoorDevice) device).setmShowRoomNo(info.getSn());
						}
					} else if (deviceType == 2 || deviceType == 3)
					{
						// 报警主机设备
						device = new AlarmBoxDevice();
					} else
					{
						device = new Device();
					}

					device.setType(deviceType);
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
					device.setPort(cursor.getString(cursor.getColumnIndex("port")));
					device.setUserName(cursor.getString(cursor
							.getColumnIndex("username")));
					device.setPassWord(cursor.getString(cursor
							.getColumnIndex("password")));
					device.setDeviceName(cursor.getString(cursor
							.getColumnIndex("devicename")));
					device.setChannelCount(cursor.getInt(cursor
							.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor
							.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor
							.getColumnIndex("playbackType")));
					device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					device.setDeviceType(cursor.getInt(cursor
							.getColumnIndex("devicetype")));
					// Only these two flags are read. hasVTO, isCloudLocal and isFuckingKL are not
					// read by this method.
					device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
					device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);

					tempOfFinalDevList.add(device);
				}
			} catch (Exception e)
			{
				// An exception during the loop still returns the rows collected before it.
				e.printStackTrace();
			} finally
			{
				if (cursor != null)
					cursor.close();
			}
			return tempOfFinalDevList;
		}
	}

	/**
	 * 查询设备ID
	 * @param type
	 * @return
	 */
	public List<Device> getDeviceIdsByType(int type) {
		synchronized (DBHelper.getInstance())
		{
			List<Device> tempOfFinalDevList = new ArrayList<Device>();
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			Cursor cursor = null;
			try {
				// Selects only the id column. Each returned Device carries just type and id, with
				// every other field as Device's constructor leaves it.
				cursor = db.rawQuery(
						"SELECT id FROM devices where type =?",
						new String[] { String.valueOf(type) });
				while (cursor.moveToNext()) {
					Device device = new Device();

					device.setType(type);
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));

					tempOfFinalDevList.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return tempOfFinalDevList;
		}
	}

	/**
	 * 更新设备是否有关联VTO
	 * @param hasVTO
	 * @param deviceId
	 * @return
	 */
	public boolean setHasVTO(int hasVTO, int deviceId) {
		synchronized (DBHelper.getInstance())
		{
			ContentValues values = new ContentValues();
			// The integer is stored as given. Readers such as getDeviceById3 treat only exactly 1
			// as true.
			values.put("hasVTO", hasVTO);
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			db.update("devices", values, "id=?",
					new String[] { String.valueOf(deviceId) });
			// Always true: the update's row count is not checked.
			return true;
		}
	}

	/**
	 * 判断输入的设备的IP和端口是不是“203.0.113.10”和"37777"
	 * 
	 * @param device
	 *            (根据IP,端口号,所有不需要用户名和密码)
	 * @return
	 */
	public boolean isDefaultDevice(Device device)
	{
		// Compares plaintext values, so the device must already be decrypted. A null device gives
		// false, but a non-null device must have non-null ip and port, or equals is called on
		// null.
		if (null != device && device.getIp().equals("203.0.113.10") && device.getPort().equals("37777"))
			return true;
		else
			return false;
	}

	/** The device with this id (local, or cloud for ids from 1000000): see getDeviceById3. */
	public Device getDeviceById(int id) {
		return getDeviceById3(id);
	}

	/**
	 * Same lookup as getDeviceById, including the cloud range.
	 */
	public Device findDeviceById(int id) {
		return getDeviceById3(id);
	}

	/**
	 * Another name for the same getDeviceById3 lookup.
	 */
	public Device getDevice(int id) {
		return getDeviceById3(id);
	}

	/** The device added by serial number (a P2P device keeps its serial in the ip column). */
	public Device getDeviceBySn(String sn) {
		// Reuses the ip lookup, so the serial is encrypted and matched against the ip column.
		return getDeviceByIp(sn);
	}

	/** 根据id获取设备，id不小于1000000时从CS获取当前用户的设备信息 */
	public Device getDeviceById3(int id)
	{
		// Ids from 1000000 up are cloud devices. The cloud id is the offset, for example 1000042
		// maps to cloud record 42.
		if (id >= 1000000)
		{
			// The cloud DAO is opened for the username the account provider returns, so the lookup
			// only covers that account's devices.
			String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
			DeviceDao dao = DeviceDao.getInstance(context, username);
			DeviceEntity entity = dao.getDeviceById(id-1000000);
			if (entity == null)
				return null;
	
			// A missing cloud record returns null, as the local branch does for an absent id.
			Device device=entity.toDevice();
			// Cloud passwords are decrypted with the account's AES key through the component API,
			// not with CIPHER_KEY_DEVICE. This branch runs without the DBHelper lock.
			String encryptPwd = entity.getPassWord();
			Easy4IpComponentApi api = Easy4IpComponentApi.instance();
			String dstPwd = api.AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(), encryptPwd);
			device.setPassWord(dstPwd);

	
			return device;
		} else
		{
			Device device = null;
			// Local ids follow the same row-to-object mapping as getDeviceByIp, with the last
			// matching row winning and null when none matches.
			synchronized (DBHelper.getInstance())
			{
				SQLiteDatabase db = DBHelper.getInstance().getDatabase();
				Cursor cursor = db.rawQuery("SELECT * FROM devices where id = ?", new String[] { String.valueOf(id) });
				while (cursor.moveToNext())
				{
					int mode = cursor.getInt(cursor.getColumnIndex("type"));
					if (mode == 1)
					{// 可视可对讲
						device = new DoorDevice();
						int did = cursor.getInt(cursor.getColumnIndex("id"));
						ChannelInfo2 info = DoorDetailDao.getInstance().findByDeviceId(did);
						if (info != null)
						{
							((DoorDevice) device).setSoundOnly(info.getNumber());
							((DoorDevice) device).setSubscribe(info.getDeviceId());
							((DoorDevice) device).setmRoomNo(info.getName());
							((DoorDevice) device).setmShowRoomNo(info.getSn());
						}
					} else if (mode == 2 || mode == 3)
					{
						// 报警主机设备
						device = new AlarmBoxDevice();
					} else
					{
						device = new Device();
					}
					device.setType(mode);
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					try
					{
						String realIp = cursor.getString(cursor.getColumnIndex("ip"));
						// The ciphertext is kept in its own variable so that it can be logged next
						// to the decrypted port below.
						String encryptPort = cursor.getString(cursor.getColumnIndex("port"));
						String realUser = cursor.getString(cursor
								.getColumnIndex("username"));
						realIp = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
								realIp);
						String realPort = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
								encryptPort);
						realUser = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
								realUser);
						device.setIp(realIp);
						device.setPort(realPort);
						// Logs both port forms under the tag "devtrace", only when both are
						// non-empty.
						if(!TextUtils.isEmpty(realPort)&&!TextUtils.isEmpty(encryptPort)){
							LogHelper.i("devtrace","realPort:"+realPort+"  encryptPort:"+encryptPort,null);
						}
						device.setUserName(realUser);
					} catch (Exception e) { // for exception ip;
						e.printStackTrace();
						device.setIp("");
						// Default port;
						device.setPort("37777");
						device.setUserName("admin");
					}
					String passW = cursor.getString(cursor.getColumnIndex("password"));
					String realPass = "";
					try
					{
						realPass = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE, passW);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					device.setPassWord(realPass);
					device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
					device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
					device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
					// Exactly 1 counts as true for these flags, and hasVTO is read as well.
					device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
					device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
					device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
					device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));// 表示是否为云端懒人设备，1表示云端懒人设备
					device.setIsKL(cursor.getInt(cursor.getColumnIndex("isFuckingKL")));
				}
				if (cursor != null)
					cursor.close();
			}
			return device;
		}
	}

	/**
	 * 根据ChannelId获取它所属的设备
	 * @param channelId
	 * @return
	 */
	public Device getDeviceByChannelId(int channelId) {
		synchronized (DBHelper.getInstance())
		{
			Device device = null;
			SQLiteDatabase db = DBHelper.getInstance().getDatabase();
			// The subquery finds the channel's owning device id. If the channel does not exist, it
			// yields NULL, "id = NULL" matches no row, and the method returns null.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM devices WHERE id = (SELECT did FROM channels WHERE id = ?)",
					new String[] { String.valueOf(channelId) });
			// Uses if rather than while, so at most the first returned row is mapped.
			if (cursor.moveToNext())
			{
				int mode = cursor.getInt(cursor.getColumnIndex("type"));
				if (mode == 1)
				{// 可视可对讲
					device = new DoorDevice();
					int did = cursor.getInt(cursor.getColumnIndex("id"));
					ChannelInfo2 info = DoorDetailDao.getInstance().findByDeviceId(
							did);
					if (info != null)
					{
						((DoorDevice) device).setSoundOnly(info.getNumber());
						((DoorDevice) device).setSubscribe(info.getDeviceId());
						((DoorDevice) device).setmRoomNo(info.getName());
						((DoorDevice) device).setmShowRoomNo(info.getSn());
					}
				} else if (mode == 2 || mode == 3)
				{
					// 报警主机设备
					device = new AlarmBoxDevice();
				} else
				{
					device = new Device();
				}
				device.setType(mode);
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
	
				// The connection fields decrypt together and fall back together to "", "37777" and
				// "admin", as in getDeviceByIp.
				try
				{
					String realIp = cursor.getString(cursor.getColumnIndex("ip"));
					String realPort = cursor.getString(cursor.getColumnIndex("port"));
					String realUser = cursor.getString(cursor
							.getColumnIndex("username"));
					realIp = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realIp);
					realPort = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realPort);
					realUser = Aes256Utiles.decrypt(CIPHER_KEY_DEVICE,
							realUser);
					device.setIp(realIp);
					device.setPort(realPort);
					device.setUserName(realUser);
				} catch (Exception e)
				{
					// for exception ip;
					e.printStackTrace();
					device.setIp("");
					// Default port;
					device.setPort("37777");
					device.setUserName("admin");
				}
	
				String passW = cursor.getString(cursor
						.getColumnIndex("password"));
				String realPass = "";
				try {
					realPass = Aes256Utiles.decrypt(
							CIPHER_KEY_DEVICE, passW);
				} catch (Exception e) {
					e.printStackTrace();
				}
				device.setPassWord(realPass);
				device.setDeviceName(cursor.getString(cursor
						.getColumnIndex("devicename")));
				device.setChannelCount(cursor.getInt(cursor
						.getColumnIndex("channelcount")));
				device.setPreviewType(cursor.getInt(cursor
						.getColumnIndex("previewType")));
				device.setPlaybackType(cursor.getInt(cursor
						.getColumnIndex("playbackType")));
				device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				device.setDeviceType(cursor.getInt(cursor
						.getColumnIndex("devicetype")));
				// Flag handling matches getDeviceById3: exactly 1 is true, and hasVTO,
				// isCloudLocal and isFuckingKL are all read.
				device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);
				device.setHasVTO(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
				device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);
				device.setFromCloudLocal(cursor.getInt(cursor.getColumnIndex("isCloudLocal")));//表示是否为云端懒人设备，1表示云端懒人设备
				device.setIsKL(cursor.getInt(cursor.getColumnIndex("isFuckingKL")));
			}
			if (cursor != null)
				cursor.close();
	
			return device;
		}
	}
}
