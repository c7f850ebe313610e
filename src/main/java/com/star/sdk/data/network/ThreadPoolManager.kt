package com.star.sdk.data.network

import com.star.sdk.data.utils.WCommonUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 线程池：IO 查询、数据库写入（单线程，按提交顺序）、网络请求（单线程，请求依次发出）
 */
object ThreadPoolManager {
    private val io: ExecutorService = Executors.newCachedThreadPool { daemon(it, "star-data-io") }
    /**
     * One thread, so database tasks run one at a time in submit order and the state they share
     * needs no locking.
     */
    private val db: ExecutorService = Executors.newSingleThreadExecutor { daemon(it, "star-data-db") }
    private val network: ExecutorService = Executors.newSingleThreadExecutor { daemon(it, "star-data-net") }

    fun executeIO(task: () -> Unit) = io.execute { run(task) }

    fun executeDB(task: () -> Unit) = db.execute { run(task) }

    fun executeNetwork(task: () -> Unit) = network.execute { run(task) }

    /**
     * Catching Throwable keeps the worker thread alive and logs the error even when debug is off.
     */
    private fun run(task: () -> Unit) {
        try {
            task()
        } catch (e: Throwable) {
            WCommonUtil.wLogE("任务异常：$e", needSave = true)
        }
    }

    private fun daemon(r: Runnable, name: String) = Thread(r, name).apply { isDaemon = true }
}
