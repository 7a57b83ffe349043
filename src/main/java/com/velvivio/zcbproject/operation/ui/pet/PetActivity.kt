/*
 * Shows the user's pets as pages in a ViewPager, with a row of thumbnails for picking one, and
 * shows or hides the panels below according to the selected pet's status and card binding.
 * initView sizes the pager, and initData builds the adapters and listeners and then calls
 * loadPetList to fetch the pets. showPetList filters the result into petList, rebuilds the
 * thumbnails and calls loadPetDetail, which copies the selected pet into the fields and sets which
 * panels are visible. The pager adapter keeps the same petList object, so later loads refill that
 * list in place. EventBus events reload the list, rebuild the screen or close it, and the transfer
 * entry chains a card-page request and an order request to pick the next screen.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.BuyOrderListBean
import com.velvivio.lbpet.base.rest.entity.CheckCardDto
import com.velvivio.lbpet.base.dto.PetCardPageDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.event.InfoCommitSuccessEvent
import com.velvivio.lbpet.base.model.AuthInfoModel
import com.velvivio.lbpet.base.rest.entity.CheckCardModel
import com.velvivio.lbpet.base.model.DiscountModel
import com.velvivio.lbpet.base.model.PetCardPageModel
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.pet.adapter.PetPagerAdapter
import com.velvivio.zcj_common_libs.utils.DateUtils
import com.velvivio.zcj_common_libs.utils.DensityUtil
import com.velvivio.zcj_common_libs.image.ImageLoader
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_ui_pet_layout.*
import java.util.TimerTask
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet/my_pet")
class PetActivity : CommBaseActivity() {

    private lateinit var errorAdapter: com.zhy.adapter.recyclerview.CommonAdapter<String>
    private var refreshTimerTask: TimerTask? = null

    @JvmField
    var petNo: String? = null

    private var petNames: ArrayList<String>? = null
    private var recyclerAdapter: LRecyclerViewAdapter? = null
    private var pageViews: ArrayList<View>? = null
    private var petPagerAdapter : PetPagerAdapter? = null
    private var petList: MutableList<PetDto>? = null
    private var pagerLayoutParams : RelativeLayout.LayoutParams? = null
    private var screenWidth = 0
    private val pagerHeightDp = 420
    private val pagerWidthDp = 292
    private var firstLoad = true
    private var currentPos = 0
    private var petId: Int? = null
    private var petNumber : String? = null
    private var cardNo: String? = null
    private var petStatus = 0
    private var certStatus = 0
    private var cityId = 0
    private var provinceId = 0
    private var address : String? = null
    private var regionCode : String? = null
    private var nickname : String? = null
    private var spacing = 15

    /**
     * 设置布局文件
     */
    override fun getLayoutId(): Int {
        // Registration happens here and is undone in onDestroy; onRetry does not go through this
        // method, so a retry does not register again.
        EventBus.getDefault().register(this)
        return R.layout.operation_ui_pet_layout
    }

    /**
     * A committed info change rebuilds the whole screen through onRetry, not just the pet list.
     */
    @Subscribe(threadMode = ThreadMode.MainThread) fun onDataSynEvent(event: InfoCommitSuccessEvent) {
        onRetry()
    }

    /**
     * 初始化View
     */
    override fun initView() {
        // Injection fills petNo from the "key_pet_no" intent extra, which showPetList later uses
        // to choose which pets to show.
        ARouter.getInstance().inject(this)
        titbar.setTitle("我的宠物")
        titbar.setRightTextView("修改")

        try {
            // With no extras the !! throws, and the catch leaves currentPos as it was; on a retry
            // that is the last selected page, not 0.
            val extras = intent.extras!!
            currentPos = extras.getInt("currentPos", 0)
        } catch (e: Exception) {
            // 取不到位置时保持默认值
        }
        rl_reject_list.setLayoutManager(GridLayoutManager(this, 3))
        rl_reject_list.setPullRefreshEnabled(false)

        initPagerLayout()
    }

    private fun initPagerLayout() {
        // 设置宠物证件ViewPager的尺寸
        vp_pet_list.setOffscreenPageLimit(3)
        // The pager spans the full screen width and is 420 dp tall, centred horizontally; for
        // example, on a screen 1080 px wide it is 1080 px wide, and the 0 dp page margin puts the
        // pages edge to edge.
        screenWidth = resources.displayMetrics.widthPixels
        pagerLayoutParams = vp_pet_list.layoutParams as RelativeLayout.LayoutParams
        if (pagerLayoutParams == null) {
            pagerLayoutParams = RelativeLayout.LayoutParams(screenWidth, DensityUtil.dp2px(pagerHeightDp, this))
        } else {
            pagerLayoutParams?.width = screenWidth
            pagerLayoutParams?.height = DensityUtil.dp2px(pagerHeightDp, this)
        }
        pagerLayoutParams?.addRule(RelativeLayout.CENTER_HORIZONTAL)
        vp_pet_list.layoutParams = pagerLayoutParams
        vp_pet_list.pageMargin = DensityUtil.dp2px(0, this)
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        petNames = java.util.ArrayList<String>()
        // ErrorListAdapter binds nothing in convert, and petNames starts empty here.
        errorAdapter = ErrorListAdapter(this, R.layout.item_error_list_layout, petNames!!)
        rl_reject_list.refreshComplete()

        recyclerAdapter = LRecyclerViewAdapter(errorAdapter)
        rl_reject_list.setAdapter(recyclerAdapter)

        // An existing list object is kept because PetPagerAdapter holds it; replacing it after the
        // adapter is built would leave the pager showing the old list.
        petList = petList ?: ArrayList<PetDto>()
        initAuthInfo()
        initListeners()
        loadPetList()
    }

    /**
     * Injection, layout setup, adapters and the listeners are all rebuilt; the pet list object is
     * kept and reloaded. currentPos is re-read only if the intent has extras.
     */
    override fun onRetry() {
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The flag is only read here and never reset, so while it stays true every resume reloads
        // the pets.
        val backTransfer = PrefsStore.getInstance().getBooleanOrDefault("pet_transfer_over", false)
        if (backTransfer) {
            loadPetList()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initListeners() {
        // 添加宠物
        btnAddPet.setOnClickListener {
            OperationRouter.instance.navigateAddPet(this@PetActivity)
        }

        vp_pet_list.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Index of the highlighted thumbnail; it starts at 0 for each listener object and lets
            // the previous thumbnail be reset to white when another page is selected.
            private var lastPosition: Int = 0

            override fun onPageSelected(position: Int) {
                // The old thumbnail gets its white background back (the as? cast skips it if that
                // child no longer exists), the new one is highlighted, and then the details are
                // reloaded for the new page.
                currentPos = position
                (ll_dot_container.getChildAt(lastPosition) as? ImageView)?.setBackgroundColor(Color.parseColor("#ffffff"))
                (ll_dot_container.getChildAt(position) as ImageView).setBackgroundResource(R.drawable
                        .bg_pet_select_layer_list)
                lastPosition = position
                loadPetDetail(currentPos)
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels:
            Int) {
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // A value of 0 for this app-config switch hides the transfer entry; any other value shows
        // it.
        if (LocalData.getAppConfig().cardUpgradeSwitchForJiNing == 0) {
            rl_transfer.visibility = View.GONE
        } else {
            rl_transfer.visibility = View.VISIBLE
        }
        rl_transfer.setOnClickListener { loadCardPage() }

        rl_change_info.setOnClickListener {
            // 暂无操作
        }

        rl_lose.setOnClickListener {
            // 暂无操作
        }

        btn_operation_radar.setOnClickListener() {
            // 暂无操作
        }

        btn_certificate.setOnClickListener() {
            // 暂无操作
        }

        btnCertPet.setOnClickListener() {
            // 暂无操作
        }
    }

    /**
     * Decides where the transfer entry leads: if the shown pet appears on the first page of up to
     * 20 cards, the card screen opens; otherwise the buy orders are checked. A failed request
     * still opens the card screen.
     */
    private fun loadCardPage() {
        val model = PetCardPageModel()
        model.pageNo = 1
        model.pageSize = 20

        showProgressDialog()
        ApiServiceFactory.create(this).getPetCardPage(model, object : RestCallback<PetCardPageDto>(){
            override fun onSuccess(t: PetCardPageDto?) {
                dismissProgressDialog()
                if (isCurrentPetInCard(t)) {
                    openPetCard()
                } else {
                    loadBuyOrders()
                }
            }

            override fun onError(code: String?, errorMsg: String?) {
                super.onError(code, errorMsg)
                dismissProgressDialog()
                openPetCard()
            }
        })
    }

    /**
     * The comparison uses the shown pet's petNumber, so a null petNumber also matches a card whose
     * petNo is null.
     */
    private fun isCurrentPetInCard(cardDto: PetCardPageDto?): Boolean {
        // Only the first page fetched by loadCardPage is searched, so a pet whose card is on a
        // later page counts as not found.
        val list = cardDto?.content
        if (cardDto != null && list != null && list.size > 0) {
            list.forEach {
                if (it.petNo == petNumber) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looks for an order that should send the user to the purchase record instead of the goods
     * list; the request asks for up to 100 orders, with status -1 and productType 1 in the
     * condition map.
     */
    private fun loadBuyOrders() {
        val model = DiscountModel()
        model.page = 1
        model.pagesize = 100

        val map: MutableMap<String, Any> = HashMap()
        map["status"] = -1
        map["productType"] = 1
        model.setCondition(map)

        ApiServiceFactory.create(this).getBuyOrderList(model, object : RestCallback<BuyOrderListBean>(){

            override fun onSuccess(t: BuyOrderListBean?) {
                val list = t?.content
                if (t != null && list != null && list.size > 0) {
                    // The return inside forEach leaves onSuccess, so openGoodList is skipped once
                    // the record screen opens; orders with statuses 5 and 1 open the record screen
                    // at the second, while statuses 5 and 7 fall through to the goods list.
                    list.forEach {
                        if (it.status == 0 || it.status == 1 || it.status == 2) {
                            startActivity(Intent(this@PetActivity, PetBuyRecordActivity::class.java))
                            return
                        }
                    }
                    openGoodList()
                } else {
                    openGoodList()
                }
            }

            // Errors show no message and go straight to the goods list.
            override fun onError(code: String, errorMsg: String) {
                openGoodList()
            }
        })
    }

    private fun openGoodList() {
        startActivity(Intent(this, GoodListActivity::class.java))
    }

    private fun openPetCard() {
        // 跳转宠物证
        val petCardBundle = Bundle()
        petCardBundle.putInt("pet_card_flag", 0)
        petCardBundle.putBoolean("pet_more", true)
        // With no pet at currentPos no card is preselected.
        petCardBundle.putString("selectPetCartNo", petList?.getOrNull(currentPos)?.cardNo)
        val intent = Intent(this@PetActivity, PetCardActivity::class.java)
        intent.putExtras(petCardBundle)
        startActivity(intent)
    }

    /**
     * Needs a non-null petList and a valid currentPos, because get throws otherwise; the parameter
     * shadows the field of the same name.
     */
    private fun loadPetDetail(currentPos: Int) {
        // 根据当前位置刷新宠物信息
        petStatus = petList!!.get(currentPos).petStatus
        petId = petList!!.get(currentPos).id
        petNumber = petList!!.get(currentPos).petNo
        cardNo = petList!!.get(currentPos).cardNo

        provinceId = petList!!.get(currentPos).provinceId
        cityId = petList!!.get(currentPos).cityId
        nickname = petList!!.get(currentPos).nickname
        address = petList!!.get(currentPos).address
        // The region code is the most specific non-zero id as a string: streetId, else districtId,
        // else cityId even when that is 0; for example, streetId 0 and districtId 42 give "42".
        regionCode = if (petList!!.get(currentPos).streetId != 0) "" + petList!!.get(currentPos)
                .streetId else if (petList!!.get(currentPos).districtId != 0) "" + petList!!.get(currentPos)
                .districtId else "" + petList!!.get(currentPos).cityId

        // 宠物证绑定信息
        if (petList!!.get(currentPos).petCardStatus == 0) {
            rl_bind_container.visibility = View.GONE
        } else if (petList!!.get(currentPos).petCardStatus == 1) {
            rl_bind_container.visibility = View.VISIBLE
            loadCardBinding(cardNo)
        } else {
            rl_bind_container.visibility = View.GONE
        }

        // These panels are hidden first so that a page change does not leave the previous pet's
        // panel showing; the when below turns at most one of them back on.
        ll_examine_container.visibility = View.GONE

        ll_reject_container.visibility = View.GONE

        ll_tab_container.visibility = View.GONE

        btn_certificate.visibility = View.GONE

        // The right title text is set and then hidden; no status branch below makes it visible
        // again.
        titbar.setRightTextView("免疫档案")
        val textview = titbar.rightTextView
        textview?.visibility = View.GONE
        // 根据不同的状态做相应调整
        // 是否在已开通的城市内
        val citySign = LocalData.getLoginUser().cityId > 0
        if (!citySign) {
            // 未开通城市，不做处理
        } else {
            // petStatus 0 shows btnCertPet when certStatus is 3 and btn_certificate otherwise; 1
            // and 2 show the examine panel; 3 and 4 show the tab panel; 10 shows btn_certificate;
            // any other value shows none of them.
            when (petStatus) {
                0 -> {
                    if (certStatus == 3) {
                        btnCertPet.visibility = View.VISIBLE
                    } else {
                        btn_certificate.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    ll_examine_container.visibility = View.VISIBLE
                    ll_examine_container.setOnClickListener() { }
                }
                2 -> {
                    loadExamineInfo(petNumber)
                    ll_examine_container.visibility = View.VISIBLE
                    ll_examine_container.setOnClickListener() { }
                }
                3, 4 -> {
                    ll_tab_container.visibility = View.VISIBLE
                    titbar.rightTextView?.visibility = View.GONE
                }
                10 -> {
                    btn_certificate.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun loadExamineInfo(petNumber: String?) {

    }


    override fun onDestroy() {
        super.onDestroy()
        PrefsStore.getInstance().getBooleanOrDefault("is_fence_scan", false)
        // Unregistering balances the registration in getLayoutId, and cancelling the timer task,
        // if one is set, stops it from running after the activity is gone.
        EventBus.getDefault().unregister(this)
        if (refreshTimerTask != null) {
            refreshTimerTask?.cancel()
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(delEvent: EditPetInfoSuccess) {
        // An edit reloads only the list, and showPetList keeps currentPos where it is still in
        // range.
        loadPetList()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(interLogoutEvent: DeletePetSuccess) {
        // Deleting a pet closes this screen instead of reloading it.
        finish()
    }

    private fun showPetList(pets: List<PetDto>?) {
        // With null or no pets, the pager and thumbnails are cleared and the add-pet button is
        // shown; petList and the adapter are left unchanged.
        if (pets == null || pets.isEmpty()) {
            // 宠物不存在,显示添加宠物入口
            vp_pet_list.visibility = View.GONE
            btnCertPet.visibility = View.GONE
            val selectViewList = ll_dot_container
            selectViewList.removeAllViews()
            btnAddPet.visibility =
                    View.VISIBLE
            return
        }

        // Only pets whose petNo equals the injected petNo are kept, duplicates included; if none
        // match, the first pet is used, so petList always holds at least one entry. For example,
        // with petNo null and pets A, B and C all numbered, only A is shown.
        petList?.clear()
        for (dto in pets) {
            if (dto.petNo == petNo) {
                petList?.add(dto)
            }
        }

        if (petList?.size == 0) {
            petList?.add(pets.get(0))
        }
        // Clamping keeps loadPetDetail and the thumbnail highlight in range; for example,
        // currentPos 3 with one pet becomes 0.
        currentPos = currentPos.coerceIn(0, petList!!.size - 1)

        vp_pet_list.visibility = View.VISIBLE
        btnAddPet.visibility = View.GONE

        // The adapter is built once around petList; later loads refill the same list and only
        // notify the adapter.
        if (firstLoad) {
            firstLoad = false
            pageViews = ArrayList<View>(petList!!.size)
            petPagerAdapter = PetPagerAdapter(this, petList!!, petList!!.size)
            vp_pet_list.adapter = petPagerAdapter
        } else {
            pageViews = ArrayList<View>(petList!!.size)
            petPagerAdapter?.notifyDataSetChanged()
        }

        // The full unfiltered response is stored as JSON under "pet_all_info", not only the pets
        // shown.
        var petString = Gson().toJson(pets)
        PrefsStore.getInstance().putString("pet_all_info", petString)

        loadPetDetail(currentPos)
        ll_dot_container.removeAllViews()

        // One 30 dp thumbnail per pet, spaced 14 dp apart after the first, with 5 dp of bottom
        // padding; the index is kept in the tag so that a tap moves the pager to that pet.
        for (j in 0..petList!!.size - 1) {
            var selectView = ImageView(this)
            val params = LinearLayout.LayoutParams(DensityUtil.dp2px(30, this), DensityUtil.dp2px(30, this))
            if (j != 0) {
                params.leftMargin = DensityUtil.dp2px(14, this) // 非第一个，左边距为14dp
            }
            selectView.setBackgroundColor(Color.parseColor("#ffffff"))
            selectView.setPadding(0, 0, 0, DensityUtil.dp2px(5, this))
            selectView.setTag(j)
            if (!TextUtils.isEmpty(petList!!.get(j).headId) && petList!!.get(j)
                            .headId != null) { // 有头像时显示头像，否则显示正面照
                ImageLoader.getInstance().loadImage(this, selectView, "" + petList!!.get(j).headId)
            } else {
                ImageLoader.getInstance().loadImage(this, selectView, "" + petList!!.get(j).photoFront)
            }
            ll_dot_container.addView(selectView, params)
            selectView.setOnClickListener {
                vp_pet_list.setCurrentItem(selectView.tag as Int)
            }
        }
        // 选中当前位置对应的页面
        (ll_dot_container.getChildAt(currentPos) as ImageView).setBackgroundResource(R.drawable
                .bg_pet_select_layer_list)
        vp_pet_list.setCurrentItem(currentPos)
    }

    private fun loadPetList() {
        var petInformationModel = PetInformationModel()
        if (CommonUtils.isLoggedInInOpenCity()) {
            return;
        }

        ApiServiceFactory.create(this).listPetInformation(petInformationModel, object :
                RestCallback<List<PetDto>>() {
                // Errors only show a toast with the server message and leave the screen as it is.
                override fun onSuccess(t: List<PetDto>?) {
                    showPetList(t)
                }

                override fun onError(code: String?, errorMsg: String?) {
                    ToastUtils.showToast(errorMsg)
                }
            })
    }

    /**
     * An empty or null card number hides the panel without a request; otherwise the card's bind
     * time, number and Bluetooth label are shown, with the status text chosen by whether the
     * card's petNo is empty. A null response leaves the previous text in place.
     */
    private fun loadCardBinding(cardNo: String?) {
        if (TextUtils.isEmpty(cardNo)) {
            rl_bind_container.visibility = View.GONE
            return
        }

        var model = CheckCardModel()
        model.cardNo = cardNo
        ApiServiceFactory.create(this).fetchCardUseInfo(model, object : RestCallback<CheckCardDto>() {
            override fun onSuccess(t: CheckCardDto?) {
                if (t != null) {
                    tv_bind_time.setText("${DateUtils.formatDate(t.bindTime)}")
                    tvPetCardNo.setText(t.cardNo)
                    tv_ble_label.setText(t.bluetoothLabel)
                    if (t.petNo == null || TextUtils.isEmpty(t.petNo)) {
                        tv_bind_type.setText("未绑定")
                    } else {
                        tv_bind_type.setText("已绑定")
                    }
                }
            }
        })
    }

    private fun initAuthInfo() {
        var openCityId = AuthInfoModel()
        openCityId.openCityId = "" + LocalData.getLoginUser().cityId
    }

    /**
     * 定义内部Adapter
     */
    inner class ErrorListAdapter(activity: PetActivity, layoutId: Int, list: ArrayList<String>) : com.zhy.adapter.recyclerview.CommonAdapter<String>(activity, layoutId, list) {
        override fun convert(holder: com.zhy.adapter.recyclerview.base.ViewHolder, listBean: String, position: Int) {
        }
    }
    companion object {
        private val TAG = "PetActivity"
    }
}
