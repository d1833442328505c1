/*
 * Holds one shared connection to the app's SQLite file "devicechannel.db" and sets up its schema.
 * Callers get the singleton, supply a Context through setContext or openDatabase(Context), open
 * the database, then call createTables. createTables creates any missing tables, sets a
 * first-install flag while the schema version is still 0, runs DatabaseUpgrader, and stores a push
 * id in preferences. After close, getDatabase reopens the file on demand, and getSequenceValue
 * reads AUTOINCREMENT counters through the same connection.
 */
package com.lorvirio.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public class DBHelper {
	public enum DB_TYPE {
		PHONE, PAD
	};

	private static DBHelper instance;

	private SQLiteDatabase database;
	private Context context;

	/**
	 * Synchronized on the class, so two threads calling this first still end up sharing one
	 * instance.
	 */
	public synchronized static DBHelper getInstance() {
		if (instance == null) {
			instance = new DBHelper();
		}
		return instance;
	}

	/**
	 * Writes a random UUID only when none is stored, so the id stays the same across launches
	 * until the app data is cleared.
	 */
	private void initPushId(Context activity)
	{
		SharedPreferences demoDevice = activity.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
		String push_id = demoDevice.getString("pushId", null);
		if(push_id == null)
		{
			SharedPreferences.Editor edit = demoDevice.edit();
			edit.putString("pushId", UUID.randomUUID().toString());
			edit.commit();
		}
	}
	
	/**
	 * Returns the last id that AUTOINCREMENT assigned in tableName; for example, after three
	 * inserts into devices it returns 3. It returns -1 if the database is closed or the table has
	 * had no insert yet, because then sqlite_sequence has no row for it.
	 */
	public synchronized int getSequenceValue(String tableName) {
		int seq = -1;
		if (this.database == null) {
			return seq;
		}
		Cursor cursor = database.query("sqlite_sequence", new String[] { "seq" }, "name = ?",
				new String[] { tableName },
				null, null, null);
		while (cursor.moveToNext()) {
			seq = cursor.getInt(0);
		}
		cursor.close();
		return seq;
	}

	public synchronized void setContext(Context c){
		context = c;
	}
	
	public void createTables(Context context,DB_TYPE type) {

		if(database == null){
			return;
		}
		database
				.execSQL("CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY autoincrement,"
						+ "ip VARCHAR,port INTEGER,username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)");

		database.execSQL("CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY autoincrement,"
				+ "did INTEGER,num INTEGER,name VARCHAR,isplay INTEGER DEFAULT 0,playNum INTEGER DEFAULT 0,isfavorite INTEGER DEFAULT 0)");

		database.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY autoincrement,"
				+ "name VARCHAR,channelMap VARCHAR)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY autoincrement,"
				+"channelId INTEGER,deviceId INTEGER,type VARCHAR,uid VARCHAR,period bigint)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,did INTEGER,num INTEGER,state INTEGER)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS emap(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,path VARCHAR,desc VARCHAR)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS prechannels(id INTEGER PRIMARY KEY autoincrement,split INTEGER,"
				+ "memorymsg VARCHAR)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS doordetail(id INTEGER PRIMARY KEY autoincrement,deivceid INTEGER,"
				+ "subscribe INTEGER,soundonly INTEGER)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY autoincrement,sn VARCHAR,"
                + "devicename VARCHAR,uid VARCHAR,channelnum INTEGER,alarmtype VARCHAR,alarmtime VARCHAR,"
                + "checked INTEGER default 0,alarmenable INTEGER default 0)");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS alarmpart(id INTEGER PRIMARY KEY autoincrement,alarmboxsn VARCHAR,"
				+ "sn VARCHAR,name VARCHAR,channelID INTEGER,state VARCHAR,partType INTEGER,assDeviceSn VARCHAR,assChannelID INTEGER,"
				+ "modeState INTEGER default 0,enable INTEGER default 0)");
		
		// A version of 0 means the file has no schema version yet. This is checked before
		// DatabaseUpgrader runs, so it reflects the state the database was opened in.
		if(this.database.getVersion() == 0){
			SharedPreferences.Editor edit = context.getSharedPreferences("isFirstInstallShared",0).edit();
			edit.putBoolean("isFirstInstall", true);
			edit.commit();
		}
		
		
		
		DatabaseUpgrader.getInstance().upgrade(this.database, context);
		
		this.initPushId(context);
	}

	/**
	 * If setContext was never called, the NullPointerException is caught here and the method
	 * returns false.
	 */
	public synchronized boolean openDatabase() {
		boolean result = true;
		try {
			database = context.openOrCreateDatabase("devicechannel.db",
					Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return database != null?result:false;
	}
	
	public synchronized boolean openDatabase(Context context) {
		if (context == null) {
			return false;
		}

		boolean result = true;
		try {
			database = context.openOrCreateDatabase("devicechannel.db",
					Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return database != null?result:false;
	}
	
	/**
	 * Clears the field so that a later getDatabase call opens a fresh connection.
	 */
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
	
	/**
	 * Reopens with the stored context; if that context is null, the database stays null and
	 * callers receive null.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (this.database == null) {
			openDatabase(context);
		}
		return database;
	}
}
