/*
 * Shows the user's pets and their attached tags as a multi-type list, and runs binding, unbinding
 * and tag actions from it. loadPets fetches the pets, updatePets copies them into pets, and
 * buildItemList turns each pet into a row; when any tag has version 1 or 2, it first asks
 * listCardInfos for that tag's status and only then calls setListData. Adapter callbacks start a
 * QR scan that ends in bindCard, a confirm dialog that ends in unbindCard, or dispatchCardAction,
 * which checks location permission, location service and Bluetooth before routing. A successful
 * bind or unbind, or any of three EventBus events, reloads the list, while onResume only
 * re-queries tag status for the pets already held.
 */
package com.velvivio.zcbproject.operation.ui.sports

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.velvivio.lbpet.base.bean.CardBean
import com.velvivio.lbpet.base.bean.MultiItemBean
import com.velvivio.lbpet.base.bean.PetNoListBean
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.dto.CardInfoListDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.event.EvsDogRecordOnrefreshModel
import com.velvivio.lbpet.base.model.PetNoStatusListModel
import com.velvivio.lbpet.base.model.ZcbBindCardModel
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.HintDialog
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.base.ZCBBaseListActivity
import com.velvivio.zcbproject.operation.ui.adapter.SportPetListAdapter
import com.velvivio.zcj_common_libs.utils.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

/**
 *   @desc: 狗狗运动
 */
class SportPetListActivity : ZCBBaseListActivity() {

    /**
     * Assigned in onViewReady before loadPets runs; loadPets, buildItemList, dispatchCardAction
     * and showBluetoothDialog read it, so none of them may run before that assignment.
     */
    lateinit var mContext: Context
    /**
     * Created on first use, then reused for every later call, and dismissed in onDestroy, like the
     * two dialogs below.
     */
    var locationPermissionDialog: HintDialog? = null
        private set
    var bluetoothDialog: HintDialog? = null
        private set
    var locationServiceDialog: HintDialog? = null
        private set
    /**
     * A different HintDialog class from the filter widget package, used only when binding fails
     * with code 11017.
     */
    private var boundDialog: com.velvivio.zcbproject.operation.widget.filter.HintDialog? = null
    /**
     * Replaced as a whole by updatePets. Its size limits adding pets to 10 and decides whether
     * loadPets shows the loading view.
     */
    val pets: MutableList<PetDto> = ArrayList()
    /**
     * Passed to the settings screen by the location service dialog, while the permission dialog
     * passes 105. The parameter of onActivityResult hides this field.
     */
    val requestCode = 106
    /**
     * Set when a pet is picked for scanning and read by bindCard once the scan returns; it stays
     * empty until the first pick.
     */
    private var petNo: String = ""

    override fun getEmptyLayout(): Int {
        return R.layout.layout_empty_card
    }

    override fun onViewReady() {
        loadUnboundCount()
        findViewById<CustomTitleBar>(R.id.titleBar).init()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("狗狗运动")
        mContext = this
        findViewById<CustomTitleBar>(R.id.titleBar).setRightText("添加宠物") {
            // With 10 or more pets only a toast appears; otherwise the paying flow opens with 2
            // and null.
            if (pets.size >= 10){
                ToastUtils.showToastInternal("您当前宠物数量已达上线")
            }else{
                OperationRouter.openPaying(this, 2, null)
            }
        }
        loadPets()
    }

    /**
     * Both page requests fetch the full pet list again. buildItemList passes pageNumber == 1 to
     * setListData to mark the first page.
     */
    override fun requestFirstPage() {
        loadPets()
    }

    override fun requestNextPage() {
        loadPets()
    }

    private fun loadPets() {
        // The loading view shows only while pets is empty, so a reload over existing rows keeps
        // the current content on screen.
        if(pets.size == 0){
            getLoadingAndRetryManager()?.showLoading()
        }
        ApiServiceFactory.create(mContext).getPetList(
                BaseReq(), object : RestCallback<List<SelectPetBean>>() {
                    override fun onSuccess(result: List<SelectPetBean>?) {
                        // A null or empty result shows the empty layout and leaves pets unchanged,
                        // and a failure shows the retry view.
                        if (result != null && result.isNotEmpty()) {
                            getLoadingAndRetryManager()?.showContent()
                            updatePets(result)
                        } else getLoadingAndRetryManager()?.showEmpty()
                    }

                    override fun onFailure(code: String, errorMsg: String) {
                        super.onFailure(code, errorMsg)
                        getLoadingAndRetryManager()?.showRetry()
                    }
                }
        )
    }

    /**
     * A pet with at least one tag becomes row type 4 and its first tag gets isFirst; a pet without
     * tags becomes type 2. Each tag's itemType comes from cardVersion: 0 gives 5, 1 or 2 gives 6,
     * 3 gives 7, 4 gives 8, and any other value gives 5. For example, tags with versions 0, 2 and
     * 3 get 5, 6 and 7, and only the version 2 tag's cardNo is queued for a status query.
     */
    private fun buildItemList() {
        val mulList: MutableList<MultiItemEntity> = ArrayList()
        val noCardList: MutableList<String> = ArrayList()
        for (item in pets){
            val petBean = MultiItemBean<PetDto>()
            petBean.dto = item
            if (item.petCardList?.size?:0 > 0) {
                petBean.itemType = 4
                petBean.dto?.petCardList?.get(0)?.isFirst = true
               item.petCardList?.forEachIndexed { index, cardBean ->
                    when (cardBean.cardVersion) {
                        0 -> {
                            petBean.dto?.petCardList?.get(index)?.itemType = 5
                        }
                        1,2 -> {
                            petBean.dto?.petCardList?.get(index)?.itemType = 6
                            // A null cardNo is queued as an empty string.
                            noCardList.add(cardBean.cardNo?:"")
                        }
                        3 -> {
                            petBean.dto?.petCardList?.get(index)?.itemType = 7
                        }
                        4 -> {
                            petBean.dto?.petCardList?.get(index)?.itemType = 8
                        }
                        else -> {
                            petBean.dto?.petCardList?.get(index)?.itemType = 5
                        }
                    }
                }
            } else {
                petBean.itemType = 2
            }
            mulList.add(petBean)
        }//拼接属性多布局数组

        // While tags are queued, the rows wait for listCardInfos. A result list, a null result and
        // a failure all end in setListData with the same rows, so the page is filled in every
        // case.
        if(noCardList.size > 0){
            val petNoStatusListModel = PetNoStatusListModel()
            petNoStatusListModel.cardNoList = noCardList
            petNoStatusListModel.queryLocatorStatus = true
            ApiServiceFactory.create(mContext).listCardInfos(petNoStatusListModel,object : RestCallback<List<CardInfoListDto>>(){
                override fun onSuccess(result: List<CardInfoListDto>?) {
                    if(result != null){
                        // Each returned entry is matched by cardNo against every tag of every row,
                        // of any version. A match copies the status, or -1 when no status info is
                        // present, and attaches the returned entry to the tag.
                        for(item in mulList){
                            // Every entry of mulList is a MultiItemBean<PetDto> built in the loop
                            // above, so this cast holds.
                            for(petCard in result){
                                (item as MultiItemBean<PetDto>).dto?.let { petItem ->
                                    petItem.petCardList?.forEachIndexed { index, cardBean ->
                                        if(petCard.cardNo.equals(cardBean.cardNo)){
                                            item.dto?.petCardList?.get(index)?.cardStatus = petCard.zcbCardStatusInfo?.cardStatus?:-1
                                            item.dto?.petCardList?.get(index)?.cardInfoListDto = petCard
                                        }
                                    }
                                }
                            }
                        }
                        setListData(mulList,mulList.size, pageNumber == 1)
                    }else {
                        setListData(mulList,mulList.size,pageNumber == 1)
                    }
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                    super.onFailure(errCode, errMsg)
                    setListData(mulList,mulList.size,pageNumber == 1)
                }
            })
        }else setListData(mulList,mulList.size,pageNumber == 1)
    }

    /**
     * Only these ten fields carry over into PetDto; every other field of SelectPetBean is
     * dropped.
     */
    fun updatePets(selectPetBeans: List<SelectPetBean>) {
        // Cleared first, so a reload replaces the list instead of appending to it.
        pets.clear()
        val length = selectPetBeans.size
        if (length > 0) for (index in 0 until length) {//封装刷新宠物列表数据
            val pet = PetDto()
            pet.birthday = selectPetBeans[index].birthday
            pet.headId = selectPetBeans[index].headId
            pet.petNo = selectPetBeans[index].petNo
            pet.nickname = selectPetBeans[index].nickname
            pet.petStatus = selectPetBeans[index].petStatus
            pet.id = selectPetBeans[index].id.toInt()
            // A null or non-numeric userId becomes 0.
            pet.userId = selectPetBeans[index].userId?.toIntOrNull() ?: 0
            pet.breed = selectPetBeans[index].breed
            pet.petType = selectPetBeans[index].petType
            pet.petCardList = selectPetBeans[index].petCardList
            pets.add(pet)
        }
        // Row building, and any status query it needs, always follows the copy.
        buildItemList()
    }

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // The adapter and its listeners are created only once; later calls return the same
        // instance.
        if(adapter == null) {
            adapter = SportPetListAdapter(ArrayList())
            (adapter as SportPetListAdapter).clickListener = object :
                SportPetListAdapter.PetClickListener {
                override fun onPetPicked(petNo: String) {
                    // Stored before the scan starts, because the scan callback only hands over the
                    // scanned text and bindCard reads the pet from this field.
                    this@SportPetListActivity.petNo = petNo
                    CommonUtils.startScan(this@SportPetListActivity) { result ->
                        var content: String = result.content
                        Logger.d("-------->$content")
                        // 跳转平台URL
                        if (content.startsWith("http")) {
                            // A value that starts with http keeps only the text after its last
                            // slash, so a value ending in /A1 binds A1. A value without http is
                            // used as it is, and an http value with no slash has index -1 and
                            // stays whole.
                            val index = content.lastIndexOf("/")
                            content = content.substring(index + 1, content.length)
                        }
                        bindCard(content)
                    }
                }

                override fun onPetPickedWithTag(petNo: String, cardNo: String) {
                    // The confirm dialog gets an UnbindCallback, which unbinds only when the user
                    // confirms.
                    DialogUtils.showConfirmDialog(
                        this@SportPetListActivity, "解绑犬牌将不保留历史数据，是否确认解除?",
                        "解绑", "放弃", UnbindCallback(
                            this@SportPetListActivity,
                            petNo, cardNo
                        )
                    )
                }
            }
            (adapter as SportPetListAdapter).setCardListener(object :
                SportPetListAdapter.CardActionListener {
                override fun onRenewClicked(item: PetDto, cardbean: CardBean) {
                    // Type 1 routes to openFlashCardSport, and type 2 below routes to
                    // openFlashCardSetup, once dispatchCardAction's checks pass.
                    dispatchCardAction(1, item.petNo, cardbean.cardNo, cardbean.cardVersion)
                }

                override fun onDetailClicked(item: PetDto, cardbean: CardBean) {
                    dispatchCardAction(2, item.petNo, cardbean.cardNo, cardbean.cardVersion)
                }

                @SuppressLint("CheckResult")
                override fun onBuyClicked(petNo: PetDto, cardbean: CardBean) {
                    // requestEach emits one result per permission, and only the coarse location
                    // result is acted on. If it is granted, the heatmap opens when the GPS
                    // provider is on and the location service dialog shows when it is off. If it
                    // is denied, the permission dialog shows.
                    RxPermissions(this@SportPetListActivity)
                            .requestEach(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            .subscribe { permission ->
                                if (permission.name == Manifest.permission.ACCESS_COARSE_LOCATION) {
                                    if (permission.granted) {// 用户已经同意该权限
                                        if (!LocationHelper.getInstance().isGpsProviderEnabled(this@SportPetListActivity)) {
                                            showLocationServiceDialog()
                                        } else {
                                            OperationRouter.openLightHeatmap(this@SportPetListActivity)
                                        }
                                    } else {
                                        showLocationPermissionDialog()
                                    }
                                }
                            }
                }
            })
        }
        return adapter as SportPetListAdapter
    }

    /**
     * The message, button and both listeners are set again on every call, even when the dialog is
     * reused. Yes opens the app settings with request code 105.
     */
    fun showLocationPermissionDialog() {
        if (locationPermissionDialog == null) {
            locationPermissionDialog = HintDialog(this)
        }
        locationPermissionDialog!!.setMessage("需要开启定位权限才能使用此功能")
        locationPermissionDialog!!.setYesButton("设置")
        locationPermissionDialog!!.show()
        locationPermissionDialog!!.setYesOnclickListener {
            com.ypx.imagepicker.utils.PPermissionUtils.gotoSettingActivity(this, 105)
            locationPermissionDialog!!.dismiss()
        }
        locationPermissionDialog!!.setNoOnclickListener { locationPermissionDialog!!.dismiss() }
    }

    fun showBluetoothDialog() {
        if (bluetoothDialog == null) {
            bluetoothDialog = HintDialog(this)
        }
        bluetoothDialog!!.setMessage("使用犬牌相关功能请先打开手机蓝牙设置")
        bluetoothDialog!!.setYesButton("设置")
        bluetoothDialog!!.show()
        bluetoothDialog!!.setYesOnclickListener {
            // Yes turns the Bluetooth adapter on directly instead of opening a settings screen.
            val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter = bluetoothManager.adapter
            adapter.enable()
            bluetoothDialog!!.dismiss()
        }
        bluetoothDialog!!.setNoOnclickListener { bluetoothDialog!!.dismiss() }
    }

    fun showLocationServiceDialog() {
        if (locationServiceDialog == null) {
            locationServiceDialog = HintDialog(this)
        }
        locationServiceDialog!!.setMessage("使用犬牌相关功能请先打开定位服务功能")
        locationServiceDialog!!.setYesButton("设置")
        locationServiceDialog!!.show()
        locationServiceDialog!!.setYesOnclickListener {
            com.ypx.imagepicker.utils.PPermissionUtils.gotoSettingActivity(this, requestCode)
            locationServiceDialog!!.dismiss()
        }
        locationServiceDialog!!.setNoOnclickListener { locationServiceDialog!!.dismiss() }
    }

    /**
     * The checks run in order and the first one that fails stops the action: location permission,
     * then the GPS provider, then Bluetooth. For example, with permission granted, GPS on and
     * Bluetooth off, only the Bluetooth dialog shows and no screen opens. A type other than 1 or 2
     * passes every check and does nothing.
     */
    fun dispatchCardAction(type: Int, petNo: String?, cardNo: String?, cardVersion: Int?) {
        val hasPermission: Boolean = ScannerManager.instance.checkPermissions(this)
        if (!hasPermission) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so the dialog shows only in those cases.
            // When it is true, the method returns without showing anything.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showLocationPermissionDialog()
            }
            return
        }
        if (!LocationHelper.getInstance().isGpsProviderEnabled(this)) {
            showLocationServiceDialog()
            return
        }
        val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        if (!adapter.isEnabled) {
            showBluetoothDialog()
        } else if (type == 1) {
             OperationRouter.openFlashCardSport(mContext, cardNo, petNo, cardVersion)
        } else if (type == 2) {
            OperationRouter.openFlashCardSetup(mContext, cardNo, petNo, cardVersion)
        }
    }

    /**
     * The number of returned entries is passed to the adapter's setProductId; a null or empty
     * result changes nothing, and a failure is only logged. The callback casts adapter, so it
     * relies on createAdapter having run before the response arrives.
     */
    fun loadUnboundCount() {
        ApiServiceFactory.create(this).listOwnerCardInfos(
                BaseReq(), object : RestCallback<List<PetNoListBean>>() {
            override fun onSuccess(result: List<PetNoListBean>?) {
                if (result != null && result.isNotEmpty()) {
                    (adapter as SportPetListAdapter).setProductId(result.size)
                }
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                super.onFailure(errCode, errMsg)
                Logger.d("获取未绑定得犬牌数量异常  $errMsg")
            }
        })
    }

    /**
     * This handler and the two below reload the whole list from the server whenever a pet is
     * edited or deleted or a record refresh is posted.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EditPetInfoSuccess) {
        loadPets()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: DeletePetSuccess) {
        loadPets()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EvsDogRecordOnrefreshModel) {
        loadPets()
    }

    /**
     * Unregisters from EventBus and dismisses every dialog created so far.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (locationPermissionDialog != null) locationPermissionDialog!!.dismiss()
        if (bluetoothDialog != null) bluetoothDialog!!.dismiss()
        if (locationServiceDialog != null) locationServiceDialog!!.dismiss()
        if (boundDialog != null) boundDialog!!.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only forwards to the base class, so nothing here reacts to the 105 or 106 settings
        // results.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun bindCard(cardNo: String) {
        val bindCardModel = ZcbBindCardModel()
        // petNo is the field set by the last onPetPicked, not a parameter.
        bindCardModel.petNo = petNo
        bindCardModel.cardNo = cardNo
        ApiServiceFactory.create(this).bindCard(bindCardModel,object : RestCallback<String>(){
            override fun onSuccess(result: String?) {
                ToastUtils.showToastInternal("绑定成功")
                loadPets()
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                if ("11017" == errCode) { // 犬牌已被绑定
                    showBoundDialog()
                } else {
                    // Any other failure shows the server's message as a toast.
                    ToastUtils.showToastInternal(errMsg)
                }
            }
        })
    }

    private fun unbindCard(petNo: String, cardNo: String) {
        val bindCardModel = ZcbBindCardModel()
        bindCardModel.petNo = petNo
        bindCardModel.cardNo = cardNo
        // On success the list reloads so the unbound tag disappears; on failure only the message
        // is shown.
        ApiServiceFactory.create(this).unbindDevice(bindCardModel,object : RestCallback<String>(){
            override fun onSuccess(result: String?) {
                ToastUtils.showToastInternal("解绑成功")
                loadPets()
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                ToastUtils.showToastInternal(errMsg)
            }
        })
    }

    private fun showBoundDialog() {
        // Created and titled once; hideViews runs after each show.
        if (boundDialog == null) {
            boundDialog = com.velvivio.zcbproject.operation.widget.filter.HintDialog(this)
            boundDialog!!.setTitle("该犬牌已被绑定")
        }
        boundDialog!!.show()
        boundDialog!!.hideViews()
    }

    /**
     * Holds the activity and both ids until the user answers; cancelling does nothing.
     */
    internal class UnbindCallback (private val activity: SportPetListActivity, private val petNo: String, private val cardNo: String) : DialogUtils.ConfirmListener{
        override fun onSure() {
            activity.unbindCard(petNo, cardNo)
        }

        override fun onCancel() {

        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but it only refreshes tag status and does not refetch pets.
        refreshCardStatus()
    }

    /**
     * Collects the version 1 and 2 tags that have a non-empty cardNo from the pets already held,
     * and sends the same status query as buildItemList. With no pets loaded yet, nothing is sent.
     */
    private fun refreshCardStatus(){
        val noCardList: MutableList<CardBean> = ArrayList()
        val noCardString: MutableList<String> = ArrayList()
        for(item in pets){
            if(item.petCardList?.size?:0 > 0){
                item.petCardList?.forEach {
                    if(it.cardVersion ==1 ||it.cardVersion ==2){
                    if(!it.cardNo.isNullOrEmpty()){
                        noCardList.add(it)
                        noCardString.add(it.cardNo?:"")
                    }
                }
                }
            }
        }
        if (noCardList.size > 0) {
            val petNoStatusListModel = PetNoStatusListModel()
            petNoStatusListModel.cardNoList = noCardString
            petNoStatusListModel.queryLocatorStatus = true
            ApiServiceFactory.create(mContext).listCardInfos(petNoStatusListModel,object : RestCallback<List<CardInfoListDto>>(){
                override fun onSuccess(result: List<CardInfoListDto>?) {
                    if(result != null) {
                        // The CardBean objects come from the petCardList lists that the rows'
                        // PetDto objects hold, so changing them in place updates the rows; the
                        // first matching entry wins. A null result or a failure leaves every
                        // status unchanged.
                        for (item in noCardList) {
                            for (cardItem in result) {
                                if (cardItem.cardNo.equals(item.cardNo)) {
                                    item.cardStatus = cardItem.zcbCardStatusInfo?.cardStatus ?: -1
                                    item.cardInfoListDto = cardItem
                                    break
                                }
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
