package com.star.union.network.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the pending-verification store: one row per signed request still to be confirmed.
 */
public class OpenHelper extends SQLiteOpenHelper {

    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps logid values from being reused after rows are deleted.
        db.execSQL("create table if not exists " + SQLiteDB.TABLE_ORDER
                + " (logid INTEGER PRIMARY KEY AUTOINCREMENT, create_at INTEGER, order_id TEXT, url TEXT, log_content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every request still pending in it.
        db.execSQL("drop table if exists " + SQLiteDB.TABLE_ORDER);
        onCreate(db);
    }
}
