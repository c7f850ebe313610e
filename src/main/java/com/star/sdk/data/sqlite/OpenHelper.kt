/*
 * Defines the schema of the SDK's SQLite database, using table names from SQLiteDB. The three
 * tables are a uid-keyed table of report data with an extra extend column, a uid-keyed table of
 * screen touch records tagged with an event config id and a click rank, and an event config table
 * keyed by eventConfigId. SQLiteDB opens this helper with its own VERSION, which decides whether
 * onCreate or onUpgrade runs.
 */
package com.star.sdk.data.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OpenHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        // SQLiteOpenHelper calls onCreate only when the database file has no schema yet, inside
        // its own transaction, so all three tables are created together.
        db.execSQL(CREATE_TABLE)
        db.execSQL(CREATE_TABLE_SCREEN_TOUCH)
        db.execSQL(CREATE_TABLE_EVENT_CONFIG)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("drop table if exists ${SQLiteDB.TABLE_NAME}")
        onCreate(db)
    }

    companion object {
        const val CREATE_TABLE = "create table "+ SQLiteDB.TABLE_NAME+" (uid text primary key, data text, extend text)"
        const val CREATE_TABLE_SCREEN_TOUCH = "create table "+ SQLiteDB.TABLE_NAME_SCREEN_TOUCH+" (uid text primary key, data text, eventConfigId TEXT, clickRnk INTEGER)"
        const val CREATE_TABLE_EVENT_CONFIG = "create table "+ SQLiteDB.TABLE_NAME_EVENT_CONFIG+" (eventConfigId TEXT primary key, uid TEXT, event TEXT, status INTEGER NULL, interval INTEGER, collectionLimit INTEGER, starDate INTEGER NULL, clickRnk INTEGER NULL, totalClickRnk INTEGER NULL)"
    }
}
