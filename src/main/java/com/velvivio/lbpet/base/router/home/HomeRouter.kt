package com.velvivio.lbpet.base.router.home

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter

object HomeRouter {

    /**
     * Opens the main screen; the calling page finishes itself unless finish is false.
     */
    fun navigateHome(ctx: Activity, finish: Boolean) {
        ARouter.getInstance().build("/app/zcb/main").navigation(ctx)
        if (finish) {
            ctx.finish()
        }
    }
}
