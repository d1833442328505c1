/*
 * Wraps the MemoryPreviewEntity table through the shared DatabaseHelper and its cached DAO: it
 * inserts single rows, deletes all rows and lists them. SQL errors are printed and swallowed
 * rather than thrown.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class MemoryPreviewDao {

	private Dao<MemoryPreviewEntity, Integer> memoryPreviewDao;

	private DatabaseHelper helper;

	public MemoryPreviewDao(Context context, String tableName) {
		helper = DatabaseHelper.getHelper(context, tableName);
		try {
			memoryPreviewDao = helper.getDao(MemoryPreviewEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static MemoryPreviewDao getInstance(Context ctx, String tableName) {
		return new MemoryPreviewDao(ctx, tableName);
	}

	public synchronized void add(MemoryPreviewEntity memoryPreviewEntity) {
		try {
			memoryPreviewDao.create(memoryPreviewEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public synchronized void deleteAllMemoryPreview() {
		try {
			// Loads every row, then deletes them as one collection by their ids.
			memoryPreviewDao.delete(memoryPreviewDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	public synchronized List<MemoryPreviewEntity> getMemoryPreviewList() {
		List<MemoryPreviewEntity> previewList = null;
		try {
			previewList = memoryPreviewDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return previewList;
	}
}
