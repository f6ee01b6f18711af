/*
 * Opens the library's SQLite database through a single helper built on the application context. It
 * makes sure the records table exists, with an autoincrement id and type, data and createtime text
 * columns.
 */
package com.rentara.lib.collect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "iknow.db";
    private static final int DB_VERSION = 1;
    /**
     * IF NOT EXISTS lets onCreate and createTables run this same statement in either order without
     * failing when the table is already there.
     */
    private static final String CREATE_RECORDS = "CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT, createtime TEXT)";
    private static DbHelper instance;

    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_RECORDS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * To create the table for collected records, where absent
     */
    public void createTables() {
        // Getting the writable database opens it and runs onCreate on first use, and then this
        // statement runs again harmlessly.
        getWritableDatabase().execSQL(CREATE_RECORDS);
    }
}
