/*
 * Wraps an ORMLite Dao for DeviceEntity rows, taken from the DatabaseHelper for the given
 * database, and filters those rows by devType, devPlatform, device name and shared flag. Every
 * write (add, updateDevice) passes the sn, userName and port fields through Aes256Utiles.a, and
 * most reads pass them back through Aes256Utiles.b before returning. Each public method is
 * synchronized, but getInstance builds a new object on every call, so the locking only orders
 * calls made on the same instance. updateAll merges an incoming list into the table by serial
 * number, then deletes stored rows missing from that list, along with their channel and push
 * records.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.DeviceEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.lorvirio.db.PushDao;
import com.mm.logic.utility.Aes256Utiles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDao {

	/**
	 * Stays null if getDao throws in the constructor, because that exception is only printed.
	 */
	private Dao<DeviceEntity, Integer> deviceDao;

	private DatabaseHelper helper;

	/**
	 * dbName and context are kept so that updateAll can open a ChannelDao on the same database.
	 */
	private String dbName;

	private Context context;

	public DeviceDao(Context context, String databaseName) {

		this.context = context;
		dbName = databaseName;

		helper = DatabaseHelper.getHelper(context, databaseName);
		try {
			deviceDao = helper.getDao(DeviceEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the entity in place. If one field throws, the fields before it keep their new
	 * values and the fields after it are left unchanged.
	 */
	private void decryptColumnSNUserName(DeviceEntity deviceEntity) {
		try {
			deviceEntity.setSN(Aes256Utiles.b("db-key-placeholder", deviceEntity.getSN()));
			deviceEntity.setUserName(Aes256Utiles.b("db-key-placeholder", deviceEntity.getUserName()));
			deviceEntity.setPort(Aes256Utiles.b("db-key-placeholder", deviceEntity.getPort()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The try sits inside the loop, so an exception on one device is printed and the remaining
	 * devices are still processed.
	 */
	private void decryptColumnSNUserName(List<DeviceEntity> deviceEntitys) {
		for (DeviceEntity deviceEntity : deviceEntitys) {
			try {
				deviceEntity.setSN(Aes256Utiles.b("db-key-placeholder", deviceEntity.getSN()));
				deviceEntity.setUserName(Aes256Utiles.b("db-key-placeholder", deviceEntity.getUserName()));
				deviceEntity.setPort(Aes256Utiles.b("db-key-placeholder", deviceEntity.getPort()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutates the caller's entity, so after add or updateDevice the passed object holds the stored
	 * form of these three fields.
	 */
	private void encryptColumnSNUserName(DeviceEntity deviceEntity) {
		try {
			deviceEntity.setSN(Aes256Utiles.a("db-key-placeholder", deviceEntity.getSN()));
			deviceEntity.setUserName(Aes256Utiles.a("db-key-placeholder", deviceEntity.getUserName()));
			deviceEntity.setPort(Aes256Utiles.a("db-key-placeholder", deviceEntity.getPort()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is cached here. Each call makes a new DeviceDao, and the helper comes from
	 * DatabaseHelper.getHelper.
	 */
	public static DeviceDao getInstance(Context context, String databaseName) {
		return new DeviceDao(context, databaseName);

	}

	public synchronized void add(DeviceEntity deviceEntity) {
		try {
			encryptColumnSNUserName(deviceEntity);
			deviceDao.create(deviceEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteById(int id) {
		try {
			deviceDao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row with devPlatform 1, the same set of rows that getEasy4ip reads.
	 */
	public synchronized void deleteEasy4ip() {
		DeleteBuilder<DeviceEntity, Integer> builder = deviceDao.deleteBuilder();
		try {
			builder.where().eq("devPlatform", 1);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 按设备类型筛选
	public synchronized List<DeviceEntity> getALLDeviceList() {
		// Starting from an empty list means a failed query returns an empty result rather than
		// null.
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 5, 6, 7, 8, 9).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);

		return deviceList;
	}

	/**
	 * Returns rows exactly as stored. updateAll relies on this so that its comparisons, and the sn
	 * it passes to ChannelDao.deleteBySn, use the stored column values.
	 */
	public synchronized List<DeviceEntity> getALLDeviceListWithoutDecrypt() {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 5, 6, 7, 8, 9).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceList;
	}

	public synchronized List<DeviceEntity> getALLPreviewDeviceList() {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			// Same as getALLDeviceList except that devType 6 is left out.
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 5, 7, 8, 9).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);
		return deviceList;
	}

	public synchronized List<DeviceEntity> getAllDeviceListLikeName(String name) {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();

		try {
			// The name is bound through SelectArg and wrapped in % on both sides. For example,
			// "cam" becomes "%cam%" and matches it anywhere in devicename.
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 5, 7, 6, 8, 9)
					.and().like("devicename", new SelectArg("%" + name + "%")).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);

		return deviceList;
	}

	public synchronized List<DeviceEntity> getAllDeviceListWithNeed(Object... objects) {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			// The caller's values go straight into the IN clause, for example
			// getAllDeviceListWithNeed(5, 6).
			deviceList = deviceDao.queryBuilder().where().in("devType", objects).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);
		return deviceList;
	}

	public synchronized List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(Object... objects) {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			// Adds a devcieIsShared = 0 condition, with the column name spelled exactly as it is
			// here.
			deviceList = deviceDao.queryBuilder().where().eq("devcieIsShared", 0).and().in("devType", objects).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);
		return deviceList;
	}

	public synchronized DeviceEntity getDeviceById(int id) {
		DeviceEntity deviceEntity = null;
		try {
			deviceEntity = deviceDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// queryForId gives null for an unknown id, and this guard keeps null away from the decrypt
		// step.
		if (deviceEntity != null) {
			decryptColumnSNUserName(deviceEntity);
		}
		return deviceEntity;
	}

	public synchronized DeviceEntity getDeviceBySN(String sn) {
		List<DeviceEntity> deviceList = null;
		try {
			// The lookup value goes through the same Aes256Utiles.a call used on writes, so a row
			// matches only when a returns the same output for the same input.
			String snColumn = Aes256Utiles.a("db-key-placeholder", sn);
			deviceList = deviceDao.queryForEq("sn", snColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (deviceList == null || deviceList.size() <= 0)
			return null;

		// 用户名和端口解密
		decryptColumnSNUserName(deviceList);
		// Decrypts every matching row but returns only the first one.
		return deviceList.get(0);
	}

	public synchronized List<DeviceEntity> getDeviceList() {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();

		try {
			// Covers devTypes 2, 3, 7, 8 and 9; types 5 and 6 are served by getDoorDeviceList.
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 7, 8, 9).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);
		return deviceList;
	}

	public synchronized List<DeviceEntity> getDeviceListLikeName(String name) {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();

		try {
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 7, 8, 9)
					.and().like("devicename", new SelectArg("%" + name + "%")).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);

		return deviceList;
	}

	public synchronized List<DeviceEntity> getDoorDeviceList() {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();

		try {
			deviceList = deviceDao.queryBuilder().where().in("devType", 5, 6).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);

		return deviceList;
	}

	public synchronized List<DeviceEntity> getDoorDeviceListLikeName(String name) {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();

		try {
			// Filters on devType 5 only, while getDoorDeviceList also includes 6.
			deviceList = deviceDao.queryBuilder().where().in("devType", 5).and().like("devicename", new SelectArg("%" + name + "%")).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// 对用户名和SN进行解密
		decryptColumnSNUserName(deviceList);

		return deviceList;
	}

	public synchronized List<String> getEasy4ip() {
		List<String> ids = new ArrayList<String>();
		QueryBuilder<DeviceEntity, Integer> builder = deviceDao.queryBuilder();
		List<DeviceEntity> list = null;
		try {
			builder.where().eq("devPlatform", 1);
			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (list != null) {
			for (DeviceEntity deviceEntity : list) {
				// Adds the sn as stored, with no call to Aes256Utiles.b.
				ids.add(deviceEntity.getSN());
			}
		}

		return ids;
	}

	public synchronized int getMaxId() {
		// Raw SQL on the CloudDevices table. On an empty table MAX returns a null cell, so maxId
		// stays 0.
		String sql = "select MAX(id) from CloudDevices";
		GenericRawResults<String[]> rawResults = null;
		int maxId = 0;
		try {
			rawResults = deviceDao.queryRaw(sql);
			Iterator<String[]> iterator = rawResults.iterator();
			if (iterator.hasNext()) {
				String[] resultArray = iterator.next();
				if (resultArray != null && resultArray[0] != null && !"".equals(resultArray[0])) {
					maxId = Integer.parseInt(resultArray[0]);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closing the results in finally releases the raw query's cursor whether or not
			// parsing succeeded.
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return maxId;
	}

	public synchronized void updateAll(List<DeviceEntity> deviceVector) {
		for (DeviceEntity deviceEntity : deviceVector) {
			// Looks up by the incoming plain SN, which getDeviceBySN passes through Aes256Utiles.a
			// before the query.
			DeviceEntity device = getDeviceBySN(deviceEntity.getSN());
			if (device == null) {
				add(deviceEntity);
			} else {
				// Copies the stored id so the update hits the existing row, and keeps the stored
				// cloudFreePwd, previewType and playbackType instead of the incoming values.
				deviceEntity.setId(device.getId());
				deviceEntity.setCloudFreePwd(device.getCloudFreePwd());
				deviceEntity.setPreviewType(device.getPreviewType());
				deviceEntity.setPlaybackType(device.getPlaybackType());

				updateDevice(deviceEntity);
			}
		}

		List<DeviceEntity> list = getALLDeviceListWithoutDecrypt();
		for (DeviceEntity deviceEntity : list) {
			// Uses DeviceEntity's equals to decide whether a stored row is still present in the
			// incoming list.
			if (!deviceVector.contains(deviceEntity)) {
				deleteById(deviceEntity.getId());

				// The channel rows are removed by the stored sn, and the push records by the row
				// id.
				ChannelDao.getInstance(context, dbName).deleteBySn(deviceEntity.getSN());
				PushDao.getInstance().deleteByDeviceId(deviceEntity.getId());
			}
		}
	}

	/**
	 * 更新之前老版本缓存的所有设备，将其加密
	 */
	public synchronized void updateAllOldDeviceEnCrypt() {
		List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
		try {
			// Reads devTypes 2, 3, 5, 6 and 7 without Aes256Utiles.b and writes each row through
			// updateDevice, which applies Aes256Utiles.a to the currently stored values.
			deviceList = deviceDao.queryBuilder().where().in("devType", 2, 3, 5, 6, 7).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (DeviceEntity deviceEntity : deviceList) {
			// 更新之旧版本的数据
			updateDevice(deviceEntity);
		}
	}

	public synchronized void updateDevice(DeviceEntity deviceEntity) {
		try {
			// Encryption failures are printed inside encryptColumnSNUserName, so the update below
			// still runs with whatever fields were already changed.
			encryptColumnSNUserName(deviceEntity);

			deviceDao.update(deviceEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
