/*
 * The screen shown after an inquiry is added. It takes the count of in-progress inquiries from the
 * intent and uses it to decide whether a new inquiry may be started. The back-home button posts
 * BackHomeEvent, finishes this screen and routes to the main page.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.event.BackHomeEvent
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import de.greenrobot.event.EventBus

class AddInquiryResultActivity : CommBaseActivity() {

    /**
     * Read from the "key_count" extra in initView and 0 when the extra is absent; only the submit
     * handler reads it.
     */
    private var count:Int = 0
    private lateinit var context: Context

    override fun getLayoutId(): Int = R.layout.operation_activity_add_inquiry_result

    override fun initData() {

    }

    override fun initView() {
        context = this
        findViewById<CustomTitleBar>(R.id.titleBar).title = "快速问诊"

        count = intent.getIntExtra("key_count", 0)

        // The push prompt row starts hidden, so tvOpenPush sits inside a hidden container.
        findViewById<LinearLayout>(R.id.llOpenPush).visibility = View.GONE

        findViewById<TextView>(R.id.tvBackHome).clickWithTrigger {
            // The event is posted before finish() so that subscribers hear it while this screen
            // still exists.
            EventBus.getDefault().post(BackHomeEvent())
            finish()
            ARouter.getInstance().build("/app/zcb/main").navigation(this)
        }

        findViewById<TextView>(R.id.tvSubmit).clickWithTrigger {
            // With 2 or more in-progress inquiries the click only shows a toast and returns. For
            // example, count 2 is blocked, while count 1 opens the diagnosis screen and closes
            // this one.
            if (count >= 2){
                ToastUtils.showToastInternal("当前进行中问诊较多，请结束问诊后才能发起新的问诊!")
                return@clickWithTrigger
            }

            OperationRouter.openDiagnosisMain(context)
            finish()
        }

        findViewById<TextView>(R.id.tvOpenPush).clickWithTrigger {
            // The settings screen is opened with request code 0x69, but onActivityResult only
            // calls super, so nothing here reacts to its result.
            PPermissionUtils.gotoNotificationSetting(this, 0x69)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
