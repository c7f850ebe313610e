/*
 * Stores pending log records in a single SQLite table through one shared writable connection.
 * getInstance creates the connection on first use with that call's context and returns the same
 * object afterwards. saveLog inserts rows, the delete methods remove rows matching a column
 * exactly, and selectLogs reads back at most one row as a LogInfo.
 */
package com.star.union.network.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.star.union.network.entity.response.LogInfo;

public class SQLiteDB {
    public static final String DB_NAME = "Star_order_sqlite_v2";
    public static final String TABLE_ORDER = "order_table_v2";
    public static final int VERSION = 4;

    private static SQLiteDB sqliteDB;
    private SQLiteDatabase db;
    private OpenHelper dbHelper;

    private SQLiteDB(Context context){
        dbHelper = new OpenHelper(context, DB_NAME, null, VERSION);
        // The connection is opened once here, reused by every method, and never closed by this
        // class.
        db = dbHelper.getWritableDatabase();
    }

    public synchronized static SQLiteDB getInstance(Context context){
        if(sqliteDB == null){
            sqliteDB = new SQLiteDB(context);
        }
        return sqliteDB;
    }


    public void saveLog(long create_at,String order_id ,String url,String log_content) {
        try {
            ContentValues values = new ContentValues();
            values.put("create_at",create_at);
            values.put("log_content",log_content);
            values.put("order_id",order_id);
            values.put("url",url);
            // The returned row id is ignored and exceptions are printed and swallowed, so callers
            // cannot tell whether the row was stored.
            db.insert(TABLE_ORDER, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int deleteByContent(String order_id) {
        String whereClause = "order_id=?";
        String[] whereArgs = { order_id };
        // Returns the number of rows removed, which is zero when no row has that exact order_id.
        int delete = db.delete(TABLE_ORDER, whereClause, whereArgs);
        return delete;
    }


    public int deleteByLogContent(String logcontent) {
        String whereClause = "log_content=?";
        String[] whereArgs = { logcontent };
        int delete = db.delete(TABLE_ORDER, whereClause, whereArgs);
        return delete;
    }


    // 只读取第一条记录
    public LogInfo selectLogs(int limit) {
        LogInfo uploadLogInfo = new LogInfo();
        // The limit is bound as a text parameter, and only the first row is used even when limit
        // is larger.
        Cursor cursor = db.rawQuery("select * from "+TABLE_ORDER +" limit ?", new String[]{limit+""});

        // An empty table yields a LogInfo whose setters were never called, not null. The column
        // names read here must match the table's schema.
        if (cursor.moveToFirst()) {
            uploadLogInfo.setLogId(cursor.getInt(cursor.getColumnIndex("logid")));
            uploadLogInfo.setCreate_at(cursor.getLong(cursor.getColumnIndex("create_at")));
            uploadLogInfo.setLogContent(cursor.getString(cursor.getColumnIndex("log_content")));
            uploadLogInfo.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
            uploadLogInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        }
        cursor.close();

        return  uploadLogInfo;
    }

}
