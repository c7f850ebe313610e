/*
 * Collects app events, filters each one against server-provided event rules, stores it locally and
 * sends it. Construction saves the device id, resends any stored events and then loads the event
 * configs, which are checked only after the time sync. Each event method builds a bean and passes
 * it to eventReport. That method calls whetherToReport, which updates and saves the click
 * counters, then saves the payload and sends it. processEventReportResults deletes the stored row
 * when the send succeeds; on failure it starts a one-shot 60-second timer that resends every
 * stored row. listEventConfig stays null until the config callback runs, so events sent earlier
 * fall back to the name-prefix rule.
 */
package com.star.sdk.data.controls

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.DeviceMsgBean
import com.star.sdk.data.bean.EventBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventPropertiesBean
import com.star.sdk.data.network.ApiConstant
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.network.ThreadPoolManager
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.SPUtil
import com.star.sdk.data.utils.WCommonUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

/**
 * Keeps state for one app session: the start time, the config list and at most one pending retry
 * timer.
 */
class DataControls(private val context: Context) {

    /**
     * Holds at most one pending retry, because startTimer cancels any earlier timer before making
     * a new one.
     */
    private var timer: Timer? = null
    /**
     * The retry delay in milliseconds, which is 60 seconds.
     */
    private val postDelayed: Long = 60000
    /**
     * Filled only with configs that arrived with status true, but some of those may be stored here
     * with status false.
     */
    private var listEventConfig: ArrayList<EventConfigBean>? = null
    private var screenTouchEvent: ScreenTouchEventControls? = null
    private val gson: Gson by lazy { Gson() }
    /**
     * Gives an eight-digit yyyyMMdd string in UTC, so a later day is always a larger number.
     */
    private val sdf: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
    /**
     * appQuit measures the online time from this moment.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Read by the next appStartEvent and then cleared, so a reason applies to only one start
     * event.
     */
    var startReason: String? = null

    fun getScreenTouchEvent(): ScreenTouchEventControls? {
        return screenTouchEvent
    }

    fun setScreenTouchEvent(screenTouchEvent: ScreenTouchEventControls?) {
        this.screenTouchEvent = screenTouchEvent
    }


    init {
        // Stored in MConstant before init starts the resend and the config fetch.
        MConstant.DEVICE_ID = DeviceUtils.getDeviceId(context)
        init()
    }

    /**
     * 初始化方法，获取配置项信息，查询本地保存的事件是否需要上报
     */
    private fun init() {
        // The resend runs on the IO pool, so the config request does not wait for it.
        queryLocalEventRecords()
        getEventConfig()
    }

    /**
     * 从后台获取配置信息
     */
    private fun getEventConfig() {
        NetWorkApi.getEventConfig {
            // The list is replaced with an empty one before the time sync returns. Until the
            // entries are added, whetherToReport finds no config and uses the prefix rule.
            listEventConfig = ArrayList()
            // 同步时间后再处理各事件配置
            NetWorkApi.syncTime {
                it?.forEach { bean -> initEventStatus(bean) }
            }
        }
    }

    /**
     * 处理事件配置信息
     * @param bean EventConfigBean
     */
    internal fun initEventStatus(bean: EventConfigBean) {
        // Starts as the server bean and is replaced by the stored record only when the rules are
        // unchanged and isCanCollect still allows collection.
        var result = bean
        if (bean.status == true) {
            // The touch config goes to its own controller, but it is still added to
            // listEventConfig below.
            if ("st_app_screen_touch" == bean.event) // 屏幕触摸事件单独处理
                screenTouchEvent = ScreenTouchEventControls(context, bean)
            else {
                // 查询数据库中是否存有该配置
                val configId = bean.configId
                val data = SQLiteDB.getInstance(context)?.queryEventConfig(configId)
                WCommonUtil.wLogD("查询到的配置信息（$configId）：${gson.toJson(data)}")
                // A config seen for the first time starts with no start date and zero counters.
                if (data == null)
                {
                    bean.starDate = null
                    bean.clickRnk = 0
                    bean.totalClickRnk = 0
                    // 写库
                    SQLiteDB.getInstance(context)?.saveEventConfig(bean)
                } else
                {
                    // When interval and collection_limit match the stored record, its counters are
                    // kept. If isCanCollect rejects today, the server bean is disabled instead.
                    if (data.interval == bean.interval && data.collection_limit ==
                        bean.collection_limit
                    ) {
                        if (data.isCanCollect(getCurrentDate())) {
                            data.status = true
                            // 使用库中记录加入集合
                            result = data
                        } else bean.status = false
                    } else { // 上报规则改了,清0
                        // Changed rules start a new counting period, and only the lifetime total
                        // is kept.
                        bean.starDate = null
                        bean.clickRnk = 0
                        // 总上报次数不清0
                        bean.totalClickRnk = data.totalClickRnk
                        // 写库
                        SQLiteDB.getInstance(context)?.updateEventConfig(bean)
                    }
                }
            }
            // A disabled entry is still added, so whetherToReport returns false for it instead of
            // falling back to the prefix rule.
            listEventConfig?.add(result)
        }
    }

    /**
     * 获取当前日期 时间格式 yyyyMMdd ( Long类型 )
     */
    private fun getCurrentDate(): Long {
        // Uses MConstant.currentUtcTime instead of the device clock.
        val date = Date(MConstant.currentUtcTime)
        return sdf.format(date).toLong()
    }

    /**
     * 自定义事件
     * @param eventName String
     * @param eventValue 值为自定义
     */
    fun customEvent(eventName: String, eventValue: String? = null) {
        WCommonUtil.wLogD("自定义事件 eventName：$eventName\neventValue:$eventValue")
        // The st_ prefix belongs to built-in events, so empty names and names with that prefix are
        // dropped without a report.
        if (TextUtils.isEmpty(eventName) || eventName.startsWith("st_"))
            return
        try {
            var obj: Any? = eventValue
            if (!TextUtils.isEmpty(eventValue)) {
                // A value that starts with "{" is parsed so it is sent as a nested JSON object;
                // any other value is sent as a string. Bad JSON throws, and the catch below drops
                // the event.
                if (eventValue!!.startsWith("{"))
                    obj = gson.fromJson(eventValue, JsonObject::class.java)
            }
            eventReport(
                EventBean(
                    eventName,
                    st_event_value = obj
                ).init(context)
            )
        } catch (e: Exception) {
            // Parse or report errors are only logged, and the event is lost.
            WCommonUtil.wLogD("(上报异常)自定义事件 eventName：$eventName\neventValue:$eventValue\nerror:" + e.message)
        }
    }

    /**
     * app安装事件
     */
    internal fun appInstallEvent() {
        // 通过 安装/更新时间 与本地记录对比 判断是否需要上报安装事件
        if (WCommonUtil.getAppLastUpdateTime(context) != SPUtil.getSpLong(
                context, "st_app_install"
            )
        ) {
            // The SP value is written only after a successful report, so a failed install report
            // is tried again on the next call.
            eventReport(
                EventBean("st_app_install").init(context)
            )
        }
    }

    /**
     * app启动事件
     * @param backgroundDuration 后台停留时长，非空表示从后台恢复
     */
    fun appStartEvent(backgroundDuration: Long? = null) {
        // is_resume is true exactly when a background duration is passed.
        eventReport(
            EventPropertiesBean(
                "st_app_start",
                is_resume = backgroundDuration != null,
                start_reason = startReason,
                background_duration = backgroundDuration
            ).initData(context)
        )
        startReason = null
    }

    /**
     * app 退出
     */
    fun appQuit() {
        // Cancels the pending retry. If this end event fails to send, processEventReportResults
        // starts a new timer.
        stopTimer()
        // Whole seconds since construction, truncated: 90500 ms gives 90.
        val onlineTime = (System.currentTimeMillis() - startTime) / 1000
        WCommonUtil.wLogD("退出APP--onlineTime：$onlineTime")
        eventReport(
            EventPropertiesBean(
                "st_app_end",
                online_time = onlineTime
            ).initData(context)
        )
    }

    /**
     * app 崩溃
     */
    fun appCollapse(msg: String?) {
        // Sent even when msg is null.
        eventReport(
            EventPropertiesBean(
                "st_app_crash",
                crash_info = msg
            ).initData(context)
        )
    }

    fun deviceMsgEvent(
        openId: String? = null,
        openIdType: String? = null,
        email: String? = null
    ) {
        // Goes through the same config check, local save and send as the other events.
        eventReport(
            DeviceMsgBean(
                openId = openId,
                openIdType = openIdType,
                email = email
            ).initInfo(context)
        )
    }

    /**
     * 查询本地未上报成功的事件消息
     */
    private fun queryLocalEventRecords() {
        ThreadPoolManager.executeIO {
            // Runs on the IO pool, so the database read stays off the caller's thread.
            val list = SQLiteDB.getInstance(context)?.queryAllEventData()
            if (list != null && list.isNotEmpty())
            {
                // All stored rows are sent together as one JSON array in one request.
                val json = gson.toJson(list)
                WCommonUtil.wLogD("查询本地事件记录结果(size:${list.size})：$json")
                NetWorkApi.eventReport(json) { code, msg ->
                    WCommonUtil.wLogD("收到多事件响应 code:$code----msg:$msg")
                    // On failure no uid is passed, so nothing is deleted and only the retry timer
                    // starts.
                    if (code == null || code != ApiConstant.SUCCESS_CODE) {
                        processEventReportResults(
                            code
                        )
                    } else {
                        for (it in list) {
                            // Each row's data is parsed again to get its event name, so a resent
                            // install event can still set its SP flag.
                            val bean = gson.fromJson(it.data, EventBean::class.java)
                            processEventReportResults(
                                code,
                                it.uid,
                                bean.st_event_name
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 上报
     * @param bean EventBean
     */
    private fun eventReport(bean: EventBean) {
        val eventName = bean.st_event_name
        // 判断是否需要上报
        val whetherToReport = whetherToReport(eventName)
        WCommonUtil.wLogD("($eventName) 事件是否允许上报：$whetherToReport")
        if (!whetherToReport)
            return
        val dataStr = gson.toJson(bean)
        WCommonUtil.wLogD("事件-eventName：$eventName 准备上报 dataStr:$dataStr")
        val dataBean = DataReportBean(dataStr)
        // 保存本地
        saveReportData(dataBean)
        NetWorkApi.eventReport(
            dataBean
        ) { code, _ ->
            // 处理结果
            processEventReportResults(
                code,
                dataBean.uid,
                eventName
            )
        }
    }


    /**
     * 根据事件名判断是否上报
     */
    private fun whetherToReport(eventName: String): Boolean {
        // Null until the config callback runs.
        if (listEventConfig != null) {
            // Only the first config with this event name is used.
            val data = listEventConfig!!.firstOrNull { it.event == eventName }
            if (data != null) {
                if (data.status != true) {
                    return false
                } else {
                    // 可以上报的数据，累加点击次数
                    data.clickRnk = (data.clickRnk ?: 0) + 1
                    data.totalClickRnk = (data.totalClickRnk ?: 0) + 1
                    val nowDate = getCurrentDate()
                    // 初次记录开始时间
                    if ((data.starDate ?: 0) == 0L) {
                        data.starDate = nowDate
                    }
                    // 判断 是否达到上报条件
                    data.status = data.isCanCollect(nowDate)
                    WCommonUtil.wLogD("（$eventName）事件更新》》status:${data.status}>>clickRnk：${data.clickRnk}>>>totalClickRnk:${data.totalClickRnk}")
                    // 更新记录
                    SQLiteDB.getInstance(context)?.updateEventConfig(data)
                    return data.status ?: true
                }
            }
        }
        return !eventName.startsWith("st_") // 没有配置记录：内置事件(st_)不上报，自定义事件允许上报
    }

    /**
     * 保存事件消息到本地
     * @param bean DataReportBean
     */
    private fun saveReportData(bean: DataReportBean) {
        ThreadPoolManager.executeDB {
            val resultID = SQLiteDB.getInstance(context)?.saveEventDataInfo(bean)
            WCommonUtil.wLogD("数据保存结果返回：$resultID")
        }
    }

    /**
     * 处理事件响应
     * @param code Int
     * @param uid String?
     */
    internal fun processEventReportResults(code: Int?, uid: String? = null, eventName: String? = null) {
        WCommonUtil.wLogD("收到事件响应-eventName:$eventName--code:$code")
        // A null code means there was no response code and is treated as a failure.
        if (code == null || code != ApiConstant.SUCCESS_CODE) // 失败开启一个定时任务
            // Each failure restarts the timer, so several failures in a row lead to one resend 60
            // seconds after the last one.
            startTimer()
        else {
            // 成功 清除本地存储 (on the DB thread, after the row's own save queued there)
            ThreadPoolManager.executeDB { SQLiteDB.getInstance(context)?.deleteByUid(uid) }
            // 标记APP安装上报成功
            if ("st_app_install" == eventName)
                // Saves the same update time that appInstallEvent compares, so later calls skip
                // the install event until the app is updated.
                SPUtil.saveLongToSp(
                    context,
                    "st_app_install",
                    WCommonUtil.getAppLastUpdateTime(context)
                )

        }
    }

    private fun startTimer() {
        stopTimer()
        timer = Timer()
        // Scheduled only once, not repeated. Retries continue only while resends keep failing,
        // because each failure calls startTimer again.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // Runs on the Timer thread, and queryLocalEventRecords moves the work to the
                    // IO pool.
                    queryLocalEventRecords()
                } catch (e: Exception) {
                    WCommonUtil.wLogD("定时任务异常：$e")
                    e.printStackTrace()
                }
            }
        }, postDelayed)
    }

    private fun stopTimer() {
        if (timer != null) {
            // Cancelling drops the pending resend. Stored rows stay until a later resend or a new
            // app start.
            timer!!.cancel()
            timer = null
        }
    }
}
