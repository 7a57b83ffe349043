/*
 * Shows a Bluetooth fence screen whose switch starts or stops a BleFenceController and whose
 * battery readout follows BasicBleInfoEvent posts. Every start or stop, including the initial sync
 * to the controller's running state, first goes through the location permission request and then
 * the Bluetooth admin request. The activity is registered on EventBus from onShow until onDestroy.
 * The rotating spinner stands in for the battery text while the reported power is zero or below.
 */
package com.velvivio.zcbproject.operation.ui.card

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.blefence.BleFenceController
import com.velvivio.lbpet.base.event.BasicBleInfoEvent
import com.velvivio.lbpet.base.event.BleServiceOffEvent
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.operation.R
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.opeartion_activity_basic_ble_detail_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/card_basic_ble_fen")
class BasicBleFenDetailActivity : CommBaseActivity() {

    override fun getLayoutId(): Int = R.layout.opeartion_activity_basic_ble_detail_layout

    private var loadingAnimation: Animation ?= null
    var fence: BleFenceController ?= null

    @JvmField
    var cardNo: String? = ""
    @JvmField
    var nickname: String? = ""

    override fun onShow() {
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        tvNotifyHint.visibility = View.GONE
        customTitleBar.init()
        customTitleBar.setTitle("围栏预警")
        // The controller is created on each onShow, and its running state drives the switch, so
        // reopening the screen reflects a fence that is already running.
        fence = BleFenceController(this)
        toggleFence(fence!!.isRunning())
        // Posts BleServiceOffEvent with the new state before the permission chain runs, so
        // listeners learn of the toggle even if permissions are later refused.
        sb_ios.setOnCheckedChangeListener { buttonView, isChecked ->
            EventBus.getDefault().post(BleServiceOffEvent(isChecked));
            toggleFence(isChecked)
        }
    }

    // Location permission is requested first; Bluetooth permission follows once it is granted.
    private fun toggleFence(enable: Boolean) {
        RxPermissions(this).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(LocationPermissionObserver(enable))
    }

    /**
     * requestEach emits one Permission per requested name. With only location requested, onNext
     * runs once per toggle.
     */
    private inner class LocationPermissionObserver(private val enable: Boolean) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(o: Any) {
            handlePermission(o as Permission)
        }

        /**
         * The Bluetooth request runs only on a grant. On refusal a toast is shown and neither the
         * fence, the switch nor the battery row changes.
         */
        fun handlePermission(permission: Permission) {
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showToast("开启围栏需要获取定位，请授予权限")
            } else if (!permission.granted) {
                ToastUtils.showToast("开启围栏需要获取定位，请前往权限管理中授予权限")
            } else {
                RxPermissions(this@BasicBleFenDetailActivity).requestEach(Manifest.permission.BLUETOOTH_ADMIN).subscribe(BluetoothPermissionObserver(enable))
            }
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}

        private inner class BluetoothPermissionObserver(private val enable: Boolean) : Observer<Any> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(o: Any) {
                // Resolves to the innermost handlePermission, the Bluetooth one, not the location
                // handler of the enclosing observer.
                handlePermission(o as Permission)
            }

            fun handlePermission(permission: Permission) {
                if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.showToast("开启雷达需要打开蓝牙，请授予权限")
                } else if (!permission.granted) {
                    ToastUtils.showToast("开启雷达需要打开蓝牙，请前往权限管理中授予权限")
                }
                // This runs after either toast as well, so the fence starts or stops whatever the
                // Bluetooth result. The toasts only inform.
                if (enable) {
                    fence?.startFence(cardNo, nickname);
                    sb_ios.setChecked(true)
                    relatLectricity.visibility = View.VISIBLE
                } else {
                    sb_ios.setChecked(false)
                    relatLectricity.visibility = View.GONE
                    fence?.stopFence();
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onInitData() {
        // Pivots at the view's centre (0.5 relative to itself) and turns 0 to 359 degrees, so a
        // 360 frame does not repeat the 0 frame on each loop.
        loadingAnimation = RotateAnimation(
            0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        loadingAnimation?.duration = 1000;
        // With a 1000 ms duration, 1000 repeats keep it spinning for about 1000 seconds unless
        // cleared first.
        loadingAnimation?.repeatCount = 1000;
        loadingAnimation?.fillAfter = true;
        loadingAnimation?.interpolator = LinearInterpolator();
        // Clears any running animation so repeated calls from onEvent restart it instead of
        // stacking.
        loadding?.clearAnimation();
        loadding?.startAnimation(loadingAnimation);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(model: BasicBleInfoEvent) {
        // A power of zero or less is treated as no reading yet, and the spinner is shown. A power
        // of 57 shows as "57%".
        if (model.power <=0 ){
            onInitData()
            loadding.visibility = View.VISIBLE
            tveLectricity.visibility = View.GONE
        }else{
            tveLectricity.visibility = View.VISIBLE
            loadding?.clearAnimation();
            loadding.visibility = View.GONE
            tveLectricity.text = "${model.power}%"
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unregistering stops further onEvent calls. Cancelling stops the long repeating spinner.
        loadingAnimation?.cancel();
    }

}
