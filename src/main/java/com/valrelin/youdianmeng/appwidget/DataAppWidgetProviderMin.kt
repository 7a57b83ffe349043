/*
 * Home-screen widget provider for the appwidget_provider_layout_min layout. On every update it
 * marks BaseApplication.needWidgetService true and starts WidgetService, printing any exception
 * from the start. It then pushes RemoteViews to each widget id, with a tap on root_layout opening
 * MainActivity. onReceive logs the action and hands the broadcast to the base class, which calls
 * onUpdate for update broadcasts.
 */
package com.valrelin.youdianmeng.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.valrelin.youdianmeng.BaseApplication
import com.valrelin.youdianmeng.R
import com.valrelin.youdianmeng.app.ui.MainActivity
import com.velvivio.zcj_common_libs.utils.Logger

class DataAppWidgetProviderMin : AppWidgetProvider() {
    /**
     * Reassigned to the context of the latest update.
     */
    private var appContext: Context? = null

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        var onClickPendingIntent: PendingIntent
        var intent: Intent


        appContext = context
        try {
            // Set before the service start is attempted, so a failed start leaves it true.
            BaseApplication.needWidgetService = true
            context.startService(Intent(context, WidgetService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no ids, the loop does nothing, though the service start has already run.
        for (appWidgetId in appWidgetIds) {
            intent = Intent(context, MainActivity::class.java)
            // The same request code and intent for each id mean that every widget holds one shared
            // PendingIntent. FLAG_IMMUTABLE keeps its contents fixed.
            onClickPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            val updateViews =
                RemoteViews(context.packageName, R.layout.appwidget_provider_layout_min)
            updateViews.setOnClickPendingIntent(R.id.root_layout, onClickPendingIntent)
            // 告诉 AppWidgetManager 执行当前的小部件的更新
            appWidgetManager.updateAppWidget(appWidgetId, updateViews)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is logged as "null".
        Logger.d("==============>" + intent?.getAction())
        super.onReceive(context, intent)
    }
}
