/*
 * Opens one SQLite database through a single shared helper and creates the CITY and access_city
 * tables when the database file is first made. Callers get the helper from getInstances, which
 * builds it on the first call and returns the same object afterwards. SQLiteOpenHelper calls
 * onCreate only for a new file, and version 1 has no upgrade steps.
 */
package com.solnelio.car.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String ID = "id";

	/**
	 * Process-wide singleton, filled on the first getInstances call and never cleared here.
	 */
	private static DatabaseHelper instances = null;

	private SQLiteDatabase mDB;

	public static final String DB_NAME = "OnlineFinance.db";

	public static final int DB_VERSION = 1;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The Context passed on the first call is the one the helper keeps; later calls ignore their
	 * argument.
	 */
	public static DatabaseHelper getInstances(Context context) {
		if (instances == null) {
			instances = new DatabaseHelper(context);
		}
		return instances;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createCity(db);
	}

	/**
	 * Empty, so raising DB_VERSION would leave existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createCity(SQLiteDatabase db) {
		// 城市
		StringBuilder city = new StringBuilder();
		// Uses "if not exists", so running this again against a database that already has the
		// table does nothing.
		city.append("create table if not exists CITY (").append(ID)
				.append(" integer primary key, ").append("cityCode")
				.append(" varchar(32), ").append("cityName")
				.append(" varchar(32), ").append("parentCode")
				.append(" varchar(32), ").append("isMunicipality")
				.append(" integer default 0,").append("isHotCity")
				.append(" integer default 0);");
		db.execSQL(city.toString());

		StringBuilder accessCity = new StringBuilder();
		accessCity.append("create table if not exists access_city (")
				.append(ID).append(" integer primary key, ")
				.append("cityCode").append(" varchar(32), ").append("userId")
				.append(" varchar(32));");
		db.execSQL(accessCity.toString());
	}

	private synchronized boolean checkColumnExists(SQLiteDatabase db,
			String tableName, String colName) {

		Cursor cursor = null;
		boolean result = false;

		try {
			// 查询一行
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { tableName, "%" + colName + "%" });
			// One matching row is enough; any query error is printed and leaves result false.
			if ((null != cursor) && cursor.moveToFirst()) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Closes the helper's connection first, then mDB if it is still open.
	 */
	@Override
	public synchronized void close() {
		super.close();

		if (null != mDB && mDB.isOpen()) {
			mDB.close();
		}
	}
}
