/*
 * Shows and edits the settings of a Bluetooth pet card light: on/off, brightness, light mode and
 * color, plus battery level. `onShow` wires the listeners, shows a loading overlay with animated
 * dots, builds the color grid from the global config and draws the controls. Device messages
 * arrive through the UART `DataListener` into `processDeviceData`: code 13 updates the battery
 * view, and code 7 stores a `FlashPetCardStatusBean`, hides the overlay and syncs the controls to
 * it. Each user edit changes `deviceStatus` in place and sends the whole state with
 * `sendRgbCommand`, and a disconnect clears the status and shows the overlay again.
 */
package com.velvivio.zcbproject.operation.ui.sports.flashcard

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.dto.FlashCardColorsDto
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.PowerPerentView
import com.velvivio.lbpet.base.widgets.drawable.FlashCardColorDrawable
import com.velvivio.lbpet.component.bluetooth.bean.FlashPetCardStatusBean
import com.velvivio.lbpet.component.bluetooth.util.ByteUtils
import com.velvivio.lbpet.component.bluetooth.protocol.DataListener
import com.velvivio.lbpet.component.bluetooth.protocol.ResultBean
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/flash_card_setup")
class FlashCardSetupActivity: FlashCardBaseActivity(){
    val TAG = "FlashPetCard.setup"
    /**
     * Stays null until a code 7 message arrives. While it is null, the switch, radio and color
     * handlers send nothing, and `updateControls` draws the card as off.
     */
    private var deviceStatus: FlashPetCardStatusBean? = null

    override fun getLayoutId(): Int = R.layout.operation_activity_flash_card_setup

    override fun onBleReady() {
        sendCommandC()
        sendCommandD()
    }

    /**
     * `initColors` must run before `updateControls`, because `updateControls` uses the lateinit
     * `mAdapter`, and touching it earlier throws `UninitializedPropertyAccessException`.
     */
    override fun onShow() {
        bindClickListeners()
        createUartFilter()
        initColors()
        updateControls()
    }

    override fun onInitData() {
    }

    /**
     * Shows the overlay again and drops the status, so every control stays disabled until a fresh
     * code 7 status is received.
     */
    override fun onBleDisconnected() {
        createUartFilter()
        findViewById<PowerPerentView>(R.id.ivBatteryPecent).visibility = View.INVISIBLE
        deviceStatus = null
        updateControls()
    }

    /**
     * Cancels any running animator before building a new one, so repeated calls (from `onShow` and
     * then from `onBleDisconnected`) never leave two infinite animators writing the hint text. The
     * values 0..3 cycle every 1500 ms.
     */
    private fun createUartFilter() {
        findViewById<FrameLayout>(R.id.flLoadingLayout).visibility = View.VISIBLE
        animator?.cancel()
        animator = ObjectAnimator.ofInt(0,1,2,3)
        animator?.duration = 1500
        animator?.repeatMode = ObjectAnimator.RESTART
        animator?.repeatCount = ObjectAnimator.INFINITE
        animator?.addUpdateListener {
            if (it != null) {
                Log.d("leon", "animatedValue:${it.animatedValue}")
                // `animatedValue` runs from 0 to 3 and indexes `loadingDots`, which has exactly
                // four entries, so the suffix goes ".", "..", "...", then empty before repeating.
                findViewById<TextView>(R.id.tvLoadingHint).text = "犬牌识别中${loadingDots[it.animatedValue as Int]}"
            }
        }
        animator?.start()

    }


    /**
     * Pauses the endless animation while the activity is not visible, and `onResume` continues it
     * from the same point.
     */
    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    /**
     * Called once a status arrives; it always hides the overlay, then syncs the controls only if a
     * status is held. `RadioGroup.check` fires the group's change listener when the checked id
     * changes, so this sync can run the handlers in `bindClickListeners`, which resend the current
     * state.
     */
    private fun startScanWithFilters() {
        scheduleDiscoveryTimeout()
        deviceStatus?.let{
            updateControls()
            //亮度的选择
            if (it.brightnessStatus.toInt() == 1) {
                findViewById<RadioGroup>(R.id.rgBrightness).check(R.id.rbNormal)
            } else {
                findViewById<RadioGroup>(R.id.rgBrightness).check(R.id.rbSaving)
            }
            //模式
            if (it.modeStatus.toInt() == 0) {
                findViewById<RadioGroup>(R.id.rgMode).check(R.id.rbAways)
            } else if (it.modeStatus.toInt() == 1) {
                findViewById<RadioGroup>(R.id.rgMode).check(R.id.rbBreath)
            } else {
                findViewById<RadioGroup>(R.id.rgMode).check(R.id.rbFlashing)
            }
        }
    }
    /**
     * Removes the loading overlay and stops its animation.
     */
    private fun scheduleDiscoveryTimeout() {
        findViewById<FrameLayout>(R.id.flLoadingLayout).visibility = View.GONE
        animator?.cancel()
    }

    override fun onConnectTimeout() {
        ToastUtils.showToastInternal("犬牌不在识别范围内或者犬牌电量不足")
    }

    /**
     * Picks the first config color whose hex matches the device color ignoring case, so "ff0000"
     * matches "FF0000". If nothing matches or the status is null, `selectedPosition` keeps its
     * previous value, which starts at 0.
     */
    private fun selectCurrentColor() {
        for (i in colorList.indices) {
            val colorStr = colorList[i]
            if (colorStr.equals(deviceStatus?.colorStr, ignoreCase = true)) {
                mAdapter.selectedPosition = i
                break
            }
        }
    }

    private var animator: ValueAnimator? = null
    /**
     * Only `openStatus` equal to 1 counts as on; a null status or any other value takes the off
     * branch. The off branch shows the disabled color set and sets the selection to -1, so no grid
     * cell matches the checked state.
     */
    private fun updateControls() {
        //开/关模式状态
        if (deviceStatus?.openStatus?.toInt() == 1) {
            findViewById<ImageView>(R.id.ivOpenStatus).setImageResource(R.mipmap.ydm_base_icon_flash_pet_card_close)
            findViewById<ImageView>(R.id.ivModeBar).isEnabled = true
            findViewById<RadioButton>(R.id.rbBreath).isEnabled = true
            findViewById<RadioButton>(R.id.rbAways).isEnabled = true
            findViewById<RadioButton>(R.id.rbFlashing).isEnabled = true
            findViewById<ImageView>(R.id.ivBrightnessBar).isEnabled = true
            findViewById<RadioButton>(R.id.rbSaving).isEnabled = true
            findViewById<RadioButton>(R.id.rbNormal).isEnabled = true
            selectCurrentColor()
            mAdapter.setNewData(colorItems)
            mAdapter.notifyDataSetChanged()
        } else {
            findViewById<ImageView>(R.id.ivOpenStatus).setImageResource(R.mipmap.ydm_base_icon_flash_pet_card_open)
            findViewById<ImageView>(R.id.ivModeBar).isEnabled = false
            findViewById<RadioButton>(R.id.rbBreath).isEnabled = false
            findViewById<RadioButton>(R.id.rbAways).isEnabled = false
            findViewById<RadioButton>(R.id.rbFlashing).isEnabled = false
            findViewById<ImageView>(R.id.ivBrightnessBar).isEnabled = false
            findViewById<RadioButton>(R.id.rbSaving).isEnabled = false
            findViewById<RadioButton>(R.id.rbNormal).isEnabled = false
            mAdapter.setNewData(disabledColorItems)
            mAdapter.selectedPosition = -1
            mAdapter.notifyDataSetChanged()
        }
    }

    //以串口发送方式发送过来的指令的回调
    private var dataListener: DataListener = DataListener { data ->
        processDeviceData(data)
    }

    override fun getUartCallback(): DataListener = dataListener

    lateinit var mAdapter: ColorAdapter
    /**
     * Message codes other than 13 and 7 are ignored. A code 7 payload of another type is also
     * ignored, so `deviceStatus` only ever holds a real status bean.
     */
    private fun processDeviceData(data: ResultBean) {
        Log.d(TAG, "-->processData: data:$data")
        if (data.cmdCode.toInt() == 13) {//电量
            val value = data.data as Int
            Log.d(TAG, "callback battery level :$value")
            findViewById<PowerPerentView>(R.id.ivBatteryPecent).setPercent(value)
            findViewById<PowerPerentView>(R.id.ivBatteryPecent).visibility = View.VISIBLE
            // The low battery hint shows at 10 or below: a value of 10 shows it, and 11 hides it.
            if (value <= 10) {
                findViewById<TextView>(R.id.tvLowBatteryHint).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvLowBatteryHint).visibility = View.INVISIBLE
            }
        }else if(data.cmdCode.toInt() == 7 && data.data is FlashPetCardStatusBean){
            //获取状态
            deviceStatus = data.data as FlashPetCardStatusBean
            startScanWithFilters()
        }
    }

    /**
     * Hex strings from the global config, with no leading '#'. `colorItems` is built from this
     * list in the same order, so a grid position is also an index into `colorList`.
     */
    private var colorList: List<String> = ArrayList()
    private var disabledColorList: List<String> = ArrayList()
    private val colorItems = ArrayList<FlashCardColorDrawable>()
    private val disabledColorItems = ArrayList<FlashCardColorDrawable>()
    /**
     * Each string must be six or eight hex digits once '#' is added, or `Color.parseColor` throws
     * `IllegalArgumentException`.
     */
    private fun initColors() {
        val dto = LocalData.appGlobalConfigDto.getFlashCardColorsDto()
        colorList = dto.colorList
        disabledColorList = dto.colorDisableList
        findViewById<RecyclerView>(R.id.rvColors).layoutManager = GridLayoutManager(this, 4)
        for (color in colorList) {
            colorItems.add(FlashCardColorDrawable(Color.parseColor("#$color")))
        }
        for (color in disabledColorList) {
            disabledColorItems.add(FlashCardColorDrawable(Color.parseColor("#$color")))
        }

        mAdapter = ColorAdapter(colorItems)
        findViewById<RecyclerView>(R.id.rvColors).adapter = mAdapter
        // Ignores clicks when there is no status, when the card is off, or when the position falls
        // outside `colorList`. A valid click moves the highlight, converts the chosen hex with
        // `ByteUtils.hexToBytes` into `colorArray` and sends the full state.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (deviceStatus == null) {
                return@setOnItemClickListener
            }
            if (deviceStatus?.openStatus == 0.toByte()) {
                return@setOnItemClickListener
            }
            if (position < 0 || position >= colorList.size) {
                return@setOnItemClickListener
            }

            mAdapter.selectedPosition = position
            mAdapter.notifyDataSetChanged()
            val color = colorList[mAdapter.selectedPosition]
            val rgb = ByteUtils.hexToBytes(color)
            deviceStatus?.colorArray = rgb
            deviceStatus?.let {
                sendRgbCommand(
                        it.openStatus,
                        it.brightnessStatus, it.modeStatus, it.colorArray)

            }
        }
    }

    private fun bindClickListeners() {
        //返回
        ViewClickUtils.setOnClick(findViewById<ImageView>(R.id.iv_back)) {
            finish()
        }

        // Any value other than 1 becomes 1, so an unknown state turns the card on.
        // `updateControls` runs before sending so the UI reflects the new state; with a null
        // status only that redraw happens.
        ViewClickUtils.setOnClick(findViewById<ImageView>(R.id.ivOpenStatus)) {
            //点击开关事件
            if (deviceStatus?.openStatus == 1.toByte()) {
                deviceStatus?.openStatus = 0
            } else {
                deviceStatus?.openStatus = 1
            }
            updateControls()
            deviceStatus?.let {
                sendRgbCommand(it.openStatus,
                        it.brightnessStatus, it.modeStatus, it.colorArray)
            }
        }
        //亮度选择
        findViewById<RadioGroup>(R.id.rgBrightness).setOnCheckedChangeListener { _, checkedId: Int ->
            val brightnessStatus = if (checkedId == R.id.rbSaving) 0 else 1
            deviceStatus?.let {
                it.brightnessStatus = brightnessStatus.toByte()
                sendRgbCommand(it.openStatus,
                        it.brightnessStatus, it.modeStatus, it.colorArray)
            }
        }
        //模式选择
        findViewById<RadioGroup>(R.id.rgMode).setOnCheckedChangeListener { _, checkedId: Int ->
            val mode = if (checkedId == R.id.rbAways) 0 else if (checkedId == R.id.rbBreath) 1 else 2
            deviceStatus?.let {
                it.modeStatus =
                    mode.toByte()
                sendRgbCommand(it.openStatus, it.brightnessStatus,
                    it.modeStatus, it.colorArray)
            }
        }
    }

    /**
     * On each bind, `convert` compares the row's `adapterPosition` with `selectedPosition`, so any
     * change to `selectedPosition` shows only after `notifyDataSetChanged`; a value of -1 matches
     * no row.
     */
    class ColorAdapter(datas: List<FlashCardColorDrawable>) :
        BaseQuickAdapter<FlashCardColorDrawable, BaseViewHolder>(R.layout.operation_layout_item_flash_pet_card_color, datas) {
        var selectedPosition = 0
        override fun convert(helper: BaseViewHolder, item: FlashCardColorDrawable) {
            val ivCenter = helper.getView<View>(R.id.ivCenter)
            val ivRound = helper.getView<ImageView>(R.id.ivRound)
            val ivNewFlag = helper.getView<ImageView>(R.id.ivNewFlag)
            val ivSelectItem = helper.getView<ImageView>(R.id.ivSelectItem)
            ivCenter.background = item
            if (selectedPosition == helper.adapterPosition) {
                ivRound.setImageResource(R.mipmap.ydm_base_bg_color_checked)
                ivSelectItem.visibility = View.VISIBLE
            } else {
                ivRound.setImageResource(R.mipmap.ydm_base_bg_color_unchecked)
                ivSelectItem.visibility = View.INVISIBLE
            }

            // items after the first eight are marked as new colors
            if (helper.adapterPosition > 7) {
                ivNewFlag.visibility = View.VISIBLE
            } else {
                ivNewFlag.visibility = View.GONE
            }
        }
    }


    /**
     * Exactly four suffixes, one for each value 0 to 3 produced by the loading animator.
     */
    val loadingDots = arrayListOf(".","..","...","")

    /**
     * Stops the endless animator so it no longer updates this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
    }
}
