/*
 * Stores SDK data in one SQLite database through a process-wide singleton: report data waiting to
 * be uploaded, screen touch records grouped by event config, and event configs sent by the server.
 * getInstance opens a writable database once, and all later methods reuse it. Report rows are
 * added with saveEventDataInfo, read one at a time or all together, and removed by uid. Touch rows
 * are read in click rank order and removed by a rank range within one config. Each data method
 * catches Exception and returns 0, null or whatever list it has built so far, so SQL errors do not
 * reach callers.
 */
package com.star.sdk.data.sqlite

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.utils.WCommonUtil

class SQLiteDB private constructor(context: Context) {

    private val dbHelper: OpenHelper
    /**
     * Opened once in init and shared by all queries; nothing here closes it, so it stays open as
     * long as the singleton exists.
     */
    private val db: SQLiteDatabase

    companion object {
        const val VERSION = 1
        const val DB_NAME = "Star_Sdk_Data_Sqlite"
        const val TABLE_NAME = "sdk_data_table"//本地存数据的主要列表
        const val TABLE_NAME_SCREEN_TOUCH = "sdk_data_table_screen_touch"//记录屏幕的touch事件的
        const val TABLE_NAME_EVENT_CONFIG = "sdk_data_table_event_config"//记录服务端下发的事件配置

        /**
         * Holds the single instance. Only the first getInstance call's Context is used to open the
         * database, and later calls ignore their argument.
         */
        @SuppressLint("StaticFieldLeak")
        private var sqliteDB: SQLiteDB? = null
        /**
         * Synchronized on the companion so that two threads calling this for the first time cannot
         * both build and open the database.
         */
        @Synchronized
        fun getInstance(context: Context): SQLiteDB {
            if (sqliteDB == null) {
                sqliteDB = SQLiteDB(context)
            }
            return sqliteDB!!
        }
    }

    init {
        dbHelper = OpenHelper(context, DB_NAME, null, VERSION)
        // On first use, writableDatabase creates the file and runs OpenHelper.onCreate, so
        // construction does disk I/O and throws if the database cannot be opened.
        db = dbHelper.writableDatabase
    }

    /**
     * 保存事件配置
     */
    fun saveEventConfig(bean: EventConfigBean): Long {
        // Inserts one config row. status is stored as 1 only when it is exactly true, so both null
        // and false become 0. db.insert returns the new row id, or -1 when the row is rejected,
        // for example when that eventConfigId already exists; an exception returns 0 instead.
        try {
            val values = ContentValues()
            // Falls back to configId when eventConfigId is null; updateEventConfig matches the same way.
            values.put("eventConfigId", if(bean.eventConfigId != null) bean.eventConfigId else bean.configId)
            values.put("uid", bean.uid)
            values.put("event", bean.event)
            values.put("status", if(bean.status == true) 1 else 0)
            values.put("interval", bean.interval)
            values.put("collectionLimit", bean.collection_limit)
            values.put("starDate", bean.starDate)
            values.put("clickRnk", bean.clickRnk)
            values.put("totalClickRnk", bean.totalClickRnk)

            return db.insert(TABLE_NAME_EVENT_CONFIG, null, values)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 根据eventConfigId查询对应事件的配置状态
     */
    fun queryEventConfig(eventConfigId: String): EventConfigBean? {
        // Returns null when no row matches or reading fails; eventConfigId is the primary key, so
        // at most one row can match.
        var bean: EventConfigBean? = null
        try {
            WCommonUtil.wLogD("事件配置查询eventConfigId:$eventConfigId")
            // use closes the cursor also when a getter throws.
            db.rawQuery("SELECT * FROM $TABLE_NAME_EVENT_CONFIG WHERE eventConfigId=?", arrayOf(eventConfigId)).use { cursor ->
                if (cursor.moveToFirst()) {
                    val uid = cursor.getString(cursor.getColumnIndex("uid"))
                    val event: String = cursor.getString(cursor.getColumnIndex("event"))
                    val interval: Int = cursor.getInt(cursor.getColumnIndex("interval"))
                    val collectionLimit: Long = cursor.getLong(cursor.getColumnIndex("collectionLimit"))
                    val starDate: Long = cursor.getLong(cursor.getColumnIndex("starDate"))
                    val clickRnk: Long = cursor.getLong(cursor.getColumnIndex("clickRnk"))
                    val totalClickRnk: Long = cursor.getLong(cursor.getColumnIndex("totalClickRnk"))
                    val status: Int = cursor.getInt(cursor.getColumnIndex("status"))

                    // Any stored status other than 1 maps to false, so the bean never carries a
                    // null status even though the type allows it.
                    val isStatus: Boolean? = status == 1
                    // The bean's eventConfigId comes from the method argument rather than from the
                    // cursor.
                    bean = EventConfigBean(event, isStatus, interval, collectionLimit,
                        starDate, clickRnk, totalClickRnk, uid, eventConfigId)
                }
            }
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据查询失败(eventConfigId:$eventConfigId)e："+e, needSave = true)
        }
        return bean
    }

    /**
     * 更新事件配置的状态
     */
    fun updateEventConfig(bean: EventConfigBean): Int {
        // Overwrites the timing, limit, counter and status columns of the row with this key and
        // leaves uid and event unchanged. Returns the number of rows changed: 1 on a match, and 0
        // when no row has that key or the update fails.
        try {
            val values = ContentValues()
            values.put("starDate", bean.starDate)
            values.put("interval", bean.interval)
            values.put("collectionLimit", bean.collection_limit)
            values.put("clickRnk", bean.clickRnk)
            values.put("totalClickRnk", bean.totalClickRnk)
            values.put("status", if(bean.status == true) 1 else 0)
            // Same key as saveEventConfig: eventConfigId, else the server's configId.
            val whereArgs = arrayOf(bean.eventConfigId ?: bean.configId)
            return db.update(TABLE_NAME_EVENT_CONFIG, values, "eventConfigId=?", whereArgs)
        } catch (e: Exception) {
            WCommonUtil.wLogE("更新事件("+bean.event+")配置异常："+e, needSave = true)
            return 0
        }
    }

    /**
     * 本地存data事件信息
     */
    fun saveEventDataInfo(bean: DataReportBean): Long {
        // Adds one report payload to the upload table under its uid, leaving the extend column
        // unset; a uid that is already stored makes insert return -1.
        try {
            val values = ContentValues()
            values.put("uid", bean.uid)
            values.put("data", bean.data)
            return db.insert(TABLE_NAME, null, values)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 删除事件
     */
    fun deleteByUid(uid: String?): Int {
        // A null or empty uid deletes nothing and returns 0 without touching the database.
        if(TextUtils.isEmpty(uid)){
            return 0
        }
        try {
            return db.delete(TABLE_NAME, "uid=?", arrayOf(uid))
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据("+uid+")删除异常e："+e, needSave = true)
            return 0
        }
    }

    /**
     * 查询事件(一条)
     */
    fun queryEventDataInfo(): DataReportBean? {
        // The query has no ORDER BY, so SQLite decides which stored report comes back. The limit
        // is bound as the string "1" because rawQuery binds only strings. Returns null when the
        // table is empty.
        try {
            val cursor = db.rawQuery("select * from $TABLE_NAME limit ?", arrayOf("1"))
            if (cursor.moveToFirst()) {
                val uid: String = cursor.getString(cursor.getColumnIndex("uid"))
                val data = cursor.getString(cursor.getColumnIndex("data"))
                cursor.close()
                return DataReportBean(data, uid)
            }
            cursor.close()
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据查询失败e："+e, needSave = true)
        }
        return null
    }

    /**
     * 查询事件(全部)
     */
    fun queryAllEventData(): MutableList<DataReportBean> {
        // Loads every stored report into memory in one pass; after a read error the list holds
        // only the rows read before the failure.
        val dataList = mutableListOf<DataReportBean>()
        try {
            val cursor = db.rawQuery( "SELECT * FROM $TABLE_NAME", null)
            while (cursor.moveToNext()) {
                val uid: String = cursor.getString(cursor.getColumnIndex("uid"))
                val data = cursor.getString(cursor.getColumnIndex("data"))
                dataList.add(DataReportBean(data,uid))
            }
            cursor.close()
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据查询失败e："+e, needSave = true)
        }
        WCommonUtil.wLogD("查询本地事件存储记录结果dataList："+dataList.size)
        return dataList
    }

    /**
     * 保存屏幕事件数据
     */
    fun saveEventScreenTouch(bean: DataReportBean, clickRnk: Long, eventConfigId: String): Long {
        // Stores one touch record under its config together with its click rank.
        // queryAllScreenEventData sorts by that rank, and deleteEventScreenTouch removes records
        // by rank range.
        try {
            val values = ContentValues()
            values.put("uid", bean.uid)
            values.put("data", bean.data)
            values.put("clickRnk", clickRnk)
            values.put("eventConfigId", eventConfigId)

            return db.insert(TABLE_NAME_SCREEN_TOUCH, null, values)
        } catch (e: Exception) {
            WCommonUtil.wLogE("屏幕事件数据保存异常："+e, needSave = true)
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 根据eventConfigId查询对应事件的全部屏幕事件记录数据
     */
    fun queryAllScreenEventData(eventConfigId: String): MutableList<DataReportBean> {
        // Returns the config's touch records in ascending click rank, each carrying its rank, so a
        // caller can pass the first and last ranks back to deleteEventScreenTouch.
        val dataList = mutableListOf<DataReportBean>()
        try {
            val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME_SCREEN_TOUCH WHERE eventConfigId=? ORDER BY clickRnk ASC", arrayOf(eventConfigId))
            while (cursor.moveToNext()) {
                val uid: String = cursor.getString(cursor.getColumnIndex("uid"))
                val data = cursor.getString(cursor.getColumnIndex("data"))
                val clickRnk = cursor.getLong(cursor.getColumnIndex("clickRnk"))
                dataList.add(DataReportBean(data,uid, clickRnk))
            }
            cursor.close()
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据查询失败e："+e, needSave = true)
        }
        WCommonUtil.wLogD("log_screen_touch_event查询本地事件存储记录结果dataList："+dataList.size)
        return dataList
    }

    /**
     * 删除对应clickRnk范围内的屏幕事件数据
     */
    fun deleteEventScreenTouch(starClickRnk: Long, endClickRnk: Long, eventConfigId: String): Int {
        // Both bounds are inclusive and apply within one eventConfigId only. For example, start 3
        // and end 5 deletes ranks 3, 4 and 5 for that config, while a start above the end deletes
        // nothing. The bounds are bound as strings, and the INTEGER affinity of the clickRnk
        // column makes SQLite compare them as numbers.
        try {
            return db.delete(TABLE_NAME_SCREEN_TOUCH, "clickRnk >= ? AND clickRnk <= ? AND eventConfigId = ?",
                arrayOf(starClickRnk.toString(), endClickRnk.toString(), eventConfigId)
            )
        }catch (e: Exception){
            WCommonUtil.wLogE("数据(starClickRnk:"+starClickRnk+">>>endClickRnk:"+endClickRnk+")删除异常e："+e, needSave = true)
            return 0
        }
    }
}
