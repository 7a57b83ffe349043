/*
 * Opens operation, web view and home screens. Most methods build an ARouter path, add extras and
 * navigate with the caller's context. navigateHome is the only one that delegates, handing off to
 * HomeRouter.
 */
package com.velvivio.lbpet.base.router.operation

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.router.home.HomeRouter

object OperationRouter {

    @JvmField
    val instance: OperationRouter = this

    fun navigateMyPetList(context: Context?) {
        ARouter.getInstance().build("/operation//zcb/mypet/list").navigation(context)
    }
    /**
     * Builds the same route as navigatePetBuyRecord; the two differ only in whether the context
     * may be null.
     */
    fun navigatePetBuyRecordList(context: Context?) {
        ARouter.getInstance().build("/operation/pet/buy/record").navigation(context)
    }

    /**
     * The url and isShare values are passed as extras under those same key names; a caller who
     * omits isShare sends true.
     */
    fun navigateWebView(context: Context?, url: String,isShare:Boolean=true){
        ARouter.getInstance().build("/base/common_webview")
            .withString("url",url)
            .withBoolean("isShare",isShare)
            .navigation(context)
    }

    fun navigateAddPet(ctx: Context){
        ARouter.getInstance().build("/operation//app/pet/add_pet").navigation(ctx)
    }

    fun navigatePetCardGoodList(context: Context?) {
        ARouter.getInstance().build("/operation/pet/card/goodlist").navigation(context)
    }

    fun navigatePetBuyRecord(context: Context) {
        ARouter.getInstance().build("/operation/pet/buy/record").navigation(context)
    }

    /**
     * Hands the Activity and the finish flag straight to HomeRouter.navigateHome; finish defaults
     * to true here.
     */
    fun navigateHome(ctx: Activity, finish:Boolean=true){
        HomeRouter.navigateHome(ctx,finish)
    }
}
