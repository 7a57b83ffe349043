/*
 * Launch screen that holds back entry until a stored agreement flag is true. If the flag is set,
 * it opens MainActivity after a one-second delay and finishes. Otherwise it inflates the agreement
 * layout from a ViewStub. Accepting stores the flag and routes to "/app/zcb/main" through ARouter.
 * Declining shows a hint whose cancel ends the process and whose ok returns to the agreement.
 * onDestroy removes any pending delayed start.
 */
package com.valrelin.youdianmeng.app.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.valrelin.youdianmeng.R
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.widgets.UserAgreementLayout
import com.velvivio.zcj_common_libs.common.extensions.clicks

class SplashActivity : AppCompatActivity() {
    /**
     * Inflated from stubAgreement the first time showAgreement runs; null until then.
     */
    var agreementLayout: UserAgreementLayout? = null
    /**
     * Inflated on the first decline and kept, because a ViewStub can be inflated only once. Later
     * declines only show it again.
     */
    var hintView: View? = null
    /**
     * Bound to the main looper, so navigateToMain runs on the UI thread.
     */
    private val navigateHandler = Handler(Looper.getMainLooper())
    /**
     * One fixed instance, so removeCallbacks in onDestroy can cancel exactly what was posted.
     */
    private val navigateRunnable = Runnable { navigateToMain() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The immersion bar is set up before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            initImmersionBar()
        }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        // Must follow setContentView, because showAgreement looks up the stubs in that layout.
        checkAgreementAndNavigate()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private fun initImmersionBar() {
        setLightStatusBar(true)
    }

    private fun setLightStatusBar(statusBarFontDark: Boolean) {
        val statusBarConfig = ImmersionBar.with(this)

        statusBarConfig.statusBarDarkFont(statusBarFontDark, 0.2f).init()
    }


    private fun checkAgreementAndNavigate() {
        if (PrefsStore.getInstance().getBoolean("key_userargeement")) {
            // 已经同意过协议，直接跳转
            navigateHandler.postDelayed(navigateRunnable, 1000)
        } else {
            // 显示用户协议
            showAgreement()
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish()
    }

    private fun initViews() {

    }

    private fun showAgreement() {
        if (!PrefsStore.getInstance().getBoolean("key_userargeement")) {

            if (agreementLayout == null) {

                val stub = findViewById<ViewStub>(R.id.stubAgreement)
                val view = stub.inflate()
                agreementLayout =
                    view.findViewById<UserAgreementLayout>(R.id.userAgreementLayout)
            }
            agreementLayout.let {
                // Accepting stores the flag, so the next launch takes the delayed path. It then
                // navigates right away by route rather than through navigateToMain.
                it?.tvYes.let { tvYes ->
                    tvYes?.clicks {
                        PrefsStore.getInstance().putBoolean("key_userargeement", true);
                        agreementLayout?.visibility = View.GONE
                        ARouter.getInstance().build("/app/zcb/main").navigation(this);
                        finish()
                    }
                }
            }
            agreementLayout.let {
                it?.tvNo?.clicks {
                    agreementLayout?.visibility = View.GONE
                    // Listeners are attached only when the hint is first inflated, so repeated
                    // declines do not stack handlers.
                    if (hintView == null) {
                        hintView = findViewById<ViewStub>(R.id.stubHint).inflate()
                        val cancel = hintView?.findViewById<TextView>(R.id.tv_cancel)
                        val ok = hintView?.findViewById<TextView>(R.id.tv_ok)
                        cancel?.clicks {
                            finish()
                            // After finishing, the process is ended with status 0.
                            System.exit(0)
                        }
                        ok?.clicks {
                            // Ok reverses the decline: the agreement comes back and the hint
                            // hides.
                            agreementLayout?.visibility = View.VISIBLE
                            hintView?.visibility = View.GONE
                        }
                    }
                    hintView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        // Without this, a start still queued after the activity is destroyed would open
        // MainActivity anyway.
        navigateHandler.removeCallbacks(navigateRunnable)
        super.onDestroy()
    }

    /**
     * 获取部局layoutId
     * set content layout id
     */
    fun getLayoutId(): Int = R.layout.app_ui_splash_layout

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
