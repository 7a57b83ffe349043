package com.valrelin.youdianmeng

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import com.valrelin.youdianmeng.app.ui.MainActivity
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.utils.UpdateManager

/**
 * The app's Application (manifest android:name). CommBaseApplication sets up ARouter and the backend
 * address; this adds the foreground state the request handlers read and the home-screen widget service.
 */
class BaseApplication : CommBaseApplication() {
    /** Activities between onStart and onStop; 0 means the app is in the background. */
    private var startedCount = 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        UpdateManager.activityClass = MainActivity::class.java // the screen the update's download notification opens
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedCount++
                CommBaseApplication.isBackground = false
            }

            override fun onActivityStopped(activity: Activity) {
                startedCount--
                CommBaseApplication.isBackground = startedCount <= 0
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * 桌面小部件已添加（needWidgetService 由小部件置为 true）时启动小部件刷新服务
     */
    override fun startWidgetService() {
        if (!CommBaseApplication.needWidgetService) return
        try {
            // 按清单中声明的组件名启动 appwidget.WidgetService
            startService(Intent().setClassName(this, "com.valrelin.youdianmeng.appwidget.WidgetService"))
        } catch (e: Exception) {
            // 后台时系统可能不允许启动服务
            e.printStackTrace()
        }
    }

    companion object {
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        /** Set by the widget providers when a widget is on the home screen. */
        var needWidgetService: Boolean
            get() = CommBaseApplication.needWidgetService
            set(value) {
                CommBaseApplication.needWidgetService = value
            }
    }
}
