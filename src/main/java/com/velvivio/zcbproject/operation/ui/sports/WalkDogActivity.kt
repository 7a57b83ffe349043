/*
 * Shows a running walk timer for one pet card and ends the walk by uploading its record. initView
 * reads the card parameters, starts a one-second tick loop and wires the control button. initData
 * starts and binds the walk service, whose binder, when it is a WalkControl, supplies elapsed
 * time, lost-dog status and the walk record. Each tick reads that binder to refresh the timer and
 * the card hint, and does nothing until the service is bound. A successful upload opens the share
 * screen, clears the walk cache and finishes, while a StopWalkDogEvent also finishes the activity.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.dto.WalkPetLogDto
import com.velvivio.lbpet.base.event.StopWalkDogEvent
import com.velvivio.lbpet.base.model.WalkPetAddModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.walkdog.WalkDogCache
import com.velvivio.zcj_common_libs.common.extensions.singleClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.io.Serializable
import java.lang.ref.WeakReference
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/walk_dog")
class WalkDogActivity : CommBaseActivity() {

    lateinit var mContext: Context
    /**
     * Only two states exist: initData sets runningState, and the control button sets idleState
     * when it stops the walk.
     */
    val idleState = 0
    val runningState = 1

    /**
     * Request code for the share screen; onActivityResult finishes this activity when a result
     * with this code returns.
     */
    val requestCode = 1000

    var state = idleState
    private var cardNo: String = ""
    private var petNo: String? = null
    private var cardParam: PetCardParamBean? = null
    /**
     * Set only in onServiceConnected; while it is null, the ticks and the control button make no
     * service calls.
     */
    var binder: WalkControl? = null

    val updateHandler = UpdateHandler()

    /**
     * Built as a field initializer, so it uses the looper of the thread that constructs the
     * activity. It reaches the activity only through a weak reference, so queued tick messages do
     * not keep a destroyed activity alive.
     */
    class UpdateHandler : Handler() {

        var activityRef: WeakReference<WalkDogActivity>? = null
        private val tickWhat = 10001
        private val tickDelay = 1000L

        // Removing pending ticks before sending one keeps a single tick chain, so repeated calls
        // do not speed up the refresh.
        fun restartTicks() {
            removeMessages(tickWhat)
            sendEmptyMessage(tickWhat)
        }

        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                tickWhat -> {
                    activityRef?.get()?.onUploadTick()
                    activityRef?.get()?.onCardTick()
                    // Re-posting after each tick keeps the loop running at about one tick per 1000
                    // ms until stopTicks removes the message.
                    sendEmptyMessageDelayed(tickWhat, tickDelay)
                }
            }
        }

        fun stopTicks() {
            removeMessages(tickWhat)
        }

    }

    private fun onUploadTick() {
        val data = binder ?: return
        showTime(data.getMotionMs())
    }

    /**
     * Shows the hint while the service reports the dog as lost and hides it otherwise, and this is
     * re-checked every tick.
     */
    private fun onCardTick() {
        val data = binder ?: return
        if (data.isDogLost()) {
            showCardHint()
        } else {
            hideCardHint()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_walk_dog
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
        }

        // Only a binder that is a WalkControl is kept; any other IBinder leaves binder null.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log("name:$name service:$service")
            if (service is WalkControl) {
                binder = service
            }
        }
    }

    private fun showTime(mileSeconds: Long) {
        findViewById<TextView>(R.id.tvTime).text = DateUtils.formatTime(mileSeconds)
    }

    private fun showCardHint() {
        findViewById<TextView>(R.id.tvCardHint).visibility = View.VISIBLE
    }

    private fun hideCardHint() {
        findViewById<TextView>(R.id.tvCardHint).visibility = View.GONE
    }

    override fun initView() {
        Logger.log("initView:${this}")
        EventBus.getDefault().register(this)
        setGestureEnabled(false)
        mContext = this@WalkDogActivity
        // Ticks that run before this reference is set find no activity and only re-post
        // themselves.
        updateHandler.activityRef = WeakReference<WalkDogActivity>(this@WalkDogActivity)
        updateHandler.restartTicks()
        cardParam = intent.getSerializableExtra("petdto") as PetCardParamBean?
        if (cardParam == null || TextUtils.isEmpty(cardParam?.cardNo)) {
            Logger.log(" WalkDogActivity 宠物参数有误")
            finish()
            return
        }
        cardNo = cardParam?.cardNo ?: ""
        petNo = cardParam?.petNo

        // Stopping happens only when the walk is running and the service is bound: it stops
        // walking, stops ticks and uploads the record. Otherwise the record is still uploaded if
        // the binder returns one, so an unbound service leads to no action.
        findViewById<ImageView>(R.id.ivControl).singleClick {
            if (runningState == state && binder != null) {
                state = idleState
                binder?.stopWalking()
                updateHandler?.stopTicks()
                var model = binder?.getWalkRecord()
                if (null != model) {
                    uploadModel(model)
                }
            } else {
                var model = binder?.getWalkRecord()
                if (null != model) {
                    uploadModel(model)
                }
            }
        }
    }

    /**
     * The share screen opens only for a non-null response body; a null body leaves the activity
     * open and the cache intact. An error is shown as a toast, and pressing the control again
     * retries the upload.
     */
    private fun uploadModel(model: WalkPetAddModel) {
        ApiServiceFactory.create(mContext).addWalkPetLog(model, object : RestCallback<WalkPetLogDto>() {
            override fun onSuccess(t: WalkPetLogDto?) {
                Logger.log("t:${t}")
                if (t != null) {
                    OperationRouter.openShareWalkDog(this@WalkDogActivity, requestCode, t)
                    WalkDogCache.clearWalkDogCache()
                    this@WalkDogActivity.finish()
                }
            }

            override fun onError(code: String?, errMsg: String?) {
                super.onError(code, errMsg)
                ToastUtils.showToastInternal(errMsg)
            }
        })
    }

    override fun initData() {
        state = runningState

        ScannerManager.instance.checkPermissions(this)

        // startService before bindService keeps the service alive after onDestroy unbinds it. The
        // card parameters read in initView travel under the same "petdto" key.
        val intent = Intent(this, WalkDogService::class.java)
        intent.putExtra("petdto", cardParam as Serializable?)
        // A failure to start or bind is only printed, which leaves binder null.
        try {
            startService(intent)
            bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onStopWalkDogEvent(event: StopWalkDogEvent) {
        Logger.log("onStopWalkDogEvent:${this}")
        this@WalkDogActivity.finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        updateHandler?.stopTicks()
        unbindService(serviceConnection)
        EventBus.getDefault().unregister(this@WalkDogActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            finish()
        }
    }

    /**
     * Back is ignored, so the screen closes only after an upload, a share result, a stop event or
     * a failed parameter check.
     */
    override fun onBackPressed() {
    }
}
