package com.star.sdk.data

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import com.star.sdk.data.controls.DataControls
import com.star.sdk.data.network.ThreadPoolManager
import com.star.sdk.data.utils.MConstant

/**
 * 数据SDK入口：保存初始化参数，创建 DataControls，并把生命周期、崩溃、账号与触摸转给它。
 * 初始化之前的调用不做任何事。
 */
class StarDataSdk private constructor() {
    private var dataControls: DataControls? = null
    private var startedActivities = 0
    private var backgroundAt = 0L

    companion object {
        /**
         * Created lazily under the companion's lock in getSdkApi.
         */
        private var sdkApi: StarDataSdk? = null

        @JvmStatic
        @Synchronized
        fun getSdkApi(): StarDataSdk {
            if (sdkApi == null) sdkApi = StarDataSdk()
            return sdkApi!!
        }
    }

    /**
     * @param keyId 密钥id（请求头 XH-SECRET-ID）
     * @param keyMap 密钥（上报数据的加密与签名）
     * @param appId 应用id
     * @param ourSales 自有发行标识
     * @param channelId 渠道id
     */
    @Synchronized
    fun init(app: Application, keyId: String?, keyMap: String?, appId: String?, ourSales: String?, channelId: String?) {
        // A second init is ignored, and so are its new keys and ids.
        if (dataControls != null) {
            Log.d("STAR_SDK_DATA_LOG", "StarDataSdk already initialised")
            return
        }
        // Null keys become empty strings; the ids are stored as given, null included.
        MConstant.SECRET_ID = keyId ?: ""
        MConstant.SECRET_KEY = keyMap ?: ""
        MConstant.APP_ID = appId
        MConstant.OUR_SALES = ourSales
        MConstant.CHANNEL_ID = channelId
        val controls = DataControls(app)
        // Assigned before anything is queued, so calls made from here on already reach the
        // controls.
        dataControls = controls
        // The config request and the time sync it starts run one after another on the single network
        // thread; queued twice, the install/start events follow both, so their rules are loaded first
        // (DataControls drops built-in events that have no rule).
        ThreadPoolManager.executeNetwork {
            ThreadPoolManager.executeNetwork {
                controls.appInstallEvent()
                controls.appStartEvent()
            }
        }
        app.registerActivityLifecycleCallbacks(Lifecycle(controls))
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            controls.appCollapse(Log.getStackTraceString(e))
            // The previous handler still runs after the crash is recorded, so existing crash
            // handling is kept. When there was none, nothing else runs.
            previous?.uncaughtException(thread, e)
        }
    }

    /**
     * 设置账号信息，随之后的每个事件上报
     */
    fun setAccountInfo(sdkAccountId: String?, cpAccountId: String?, cpActivePlayerId: String?) {
        // Before init the account is not stored at all, not even for later.
        val controls = dataControls ?: return
        MConstant.SDK_ACCOUNT_ID = sdkAccountId
        MConstant.CP_ACCOUNT_ID = cpAccountId
        MConstant.CP_PLAYER_ID = cpActivePlayerId
        controls.deviceMsgEvent()
    }

    /**
     * 设置绑定信息（调用方传入：第三方账号id、绑定类型、邮箱或其它数据）
     */
    fun setBindInfo(openId: String?, openIdType: String?, email: String?) {
        dataControls?.deviceMsgEvent(openId, openIdType, email)
    }

    /**
     * 自定义事件
     * @param eventName 事件名
     * @param eventData 事件值，"{" 开头的按 json 对象上报
     */
    fun reportEventData(eventName: String?, eventData: String?) {
        if (eventName != null) dataControls?.customEvent(eventName, eventData)
    }

    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev != null) dataControls?.getScreenTouchEvent()?.onTouchEvent(ev)
    }

    /**
     * 拉起应用的链接作为下一次启动事件的 start_reason
     */
    fun onNewIntent(intent: Intent?) {
        // Only an Intent that carries a data URI changes the start reason.
        val link = intent?.data ?: return
        dataControls?.startReason = link.toString()
    }

    fun isShowLog(isShow: Boolean) {
        MConstant.isDeBug = isShow
    }

    /**
     * 回到前台上报启动事件(is_resume)，最后一个界面关闭时上报退出事件
     */
    private inner class Lifecycle(private val controls: DataControls) : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedActivities++
            if (backgroundAt > 0) {
                // backgroundAt is set when the last started activity stops. The reported value is
                // the time spent in the background, in milliseconds.
                controls.appStartEvent(System.currentTimeMillis() - backgroundAt)
                backgroundAt = 0
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // The activity that called init was started before these callbacks were registered.
            startedActivities = maxOf(0, startedActivities - 1)
            if (startedActivities == 0) backgroundAt = System.currentTimeMillis()
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Quit is reported only when a finishing activity is destroyed while none are started.
            // A configuration change does not count, because the activity is not finishing.
            if (activity.isFinishing && startedActivities == 0) {
                controls.appQuit()
                // Cleared so that the next start after a quit is not reported as a resume.
                backgroundAt = 0
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
