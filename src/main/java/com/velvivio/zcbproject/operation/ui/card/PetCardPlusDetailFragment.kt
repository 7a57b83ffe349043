/*
 * Shows one pet tag card: newInstance packs the pet and a card index into arguments, and initView
 * reads them back to pick cardBean from the pet's card list. initView then wires the button grid
 * and the unbind and pay buttons, and refreshCardView styles the card by its version. For versions
 * 1, 2, 5, 7 and 8, refreshCardView asks the server for the card's status, and the reply fills
 * cardInfoList, which gates most location buttons. initData rebuilds the shared buttons list from
 * the same version, and clicks dispatch on each button's type, with Bluetooth-backed features
 * passing through handleBleAction's checks. EventBus registration in initView is paired with
 * unregister in onDestroy, and BleServiceOffEvent relabels the fence button.
 */
package com.velvivio.zcbproject.operation.ui.card

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.utils.PPermissionUtils
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.analytics.EventTracker
import com.velvivio.lbpet.base.bean.CardBean
import com.velvivio.lbpet.base.bean.CardPlusButtonBean
import com.velvivio.lbpet.base.bean.OrderBean
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.blefence.BleFenceController
import com.velvivio.lbpet.base.dto.CardInfoListDto
import com.velvivio.lbpet.base.dto.PetSafeFenceDto
import com.velvivio.lbpet.base.event.BleServiceOffEvent
import com.velvivio.lbpet.base.event.PetInfoEvent
import com.velvivio.lbpet.base.event.ToCardPlusPetInfoEvent
import com.velvivio.lbpet.base.model.CreateOrderModel
import com.velvivio.lbpet.base.model.DeleteGuardianModel
import com.velvivio.lbpet.base.model.PetNoStatusListModel
import com.velvivio.lbpet.base.model.ZcbBindCardModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.setOnClick
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.image.PriceUtils
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_item_pet_card_plus_detail_layout.*

class PetCardPlusDetailFragment : CommBaseFragment() {
    // Inflated root kept from onCreateView. Its tag is written there and again in initView,
    // because position is only read from the arguments in initView, so on first creation the first
    // tag is the default 0.
    private var rootView: View? = null
    // Index into selectPetBean.petCardList taken from the key_position argument. It can only be
    // changed inside this class.
    var position = 0
        private set
    // Card shown on this page, set from petCardList[position] in initView. Most branches switch on
    // its cardVersion, and refreshCardView asserts it is non-null.
    var cardBean: CardBean? = null
    // Context captured in initView and used for routing, tracking and API calls, including inside
    // network callbacks.
    var hostContext: Context? = null
        private set

    /**
     * 按钮列表数据
     */
    val buttons: MutableList<CardPlusButtonBean> = ArrayList()

    /**
     * 所属宠物
     */
    var selectPetBean: SelectPetBean? = null
        private set

    /**
     * 按钮适配器
     */
    private var buttonAdapter: CardButtonAdapter? = null

    /**
     *定位权限提示Dialog
     */
    var locationDialog: HintDialog? = null
        private set
    /**
     * 蓝牙开关提示框
     */
    var bluetoothDialog: HintDialog? = null
        private set
    /**
     * 定位服务提示弹框
     */
    var locationServiceDialog: HintDialog? = null
        private set
    /**
     * 卡片信息
     */
    var cardInfoList: CardInfoListDto? = null

    // Built in onCreateView from the host activity; initData only reads its isRunning flag to pick
    // the version-0 fence label.
    private var bleFence: BleFenceController? = null

    // Request code handed to the settings screen by the location-service dialog; the permission
    // dialog passes 105 instead.
    val requestCode = 106

    // Layout inflated by onCreateView below.
    override fun getLayoutId(): Int {
        return R.layout.operation_item_pet_card_plus_detail_layout
    }

    // Inflates with no parent, so the root's XML layout params are not resolved against container.
    // The BleFenceController is created here, before initData reads it.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(getLayoutId(), null)
        root.tag = position
        rootView = root
        Log.d("tom--", "onCreateView: view:$rootView position:$position")
        bleFence = BleFenceController(activity)
        return root
    }

    // Must run after onCreateView, because the synthetic properties such as CardRecycleView and
    // tvBind resolve through the fragment's view. Order inside: register for events, read the
    // arguments, pick the card, build the adapter over buttons, wire the clicks, attach the
    // adapter, then refresh the card view.
    override fun initView() {
        // Paired with unregister in onDestroy. onEvent only touches the buttons list and the
        // adapter, not the synthetic views.
        EventBus.getDefault().register(this)
        hostContext = context
        CardRecycleView.layoutManager = GridLayoutManager(context, 3)
        // A missing argument leaves selectPetBean null. In that case cardBean is never assigned
        // and refreshCardView returns at once.
        selectPetBean = arguments?.getSerializable("card_plus_pet_info") as SelectPetBean?
        position = arguments?.getInt("key_position", 0) ?: 0
        rootView?.tag = position
        // Example: key_position 1 on a pet with two cards selects petCardList[1]. An index past
        // the end of the list throws here.
        selectPetBean?.run { cardBean = petCardList[position] }
        // initData switches on cardBean.cardVersion; the base runs it after this view step, and it
        // fills the buttons list the adapter holds before the first bind.
        buttonAdapter = CardButtonAdapter(buttons)
        // Dispatches on the clicked button's type rather than its grid index, so a shared type
        // such as 3, 4 or 6 behaves the same for every card version that lists it. The lambda's
        // position parameter shadows the fragment's position field.
        buttonAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, itemView: View?, position: Int ->
            when (buttons[position].type) {
                1 -> {
                    //遛狗线路埋点
                    hostContext?.run { EventTracker.trackWalkingDogButton(this) }
                    // Age stays 0 for a null or empty birthday, which passes the check below.
                    // Otherwise the string is parsed as a Long, so non-numeric text throws, and
                    // the result is handed to DateUtils.calculateAge.
                    var age = 0
                    if (!selectPetBean?.birthday.isNullOrEmpty()) {
                        val birthday: Long = (selectPetBean?.birthday ?: "0").toLong()
                        age = DateUtils.calculateAge(birthday)
                    }
                    // Only ages above 20 are stopped, with a toast; exactly 20 still opens the
                    // walk screen.
                    if (age>20) {
                        ToastUtils.showToast("犬只年龄过大,请在我的宠物修改信息后再使用")
                        return@setOnItemClickListener
                    }

                    OperationRouter.openSportPetData(
                        hostContext,
                        PetCardParamBean(
                            selectPetBean?.petNo,
                            cardBean?.cardNo,
                            selectPetBean?.nickname
                        )
                    )
                }

                2 -> {
                    //运动管理埋点
                    hostContext?.run { EventTracker.trackSportManagementButton(this) }
                    OperationRouter.openPetSportsManage(
                        hostContext,
                        selectPetBean?.petNo
                    )
                }

                3 -> {
                    hostContext?.run {
                        // Tracking here depends on version: 1 and 5/7 each log their own event,
                        // and other versions log nothing before the gates below.
                        if (cardBean?.cardVersion == 1) {
                            EventTracker.track2gPetPositioningButton(this)
                        }
                        if (cardBean?.cardVersion == 5 || cardBean?.cardVersion == 7) {
                            EventTracker.trackLdPetPositioningButton(this)
                        }
                    }
                    // Version 5 skips both gates, so it opens positioning even before
                    // queryCardStatus replies or when the reply was empty. Every other version
                    // does nothing until cardInfoList is set.
                    if (cardInfoList == null && cardBean?.cardVersion != 5) {
                        return@setOnItemClickListener
                    }
                    // isExpire == true treats a null flag as not expired.
                    if (cardInfoList?.isExpire == true && cardBean?.cardVersion != 5) {
                        //卡片过期
                        showExpireTip()
                        return@setOnItemClickListener
                    }
                    // Passes the guardian flag and card version through, and defaults a null head
                    // id to an empty string.
                    OperationRouter.openPetGps(
                        hostContext,
                        PetCardParamBean(
                            selectPetBean?.petNo,
                            cardBean?.cardNo,
                            selectPetBean?.nickname,
                            selectPetBean?.isGuardian,
                            selectPetBean?.headId ?: "",
                            cardBean?.cardVersion
                        )
                    )
                }

                4 -> {
                    hostContext?.run {
                        if (cardBean?.cardVersion == 1) {
                            EventTracker.track2gFootprintButton(this)
                        }
                        if (cardBean?.cardVersion == 2) {
                            EventTracker.trackNbFootprintButton(this)
                        }
                        if (cardBean?.cardVersion == 5) {
                            EventTracker.trackLdFootprintButton(this)
                        } else if (cardBean?.cardVersion == 7) {
                            EventTracker.trackLdFootprintButton(this)
                        }

                        // return@setOnItemClickListener leaves the whole click handler, not just
                        // the enclosing run block.
                        if (cardInfoList == null && cardBean?.cardVersion != 5) {
                            return@setOnItemClickListener
                        }
                        if (cardInfoList?.isExpire == true && cardBean?.cardVersion != 5) {
                            //卡片过期
                            showExpireTip()
                            return@setOnItemClickListener
                        }
                    }
                    OperationRouter.openMyPetLocationPath(
                        hostContext,
                        PetCardParamBean(
                            selectPetBean?.petNo,
                            cardBean?.cardNo,
                            selectPetBean?.nickname
                        )
                    )
                }

                5 -> {
                    //电子围栏
                    hostContext?.run {
                        if (cardBean?.cardVersion == 2) {
                            EventTracker.trackNbSafetyRailButton(this)
                        }
                        if (cardBean?.cardVersion == 5) {
                            EventTracker.trackLdSafetyRailButton(this)
                        } else if (cardBean?.cardVersion == 7) {
                            EventTracker.trackLdSafetyRailButton(this)
                        }
                    }
                    // Same gate as type 3: version 5 passes even with no status, and other
                    // versions need a non-expired cardInfoList.
                    if (cardInfoList == null && cardBean?.cardVersion != 5) {
                        return@setOnItemClickListener
                    }
                    if (cardInfoList?.isExpire == true && cardBean?.cardVersion != 5) {
                        //卡片过期
                        showExpireTip()
                        return@setOnItemClickListener
                    }

                    // Guardians go straight to the fence screen with the extra true argument and
                    // skip the fence lookup.
                    if (selectPetBean?.isGuardian == true) {
                        OperationRouter.openPetLocationEleFence(
                            hostContext,
                            selectPetBean?.petNo?:"",
                            cardBean?.cardNo?:"", true
                        )
                        return@setOnItemClickListener
                    }
                    // Owners fetch the pet's fences first. The first fence with isEnabled == 1
                    // opens the fence screen. Otherwise openEleFenceCurd opens with 0 and an empty
                    // last argument.
                    ApiServiceFactory.create(hostContext).listSafeFences(selectPetBean?.petNo, cardBean?.cardNo, object : RestCallback<List<PetSafeFenceDto>>() {
                        override fun onSuccess(data: List<PetSafeFenceDto>?) {
                            // Returns when the fragment's view no longer holds the grid, so a
                            // reply that arrives after the page is torn down does not route.
                            if (view?.findViewById<View>(R.id.CardRecycleView) == null) {
                                return
                            }
                            // A null list falls through to openEleFenceCurd, the same as a list
                            // with no enabled fence.
                            data?.run {
                                for (petSafeFenceDto in data) {
                                    if (petSafeFenceDto.isEnabled == 1) {
                                        OperationRouter.openPetLocationEleFence(
                                            hostContext,
                                            selectPetBean?.petNo?:"",
                                            cardBean?.cardNo?:""
                                        )
                                        return
                                    }
                                }
                            }

                            // 没有已启用的围栏
                            OperationRouter.openEleFenceCurd(
                                hostContext, 0, selectPetBean?.petNo?:"", cardBean?.cardNo?:"", ""
                            )
                        }

                        // Failures only toast the server's message; no screen opens.
                        override fun onError(code: String?, message: String?) {
                            ToastUtils.showToast(message)
                        }
                    })
                }

                6 -> {
                    // Needs hostContext, and each context!! below also assumes the fragment is
                    // still attached.
                    hostContext?:return@setOnItemClickListener
                    // Only versions 1 and 2 are gated on card status. Versions 3, 6 and 7 only log
                    // an event. Any other version, including 8 (which lists this button), goes
                    // straight to handleBleAction.
                    when (cardBean?.cardVersion) {
                        1 -> {
                            EventTracker.track2gStepCountButton(context!!)
                            if (cardInfoList == null) {
                                return@setOnItemClickListener
                            }
                            if (cardInfoList?.isExpire == true) {
                                showExpireTip()
                                return@setOnItemClickListener
                            }
                        }

                        2 -> {
                            EventTracker.trackNbStepCountButton(context!!)
                            if (cardInfoList == null) {
                                return@setOnItemClickListener
                            }
                            if (cardInfoList?.isExpire == true) {
                                showExpireTip()
                                return@setOnItemClickListener
                            }
                        }

                        3 -> {
                            EventTracker.trackSportStepCountButton(context!!)
                        }

                        6 -> {
                            EventTracker.trackJkStepCountButton(context!!)
                        }

                        7 -> {
                            EventTracker.trackLdStepCountButton(context!!)
                        }
                    }
                    // 1: 运动计步
                    handleBleAction(1, selectPetBean?.petNo, cardBean?.cardNo, cardBean?.cardVersion)
                }

                // Only version 2 lists type 7. It is gated like type 3 but opens
                // openMyPetLocation, with an empty fifth argument and guardian false when the flag
                // is unknown.
                7 -> {
                    hostContext?.run {
                        EventTracker.trackNbPetPositioningButton(context!!)
                        if (cardInfoList == null) {
                            return@setOnItemClickListener
                        }
                        if (cardInfoList?.isExpire == true) {
                            //卡片过期
                            showExpireTip()
                            return@setOnItemClickListener
                        }
                    }
                    OperationRouter.openMyPetLocation(
                        hostContext, selectPetBean?.petNo ?: "",
                        cardBean?.cardNo ?: "", selectPetBean?.nickname ?: "",
                        "", selectPetBean?.headId, cardBean?.cardVersion, selectPetBean?.isGuardian ?: false
                    )
                }

                // No status gate here: tag 2 opens openFlashCardSetup once the Bluetooth checks
                // pass.
                8 -> {
                    hostContext?.run {
                        EventTracker.trackSportLightControlButton(context!!)
                    }
                    // 2: 炫光控制
                    handleBleAction(2, selectPetBean?.petNo, cardBean?.cardNo, cardBean?.cardVersion)
                }

                // Unlike types 6 and 8, this path asks for both location permissions directly and
                // never checks the Bluetooth adapter.
                9 -> {
                    activity?:return@setOnItemClickListener
                    EventTracker.trackSportThermalFootprintButton(hostContext!!)
                    // 定位权限检测
                    val rxPermissions = RxPermissions(activity!!)
                    // requestEach emits one result per permission, and only the coarse-location
                    // result is acted on, so a click routes or shows a dialog at most once.
                    rxPermissions
                        .requestEach(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        .subscribe { permission ->
                            if (permission.name == Manifest.permission.ACCESS_COARSE_LOCATION) {
                                //  获取位置授权权限
                                if (permission.granted) {
                                    //  检测是否开启定位服务
                                    if (!LocationHelper.getInstance()
                                            .isGpsProviderEnabled(hostContext)
                                    ) {
                                        showLocationServiceDialog()
                                    } else {
                                        OperationRouter.openLightHeatmap(hostContext)
                                    }
                                } else {
                                    showLocationPermissionDialog()
                                }
                            }
                        }
                }

                // Only version 0 lists this button, and only when initData's city check lets it
                // in.
                10 -> {
                    hostContext?:return@setOnItemClickListener
                    OperationRouter.openCardBasicBleFen(hostContext, cardBean?.cardNo?:"", selectPetBean?.nickname?:"")
                }
            }
        }
        // Guardians are offered deleteGuardian. Owners are offered bindCard, which calls
        // unbindDevice.
        tvBind.setOnClick {
            if (selectPetBean?.isGuardian == true) {
                //取消卡片监护
                DialogUtils.showConfirmDialog(context, "是否取消该宠物监护?", "解除", "放弃", object : DialogUtils.ConfirmListener {
                    override fun onSure() {
                        deleteGuardian()
                    }

                    override fun onCancel() {}
                })
                return@setOnClick
            }
            DialogUtils.showConfirmDialog(
                context,
                "解绑犬牌将不保留历史数据，是否确认解除?",
                "解绑",
                "放弃",
                object : DialogUtils.ConfirmListener {
                    override fun onSure() {
                        // A null cardNo becomes an empty string, but a null selectPetBean or
                        // cardBean throws here.
                        bindCard(selectPetBean!!.petNo, cardBean!!.cardNo ?: "")
                    }

                    override fun onCancel() {}
                })
        }
        // Creates a renew order with applyType 0 and product id 19. On success, payment opens with
        // the returned order number.
        toPay.setOnClick {
            createOrder(
                0,
                selectPetBean?.petNo ?: "",
                19
            )
        }

        CardRecycleView.adapter = buttonAdapter
        refreshCardView()
    }

    /**
     * 刷新卡片信息展示
     */
    private fun refreshCardView() {
        // A null pet means no card was picked, so this return also keeps the cardBean!! below from
        // being reached without a card.
        if (selectPetBean == null) {
            return
        }
        if (selectPetBean?.isGuardian == true) {
            tvBind.text = "监护"
        } else {
            tvBind.text = "已绑定"
        }
        // Versions 1, 2, 5, 7 and 8 fetch status and show the status line. Versions 0, 3, 4 and 6
        // hide status, expiry and the renew hint, and version 4 also hides the button grid. Any
        // other version keeps the layout defaults and only gets the bind text, badge visibility
        // and card number.
        when (cardBean!!.cardVersion) {
            1 -> {
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_yellow)
                tvPetCardStatus.visibility = View.VISIBLE
                queryCardStatus()
                tvCardTypeName.text = "定位版"
            }

            2 -> {
                tvPetCardStatus.visibility = View.VISIBLE
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_yellow)
                queryCardStatus()
                tvCardTypeName.text = "定位版"
            }

            0 -> {
                tvPetCardStatus.visibility = View.GONE
                llExpire.visibility = View.GONE
                llHint.visibility = View.GONE
                tvCardTypeName.text = "基础版"
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_blue)
            }

            3 -> {
                tvPetCardStatus.visibility = View.GONE
                llExpire.visibility = View.GONE
                llHint.visibility = View.GONE
                tvCardTypeName.text = "运动版"
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_flash)
            }

            4 -> {
                tvPetCardStatus.visibility = View.GONE
                llExpire.visibility = View.GONE
                llHint.visibility = View.GONE
                CardRecycleView.visibility = View.GONE
                tvCardTypeName.text = "NFC版"
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_blue)
            }

            6 -> {
                tvPetCardStatus.visibility = View.GONE
                llExpire.visibility = View.GONE
                llHint.visibility = View.GONE
                tvCardTypeName.text = "健康版"
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_blue2)
            }
            5 -> {
                queryCardStatus()
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_yellow)
                tvPetCardStatus.visibility = View.VISIBLE
                tvCardTypeName.text = "铃铛定位版"
            }

            // Versions 7 and 8 take their badge text from cardVersionName instead of a fixed
            // label.
            7,8 -> {
                queryCardStatus()
                tvCardTypeName.setBackgroundResource(R.drawable.common_shape_bg_left_round_yellow)
                tvPetCardStatus.visibility = View.VISIBLE
                tvCardTypeName.text = cardBean!!.cardVersionName
            }
        }
        // cardBindType 1 shows tvCardTypeBan; any other value, null included, hides it.
        if (cardBean?.cardBindType == 1) {
            tvCardTypeBan.visibility = View.VISIBLE
        } else {
            tvCardTypeBan.visibility = View.GONE
        }
        tvPetCardNo.text = "犬牌编号：" + cardBean?.cardNo
    }

    /**
     * 解绑卡
     */
    private fun bindCard(petNo: String, cardNo: String) {
        // Sends the pet and card numbers to unbindDevice. Errors toast the server message. Success
        // posts ToCardPlusPetInfoEvent and PetInfoEvent, each with the pet number and an empty
        // second value.
        val unbindPetDeviceModel = ZcbBindCardModel()
        unbindPetDeviceModel.petNo = petNo
        unbindPetDeviceModel.cardNo = cardNo
        ApiServiceFactory.create(context).unbindDevice(
            unbindPetDeviceModel,
            object : RestCallback<String>() {
                override fun onError(code: String?, message: String?) {
                    ToastUtils.showToastInternal(message)
                }

                override fun onSuccess(data: String?) {
                    ToastUtils.showToastInternal("解绑成功")
                    EventBus.getDefault().post(ToCardPlusPetInfoEvent(selectPetBean!!.petNo,""))
                    EventBus.getDefault().post(PetInfoEvent(selectPetBean!!.petNo,""))
                }
            })
    }

    /**
     * 删除卡片监护
     */
    private fun deleteGuardian() {
        // Unlike bindCard, success posts only ToCardPlusPetInfoEvent, and errors call
        // super.onError before the toast.
        val deleteGuardianModel = DeleteGuardianModel()
        deleteGuardianModel.petNo = selectPetBean?.petNo
        deleteGuardianModel.cardNo = cardBean?.cardNo
        ApiServiceFactory.create(hostContext).deleteCareGuardian(
            deleteGuardianModel,
            object : RestCallback<String>() {
                override fun onError(code: String?, message: String?) {
                    super.onError(code, message)
                    ToastUtils.showToastInternal(message)
                }

                override fun onSuccess(data: String?) {
                    ToastUtils.showToastInternal("删除成功")
                    EventBus.getDefault().post(ToCardPlusPetInfoEvent(selectPetBean!!.petNo,""))
                }
            })
    }

    /**
     * 创建订单并跳转支付
     */
    private fun createOrder(applyType: Int, petNo: String, productId: Int) {
        // productId is widened to Long for the model but passed to openPaying as the original Int.
        // A null order in the reply ends the flow without any message.
        val model = CreateOrderModel()
        model.productId = productId.toLong()
        model.petNo = petNo
        ApiServiceFactory.create(hostContext).createCardRenewOrder(
            model,
            object : RestCallback<OrderBean>() {
                override fun onSuccess(data: OrderBean?) {
                    if (data != null) {
                        OperationRouter.openPaying(
                            hostContext,
                            productId,
                            data.orderNo,
                            applyType
                        )
                    }
                }

                override fun onError(code: String, errorMsg: String) {
                    ToastUtils.showToast(errorMsg)
                }
            })
    }

    /**
     * 初始化按钮数据
     */
    override fun initData() {
        // Clears first, so a repeat call does not duplicate buttons. The adapter holds this same
        // list instance, so it sees the refill without being rebuilt. Version 4, a null version
        // and unknown versions end up with no buttons.
        buttons.clear()
        when (cardBean?.cardVersion) {
            0 -> {
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "遛狗"
                    type = 1
                }

                )
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "运动管理"
                    type = 2
                }
                )

                val bleFenceBean = CardPlusButtonBean().apply {
                    // A null bleFence counts as not running and gives the plain label.
                    val isUsing = bleFence?.run {
                        this.isRunning
                    }?:false

                    label = if (isUsing) "蓝牙围栏·已开" else "蓝牙围栏"
                    type = 10
                }

                // 配置了测试城市时仅对该城市开放蓝牙围栏
                if (LocalData.appGlobalConfigDto.bleFenceTest.isNotEmpty()){
                    val curCityId = LocalData.getLoginUser().cityId
                    val cityId = "$curCityId"
                    if (cityId == LocalData.appGlobalConfigDto.bleFenceTest){
                        buttons.add(bleFenceBean)
                    }
                }else{
                    buttons.add(bleFenceBean)
                }

            }



            1 -> {
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "宠物定位"
                    type = 3
                }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                        label = "足迹"
                        type = 4
                    }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                        label = "运动计步"
                        type = 6
                    }
                )
            }

            // Version 2 is the only one whose positioning button uses type 7; every other
            // positioning button is type 3.
            2 -> {
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "宠物定位"
                    type = 7
                }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "足迹"
                    type = 4
                }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "安全围栏"
                    type = 5
                }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "运动计步"
                    type = 6
                }
                )
            }
            3 -> {
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "运动计步"
                    type = 6
                }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "炫光控制"
                    type = 8
                }
                )
                buttons.add(
                    CardPlusButtonBean().apply {
                    label = "热力足迹"
                    type = 9
                }
                )
            }

            // Version 5 gets the same three location buttons as 7 and 8, but no step-count button.
            5 ->{
                buttons.add( CardPlusButtonBean().apply {
                    label = "宠物定位"
                    type = 3
                }
                )
                buttons.add( CardPlusButtonBean().apply {
                    label = "足迹"
                    type = 4
                }
                )
                buttons.add( CardPlusButtonBean().apply {
                    label = "安全围栏"
                    type = 5
                }
                )
            }
            6 ->{
                buttons.add( CardPlusButtonBean().apply {
                    label = "运动计步"
                    type = 6
                }
                )
            }
            7,8 ->{
                buttons.add( CardPlusButtonBean().apply {
                    label = "宠物定位"
                    type = 3
                }
                )
                buttons.add( CardPlusButtonBean().apply {
                    label = "足迹"
                    type = 4
                }
                )
                buttons.add( CardPlusButtonBean().apply {
                    label = "安全围栏"
                    type = 5
                }
                )
                buttons.add( CardPlusButtonBean().apply {
                    label = "运动计步"
                    type = 6
                }
                )
            }
        }
    }

    /**
     * 蓝牙操作
     */
    fun handleBleAction(tag: Int, petNo: String?, cardNo: String?, cardVersion: Int?) {
        // Runs three checks in fixed order, each showing its own dialog and stopping on failure:
        // scanner permissions, then the GPS provider, then the Bluetooth adapter. Only when all
        // pass does tag pick a route; tags other than 1 and 2 do nothing.
        activity?:return
        // 蓝牙相关权限检测
        if (!ScannerManager.instance.checkPermissions(activity!!)) {
            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after a permanent denial, so both cases get the settings dialog. When it returns
            // true, the click ends with no dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showLocationPermissionDialog()
            }
            return
        }
        // 定位服务检测
        if (!LocationHelper.getInstance()
                .isGpsProviderEnabled(activity)
        ) {
            showLocationServiceDialog()
            return
        }

        // 蓝牙开关检测
        val bluetoothManager: BluetoothManager = hostContext
            ?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        // A disabled adapter shows the Bluetooth dialog, whose confirm button tries to enable the
        // adapter directly.
        if (!adapter.isEnabled) {
            showBluetoothDialog()
            return
        }
        when (tag) {
            1 -> {
                // Version 6 opens the health-card sport screen. Every other version, null
                // included, opens the flash-card one.
                if (cardVersion != null && cardVersion == 6) {
                    OperationRouter.openHealthCardSport(
                        hostContext,
                        cardNo,
                        petNo,
                        cardVersion
                    )
                } else {
                    OperationRouter.openFlashCardSport(
                        hostContext,
                        cardNo,
                        petNo,
                        cardVersion
                    )
                }
            }
            2 -> {
                OperationRouter.openFlashCardSetup(
                    hostContext,
                    cardNo,
                    petNo,
                    cardVersion
                )
            }
        }
    }

    /**
     * 定位服务服务提示弹窗
     */
    fun showLocationServiceDialog() {
        // Created once per fragment and reused. The message, button and both listeners are set
        // again on every call, after show().
        if (locationServiceDialog == null) {
            locationServiceDialog = HintDialog(activity)
        }
        locationServiceDialog?.setMessage("使用犬牌相关功能请先打开定位服务功能")
        locationServiceDialog?.setYesButton("设置")
        locationServiceDialog?.show()
        locationServiceDialog?.setYesOnclickListener {
            // Opens the settings screen with requestCode (106).
            PPermissionUtils.gotoSettingActivity(activity, requestCode)
            locationServiceDialog?.dismiss()
        }
        locationServiceDialog?.setNoOnclickListener {
            locationServiceDialog?.dismiss()
        }
    }

    /**
     * 位置授权提示弹窗
     */
    fun showLocationPermissionDialog() {
        if (locationDialog == null) {
            locationDialog = HintDialog(activity)
        }
        locationDialog?.setMessage("需要开启定位权限才能使用此功能")
        locationDialog?.setYesButton("设置")
        locationDialog?.show()
        locationDialog?.setYesOnclickListener {
            // Same settings jump as the service dialog, but with request code 105 and a non-null
            // assertion on activity.
            PPermissionUtils.gotoSettingActivity(activity!!, 105)
            locationDialog?.dismiss()
        }
        locationDialog?.setNoOnclickListener { locationDialog?.dismiss() }
    }

    /**
     * 蓝牙开关提示弹窗
     */
    fun showBluetoothDialog() {
        if (bluetoothDialog == null) {
            bluetoothDialog = HintDialog(activity)
        }
        bluetoothDialog?.setMessage("使用犬牌相关功能请先打开手机蓝牙设置")
        bluetoothDialog?.setYesButton("设置")
        bluetoothDialog?.show()
        bluetoothDialog?.setYesOnclickListener {
            val adapter: BluetoothAdapter =
                (hostContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).getAdapter()
            // Calls BluetoothAdapter.enable() instead of opening a settings screen, then closes
            // the dialog.
            adapter.enable()
            bluetoothDialog?.dismiss()
        }
        bluetoothDialog?.setNoOnclickListener { bluetoothDialog?.dismiss() }
    }

    /**
     * 犬牌过期提示
     */
    fun showExpireTip() {
        // Guardians always get a fixed message. Owners get the renew info's tips when the server
        // sent them, else the fixed default text.
        selectPetBean ?: return
        if (selectPetBean!!.isGuardian) {
            ToastUtils.showToastInternal("定位服务已到期,请联系宠物主人进行流量充值")
        } else {
            var tips = "定位服务已到期"
            val petcardInfo: CardInfoListDto.ZcbCardUseRenewInfoBean? = cardInfoList?.zcbCardUseRenewInfo
            petcardInfo?.tips?.let { tips = it }
            ToastUtils.showToastInternal(tips)
        }
    }

    /**
     * 查询卡片状态,判断是否过期
     */
    private fun queryCardStatus() {
        // Asks listCardInfos about this single card with queryLocatorStatus set; only the first
        // entry of the reply is used. A null cardNo is sent as an empty string. The reply's main
        // side effect is cardInfoList, which the click handler needs before opening most location
        // features.
        val cardNOList: MutableList<String> = ArrayList<String>()
        cardNOList.add(cardBean?.cardNo ?: "")
        val model = PetNoStatusListModel()
        model.cardNoList = cardNOList
        model.queryLocatorStatus = true
        ApiServiceFactory.create(hostContext)
            .listCardInfos(model, object : RestCallback<List<CardInfoListDto>>() {
                override fun onSuccess(data: List<CardInfoListDto>?) {
                    val list = data
                    // Stops when the view was destroyed before the reply; cardInfoList stays unset
                    // in that case.
                    if (view?.findViewById<TextView>(R.id.tvPetCardStatus) == null) {
                        return
                    }
                    // A null or empty reply leaves cardInfoList null, so buttons gated on it stay
                    // inert.
                    if (list != null && list.isNotEmpty()) {
                        tvPetCardStatus.visibility = View.VISIBLE
                        cardInfoList = list[0]
                        // Codes 0 to 3 and -1 map to fixed texts, with -1 sharing the text of 1. A
                        // null status or any other code leaves the text unchanged.
                        when (list[0].zcbCardStatusInfo?.cardStatus) {
                            0 -> {
                                tvPetCardStatus.text = "犬牌状态：犬牌工作中"
                            }

                            1 -> {
                                tvPetCardStatus.text = "犬牌状态：犬牌未连接"
                            }

                            2 -> {
                                tvPetCardStatus.text = "犬牌状态：电量不足"
                            }

                            3 -> tvPetCardStatus.text =
                                "犬牌状态：离线"


                            -1 -> {
                                tvPetCardStatus.text = "犬牌状态：犬牌未连接"
                                tvPetCardStatus.visibility = View.VISIBLE
                            }
                        }

                        val petcardInfo: CardInfoListDto.ZcbCardUseRenewInfoBean? =
                            list[0].zcbCardUseRenewInfo
                        // Both prices are formatted from the renew info even when it is null; the
                        // result is handed as-is to PriceUtils.formatPrice.
                        tvPrice?.text = PriceUtils.formatPrice(petcardInfo?.price) + "元/年"
                        tvPrice2?.text = PriceUtils.formatPrice(petcardInfo?.originalPrice) + "元/年"
                        // A null expiry counts as 0. The expiry row shows only for version 1 with
                        // a positive date; every other case hides it.
                        val expiryDate: Long = list[0].expiryDate ?: 0
                        if (expiryDate > 0) {
                            if (cardBean?.cardVersion == 1) {
                                llExpire.visibility = View.VISIBLE
                                tvExpireTime.text = DateUtils.formatDate(expiryDate)
                            } else {
                                llExpire.visibility = View.GONE
                            }
                        } else {
                            llExpire.visibility = View.GONE
                        }
                        // Guardians skip this block, so llHint keeps whatever visibility it
                        // already had. For owners, renew true shows the hint with the server's
                        // tips, and false hides it.
                        if (!selectPetBean!!.isGuardian) { //只有主人才展示
                            if (list[0].renew) {
                                llHint.visibility = View.VISIBLE
                                val petcardInfos: CardInfoListDto.ZcbCardUseRenewInfoBean? =
                                    list[0].zcbCardUseRenewInfo
                                if (petcardInfos != null) tvPriceHint.text = petcardInfos.tips
                            } else {
                                llHint.visibility = View.GONE
                            }
                        }
                    }
                }
            })
    }

    // Delivered on the main thread because it changes adapter data. event.off true gives the same
    // label initData uses for a running fence.
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: BleServiceOffEvent) {
        // The version-0 fence button is looked up by its type, since initData may leave it out
        // for users outside the configured test city.
        if (cardBean?.cardVersion == 0) buttons.firstOrNull { it.type == 10 }?.label = if(event.off) "蓝牙围栏·已开" else "蓝牙围栏"
        // Redraws the whole grid, even when no fence button was relabelled.
        buttonAdapter?.notifyDataSetChanged()
    }

    fun onReload() {
    }

    // Unregisters here to match the register call in initView.
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 卡片按钮适配器
     */
    class CardButtonAdapter(data: List<CardPlusButtonBean>) :
        BaseQuickAdapter<CardPlusButtonBean, BaseViewHolder>(
            R.layout.operation_item_card_plus_button_layout, data
        ) {
        /**
         * Called once per visible cell; binding goes through bindButton.
         */
        override fun convert(helper: BaseViewHolder?, item: CardPlusButtonBean?) {
            bindButton(helper, item)
        }

        /**
         * Only the label is bound. A null holder, a missing view or a null item leaves the cell
         * text unset.
         */
        protected fun bindButton(holder: BaseViewHolder?, item: CardPlusButtonBean?) {
            holder?.getView<TextView>(R.id.tvUse)?.text = item?.label
        }
    }

    companion object {
        /**
         * 创建Fragment
         */
        fun newInstance(selectPetBean: SelectPetBean, index: Int): Fragment {
            // These keys must match the ones initView reads; index becomes position and selects
            // the card from the pet's card list.
            val args = Bundle()
            args.putSerializable("card_plus_pet_info", selectPetBean)
            args.putInt("key_position", index)
            val fragment = PetCardPlusDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
