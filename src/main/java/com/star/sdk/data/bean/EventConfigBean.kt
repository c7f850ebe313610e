package com.star.sdk.data.bean

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 服务端下发的一条事件采集规则（也是本地库 sdk_data_table_event_config 的一行）
 * @param interval 统计周期(天)，从 starDate 起算；空或 0 表示不分周期
 * @param collection_limit 一个周期内最多上报的次数；空或 0 表示不限
 * @param starDate 本周期开始日期 yyyyMMdd(UTC)
 * @param clickRnk 本周期已上报次数；totalClickRnk 累计上报次数
 */
class EventConfigBean(
    var event: String?,
    var status: Boolean?,
    var interval: Int?,
    var collection_limit: Long?,
    var starDate: Long?,
    var clickRnk: Long?,
    var totalClickRnk: Long?,
    var uid: String?,
    var eventConfigId: String?
) {
    /** 服务端的配置 id；从库中读出的配置使用 eventConfigId */
    @SerializedName("config_id")
    var configId: String = eventConfigId ?: ""

    /**
     * 判断在 date(yyyyMMdd) 这天是否还能采集；周期已过则从 date 开始新的周期并清零周期计数
     */
    fun isCanCollect(date: Long): Boolean {
        val start = starDate ?: 0
        val days = interval ?: 0
        // A new period starts only when a start date and a positive interval both exist. For
        // example, with interval 7, a date 7 or more days after starDate makes that date the new
        // start and resets clickRnk to 0.
        if (start != 0L && days > 0 && daysBetween(start, date) >= days) {
            // Only this object changes; the reset lasts only if the bean is saved afterwards.
            starDate = date
            clickRnk = 0
        }
        val limit = collection_limit ?: 0
        // A limit that is null, 0 or negative never blocks.
        return limit <= 0 || (clickRnk ?: 0) <= limit
    }

    private fun daysBetween(from: Long, to: Long): Long {
        // Both dates are parsed at UTC midnight, so the difference is whole days. A value that
        // cannot be parsed throws.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val diff = sdf.parse(to.toString())!!.time - sdf.parse(from.toString())!!.time
        return TimeUnit.MILLISECONDS.toDays(diff)
    }
}
