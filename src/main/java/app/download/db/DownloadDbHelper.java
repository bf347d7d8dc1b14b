/*
 * Persists VodDownloadEntity tasks in the SQLite file vod_download.db at schema version 1. save
 * writes a task by its downloadId, updating the matching row or inserting a new one, delete
 * removes one by that id, and loadAll rebuilds every stored task as a new entity. COLUMNS and the
 * cursor indices in loadAll must stay in the same order, because loadAll reads each value by
 * position.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.download.db.DownloadContract.VodDownloadColumns;
import vod.download.VodDownloadEntity;

/** The download tasks kept across starts: one row per task in the VodDownloadColumns table, in the order added. */
public class DownloadDbHelper extends SQLiteOpenHelper {
	/**
	 * The columns loadAll reads, in the order its getters index them: downloadId is 0, downloadUrl
	 * 1, and so on to reserved4 at 14.
	 */
	private static final String[] COLUMNS = { VodDownloadColumns.downloadId, VodDownloadColumns.downloadUrl,
			VodDownloadColumns.uuid, VodDownloadColumns.status, VodDownloadColumns.length, VodDownloadColumns.percent,
			VodDownloadColumns.addTime, VodDownloadColumns.subject, VodDownloadColumns.siteId,
			VodDownloadColumns.connectServer, VodDownloadColumns.stopStatus, VodDownloadColumns.reserved1,
			VodDownloadColumns.reserved2, VodDownloadColumns.reserved3, VodDownloadColumns.reserved4 };

	public DownloadDbHelper(Context context) {
		// Raising the version number makes the next open run onUpgrade.
		super(context, "vod_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// downloadId is UNIQUE, so there is at most one row per task id; the autoincrementing _ID
		// gives the load order.
		db.execSQL("CREATE TABLE " + VodDownloadColumns.tableName + " (" + VodDownloadColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + VodDownloadColumns.downloadId + " TEXT UNIQUE, "
				+ VodDownloadColumns.downloadUrl + " TEXT, " + VodDownloadColumns.uuid + " TEXT, "
				+ VodDownloadColumns.status + " INTEGER, " + VodDownloadColumns.length + " INTEGER, "
				+ VodDownloadColumns.percent + " INTEGER, " + VodDownloadColumns.addTime + " TEXT, "
				+ VodDownloadColumns.subject + " TEXT, " + VodDownloadColumns.siteId + " INTEGER, "
				+ VodDownloadColumns.userId + " TEXT, " + VodDownloadColumns.nickName + " TEXT, "
				+ VodDownloadColumns.connectServer + " TEXT, " + VodDownloadColumns.stopStatus + " INTEGER, "
				+ VodDownloadColumns.reserved1 + " INTEGER, " + VodDownloadColumns.reserved2 + " INTEGER, "
				+ VodDownloadColumns.reserved3 + " TEXT, " + VodDownloadColumns.reserved4 + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, with every saved task, and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + VodDownloadColumns.tableName);
		onCreate(db);
	}

	public void save(VodDownloadEntity task) {
		ContentValues values = new ContentValues();
		values.put(VodDownloadColumns.downloadId, task.getDownloadId());
		values.put(VodDownloadColumns.downloadUrl, task.getDownloadUrl());
		values.put(VodDownloadColumns.uuid, task.getUuid());
		values.put(VodDownloadColumns.status, task.getStatus());
		values.put(VodDownloadColumns.length, task.getTotalLength());
		values.put(VodDownloadColumns.percent, task.getPercent());
		values.put(VodDownloadColumns.addTime, task.getAddTime());
		values.put(VodDownloadColumns.subject, task.getVodSubject());
		values.put(VodDownloadColumns.siteId, task.getSiteId());
		values.put(VodDownloadColumns.connectServer, task.getServerUrl());
		values.put(VodDownloadColumns.stopStatus, task.getStopStatus());
		values.put(VodDownloadColumns.reserved1, task.getReserved1());
		values.put(VodDownloadColumns.reserved2, task.getReserved2());
		values.put(VodDownloadColumns.reserved3, task.getReserved3());
		values.put(VodDownloadColumns.reserved4, task.getReserved4());
		// update returns the number of rows it changed; 0 means no row has this downloadId yet, so
		// the values are inserted instead. A task that is saved again keeps its row and _ID, and
		// so keeps its place in loadAll's order.
		if (getWritableDatabase().update(VodDownloadColumns.tableName, values, VodDownloadColumns.downloadId + " = ?",
				new String[] { task.getDownloadId() }) == 0) {
			getWritableDatabase().insert(VodDownloadColumns.tableName, null, values);
		}
	}

	/**
	 * Deleting an id that has no row changes nothing.
	 */
	public void delete(String id) {
		getWritableDatabase().delete(VodDownloadColumns.tableName, VodDownloadColumns.downloadId + " = ?",
				new String[] { id });
	}

	public List<VodDownloadEntity> loadAll() {
		List<VodDownloadEntity> tasks = new ArrayList<VodDownloadEntity>();
		// Rows come back in ascending _ID order, which is the order in which tasks were first
		// inserted.
		Cursor c = getReadableDatabase().query(VodDownloadColumns.tableName, COLUMNS, null, null, null, null,
				VodDownloadColumns._ID);
		try {
			// Each row becomes a fresh entity, read by the COLUMNS indices: index 4 is length,
			// read as a long into totalLength, and index 8 is siteId, also a long.
			while (c.moveToNext()) {
				VodDownloadEntity task = new VodDownloadEntity();
				task.setDownloadId(c.getString(0));
				task.setDownloadUrl(c.getString(1));
				task.setUuid(c.getString(2));
				task.setStatus(c.getInt(3));
				task.setTotalLength(c.getLong(4));
				task.setPercent(c.getInt(5));
				task.setAddTime(c.getString(6));
				task.setVodSubject(c.getString(7));
				task.setSiteId(c.getLong(8));
				task.setServerUrl(c.getString(9));
				task.setStopStatus(c.getInt(10));
				task.setReserved1(c.getInt(11));
				task.setReserved2(c.getInt(12));
				task.setReserved3(c.getString(13));
				task.setReserved4(c.getString(14));
				tasks.add(task);
			}
		} finally {
			// The cursor is closed in finally, so it is released even when a getter or setter
			// throws.
			c.close();
		}
		return tasks;
	}
}
