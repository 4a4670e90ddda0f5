/*
 * Base for the DAOs. Every subclass shares one static helper and one static database handle, and
 * open() fetches the writable database whenever that handle is null or closed.
 */
package com.solnelio.car.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {

    protected static DatabaseHelper mDbHelper;
    protected static SQLiteDatabase mDb;

    public BaseDao(Context context) {
        mDbHelper = DatabaseHelper.getInstances(context);
    }
    /**
     * 可同时进行读写的模式打开数据库
     */
    public synchronized void open() {
        if (mDb == null || !mDb.isOpen()) {
            mDb = mDbHelper.getWritableDatabase();
        }
    }
    
}
