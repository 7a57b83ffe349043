package com.velvivio.lbpet.base.utils

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar colour and font of a screen, through ImmersionBar as CommBaseActivity sets it up.
 */
object StatusBarUtils {

	// colorRes is a colour resource id
	@JvmStatic
	fun setStatusBarColor(activity: Activity, colorRes: Int) {
		ImmersionBar.with(activity).statusBarColor(colorRes).init()
	}

	// 浅色状态栏：深色字体
	@JvmStatic
	fun setLightStatusBar(activity: Activity) {
		ImmersionBar.with(activity).statusBarDarkFont(true, 0.2f).init()
	}
}
