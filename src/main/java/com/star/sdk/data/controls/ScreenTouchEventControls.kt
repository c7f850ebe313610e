package com.star.sdk.data.controls

import android.content.Context
import android.view.MotionEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.network.ApiConstant
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.network.ThreadPoolManager
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.WCommonUtil

/**
 * 屏幕触摸事件：每次按下记一条（按 clickRnk 编号）存入 sdk_data_table_screen_touch，
 * 攒够 collection_limit 条（至少 1 条）后整批上报，成功后按编号范围删除；失败的留在库中随下一批上报
 */
class ScreenTouchEventControls(private val context: Context, private val config: EventConfigBean) {

    private val gson: Gson by lazy { Gson() }
    // 最近一次使用的序号；首次触摸时从库中已有记录接着编号（只在数据库线程读写）
    private var clickRnk: Long = -1
    /**
     * Set while a batch is in flight so that new touches are only saved. It is set and cleared on
     * the database thread.
     */
    private var uploading = false

    fun onTouchEvent(ev: MotionEvent) {
        // Only the first finger going down counts. Moves, ups and extra pointers are ignored.
        if (ev.actionMasked != MotionEvent.ACTION_DOWN) return
        val value = JsonObject()
        value.addProperty("x", ev.rawX)
        value.addProperty("y", ev.rawY)
        val dm = context.resources.displayMetrics
        value.addProperty("screen_width", dm.widthPixels)
        value.addProperty("screen_height", dm.heightPixels)
        // Built on the touch thread so the event time is the touch time, not the time the database
        // queue reaches it.
        val dataStr = gson.toJson(EventBean(EVENT_NAME, st_event_value = value).init(context))
        ThreadPoolManager.executeDB {
            val db = SQLiteDB.getInstance(context)
            // The first touch continues from the last record the query returns, or from 0 for an
            // empty table.
            if (clickRnk < 0)
                clickRnk = db.queryAllScreenEventData(config.configId).lastOrNull()?.clickRnk ?: 0
            clickRnk++
            db.saveEventScreenTouch(DataReportBean(dataStr), clickRnk, config.configId)
            val list = db.queryAllScreenEventData(config.configId)
            // With limit null, 0 or 1, every touch uploads. With limit 5, upload starts once 5
            // rows are stored.
            if (!uploading && list.size >= maxOf(1L, config.collection_limit ?: 1))
                upload(list)
        }
    }

    private fun upload(list: List<DataReportBean>) {
        uploading = true
        NetWorkApi.eventReport(gson.toJson(list)) { code, _ ->
            WCommonUtil.wLogD("屏幕触摸事件上报(size:${list.size}) code:$code")
            ThreadPoolManager.executeDB {
                // Only a success deletes, and only the numbers from first to last of the sent
                // batch. Touches saved during the request stay for the next batch.
                if (code == ApiConstant.SUCCESS_CODE)
                    SQLiteDB.getInstance(context).deleteEventScreenTouch(
                        list.first().clickRnk ?: 0, list.last().clickRnk ?: 0, config.configId
                    )
                // Cleared on success and on failure so a later touch can send again.
                uploading = false
            }
        }
    }

    companion object {
        const val EVENT_NAME = "st_app_screen_touch"
    }
}
