/*
 * Opens account screens through ARouter. Each method builds a fixed route path, attaches any
 * extras and navigates with the given context. The object holds no state, and @JvmField exposes
 * instance as a static field for Java callers.
 */
package com.velvivio.lbpet.base.router.account

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

object AccountRouter {

    @JvmField
    val instance: AccountRouter = this

    fun navigateLogin(context: Context?){
        ARouter.getInstance().build("/account/login/new").navigation(context)
    }
    /**
     * An alias for navigateLogin: it uses the same route and also accepts a null context.
     */
    fun toLogin(context: Context?) = navigateLogin(context)

    fun navigateRegisterPhone(context: Context){
        ARouter.getInstance().build("/account/login/register/phone").navigation(context)
    }
    fun navigatePhoneWechatLogin(context: Context){
        ARouter.getInstance().build("/account/login/phone/wechat").navigation(context)
    }
    fun navigateBindWechat(openId: String, context: Context){
        // The openId argument is sent as a String extra under the key "openId".
        ARouter.getInstance().build("/account/login/bind/wechat").withString("openId",openId).navigation(context)
    }
    fun navigateUpdatePassword(context: Context){
        ARouter.getInstance().build("/account/login/update/password").navigation(context)
    }

    /**
     * The type argument travels as an Int extra under the key "type".
     */
    fun navigateUserAgreement(context: Context,type:Int){
        ARouter.getInstance().build("/account/user_agreement")
            .withInt("type",type)
            .navigation(context)
    }
}
