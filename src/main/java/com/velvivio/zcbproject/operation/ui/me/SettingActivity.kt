/*
 * Shows the settings screen: the app version, the image cache size and a login or logout button,
 * plus rows for account security and about. initData fills these views, builds the update checker
 * and registers the activity with EventBus, and onDestroy unregisters it. While registered, a
 * LoginSuccessEvent2 switches the button label to logout. Logout stops the BLE fence, wipes stored
 * user data, posts two events and closes the screen.
 */
package com.velvivio.zcbproject.operation.ui.me

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.blefence.BleFenceController
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.event.ToMainTabEvent
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.GlideCacheUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.UpdateManager
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.widgets.ConfirmDialog2
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter opens this screen by this path string, so changing it breaks any caller that navigates
 * by the string.
 */
@Route(path = "/operation/my_setting")
class SettingActivity : CommBaseActivity() {

    override fun getLayoutId(): Int = R.layout.operation_activity_setting_layout

    override fun initView() {
        findViewById<TextView>(R.id.title_name).setText("设置")
        findViewById<LinearLayout>(R.id.llToSetting).setVisibility(View.GONE)
    }

    override fun initData() {
        val updateManager = UpdateManager(this)
        // Every status change closes the progress dialog opened by the version click, but only
        // status 0 shows the "already latest version" toast.
        updateManager.setCallback(object : UpdateManager.UpdateCallback {
            override fun onDismiss() {
            }

            override fun onStatusChanged(i: Int) {
                dismissProgressDialog()
                if (i == 0) {
                    ToastUtils.showToastInternal("应用程序已是最新版本")
                }
            }
        })
        // This registration pairs with the isRegistered guard in onDestroy, and it is what lets
        // onDataSynEvent receive login events.
        EventBus.getDefault().register(this)
        try {
            // If the package lookup throws NameNotFoundException, the version text and its click
            // listener are both left unset, so no update check can be started from this screen.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // Appending "" turns a null versionName into the text "null" instead of failing.
            findViewById<TextView>(R.id.tv_version).text = packageInfo.versionName + ""
            findViewById<TextView>(R.id.tv_version).setOnClickListener(View.OnClickListener {
                try {
                    showProgressDialog()
                    updateManager.checkVersion(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The size is read once when the screen opens, and only the clear-cache click changes the
        // label afterwards.
        findViewById<TextView>(R.id.tv_clear_cache).text = (GlideCacheUtils.getInstance().cacheSize)
        // The label reflects the login state at open time; after that, only onDataSynEvent or
        // leaving the screen changes it.
        if (CommonUtils.isLoggedIn()) {
            findViewById<TextView>(R.id.btn_login_out).text = ("退出登录")
        } else {
            findViewById<TextView>(R.id.btn_login_out).text = ("立即登录")
        }
        initClickListeners()
    }

    private fun initClickListeners() {
        ViewClickUtils.setClickListener(findViewById<ImageView>(R.id.iv_back)) { finish() }
        ViewClickUtils.setSimpleClickListener(findViewById<TextView>(R.id.btn_login_out)) {
            // Login state is checked again at click time, so the action does not depend on what
            // the label says.
            if (CommonUtils.isLoggedIn()) showLogoutDialog() else AccountRouter.toLogin(this)
        }
        ViewClickUtils.setClickListener(
            findViewById<LinearLayout>(R.id.ll_clear_cache)
        ) {
            // Clears the disk cache both synchronously and asynchronously, then the memory cache,
            // and also drops the saved register model. The label is then set to a fixed "0.0B"
            // rather than measured again.
            GlideCacheUtils.getInstance().clearDiskCache()
            GlideCacheUtils.getInstance().clearDiskCacheAsync()
            GlideCacheUtils.getInstance().clearMemory()
            LocalData.setRegisterSubmitModel(null)
            ToastUtils.showToast("缓存清理成功")
            findViewById<TextView>(R.id.tv_clear_cache).setText("0.0B")
        }
        ViewClickUtils.setClickListener(findViewById<LinearLayout>(R.id.llAccountSafe)) {
            OperationRouter.openAccountSafe(this)
        }
        ViewClickUtils.setClickListener(
            findViewById<LinearLayout>(R.id.llAbout)
        ) { startActivity(Intent(this, AboutActivity::class.java)) }
    }

    /**
     * Both buttons close the dialog, and only the confirm button goes on to logout.
     */
    private fun showLogoutDialog() {
        val dialog = ConfirmDialog2(this)
        dialog.setTitle("友情提示")
        dialog.setMessage("确认登出?")
        dialog.setYesButton("确定") {
            dialog.dismiss()
            logout()
        }
        dialog.setNoButton("取消") { dialog.dismiss() }
        dialog.show()
    }

    /**
     * These steps run in a fixed order with no failure handling. They stop the fence, clear the
     * prefs files, write empty values to the user keys, clear LocalData, post the events and
     * finish, which ends the activity and with it the EventBus registration.
     */
    private fun logout() {
        val bleFenceManager = BleFenceController(this)
        bleFenceManager.stopFence()
        PrefsStore.getInstance().clearPrefsFiles(applicationContext)
        // After the whole prefs files are cleared, these keys are written back with empty strings
        // or 0, so later reads find empty values.
        PrefsStore.getInstance().putString("user_all_info", "")
        PrefsStore.getInstance().putString("user_id", "")
        PrefsStore.getInstance().putString("pet_all_info", "")
        PrefsStore.getInstance().putLong("new_msg_notice", 0)
        PrefsStore.getInstance().putString("user_auth_info", "")
        dismissProgressDialog()
        LocalData.clearLoginUser()
        LocalData.setRegisterSubmitModel(null)
        EventBus.getDefault().post(ToMainTabEvent(0))
        EventBus.getDefault().post(EvsExitLoginModel())
        finish()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on the main thread because it writes to a view. It only sets the logout label, since a
     * logout finishes this activity anyway.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: LoginSuccessEvent2) { //登录成功后执行
        findViewById<TextView>(R.id.btn_login_out).text = ("退出登录")
    }

    /**
     * The guard means unregister is called only when the earlier registration actually happened.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    companion object
}
