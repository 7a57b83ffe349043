/*
 * Shows a rights web page inside the shared web screen and connects it to native pet flows through
 * a JavaScript bridge. onShow reads the pet, page address and type from the intent and appends the
 * pet number to the address before the base screen loads it. It then registers three bridge
 * handlers that the page calls to bind a tag, copy text or jump to a rights feature. The shared
 * pet field decides most branches: with no pet an add-pet dialog appears, and a pet whose petType
 * is 2 gets a hint instead of tag binding. Event-bus handlers later fill in a missing pet or raise
 * its rights level.
 */
package com.velvivio.zcbproject.operation.ui.rights

import android.util.Log
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.gzsll.jsbridge.WVJBWebView
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.velvivio.lbpet.base.CommWebViewActivity
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.ConsultationDto
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.BindChipEvent
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.event.PetInfoEvent
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.model.ZcbBindCardModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.AddPetDialog
import com.velvivio.lbpet.base.widgets.dialogs.BindPetCardDialog
import com.velvivio.lbpet.base.widgets.dialogs.PhoneHintDialog
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.ThreadMode
import de.greenrobot.event.Subscribe
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/right_detail_webview")
class RightsCommWebViewActivity : CommWebViewActivity() {

    protected var webView: WVJBWebView? = null
    private var titleBar: CustomTitleBar? = null
    protected var addPetDialog: AddPetDialog? = null
    private var tipDialog: PhoneHintDialog? = null
    var petSheet: BindPetCardDialog? = null
    /**
     * The raw intent address, kept apart from the base url so that each rebuild appends petNo to
     * the original once, rather than stacking a second "&petNo=" onto an earlier result.
     */
    private var url2 = ""
    /**
     * Decides which title-bar action requestCameraPermission adds: "nose" or "onlineMedical"; any
     * other value adds none.
     */
    private var type = ""
    /**
     * May stay null when no pet was passed; every handler checks it, and onDataSynEvent can fill
     * it in later.
     */
    protected var pet: PetDto? = null

    override fun onShow() {
        isShare = intent.getBooleanExtra("isShare",false)
        pet = intent.getSerializableExtra("petdto") as PetDto?
        url2 = intent.getStringExtra("url")
        type = intent.getStringExtra("type")
        // Must run before super.onShow so that the rewritten "url" extra is in place when the base
        // screen reads it.
        buildWebUrl()
        super.onShow()
        webView = findViewById<View>(com.velvivio.zcbproject.operation.R.id.webview) as WVJBWebView
        titleBar = findViewById<View>(com.velvivio.zcbproject.operation.R.id.titleBar) as CustomTitleBar

        // Runs only after titleBar is assigned above; called earlier, the null-safe calls inside
        // would silently add no action.
        requestCameraPermission()

        // 链接 Web JavaScript 的桥接名字为 "nativeLightUpRights"
        webView?.registerHandler("nativeLightUpRights") { objectValue, jsCallback ->
            try {
                val json = JSONObject(objectValue.toString())
                Log.d("jdoe", "nativeLightUpRights: json:$json")
                json.optString("rightsCode")
                // With no pet, the page's request becomes an add-pet dialog, and nothing is sent
                // back through jsCallback on any path.
                if (pet == null){
                    showLoadingDialog()
                    return@registerHandler
                }
                if (pet?.petType == 2){
                    openUrl("暂不支持猫绑犬牌\n请选择狗狗绑定犬牌")
                }
                else{
                    showPetSheet()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        webView?.registerHandler("nativeCopy") { objectValue, jsCallback ->
            try {
                val json = JSONObject(objectValue.toString())
                Log.d("jdoe", "nativeCopy: json:$json")
                val text = json.optString("data")
                CommonUtils.copyToClipboard(this,text)
                ToastUtils.showToastInternal("复制成功")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 链接 Web JavaScript 的桥接名字为 "nativeRedirectRights"
        webView?.registerHandler("nativeRedirectRights") { objectValue, jsCallback ->
            try {
                val json = JSONObject(objectValue.toString())
                Log.d("jdoe", "nativeLightUpRights: json:$json")
                val rightsCode = json.optString("rightsCode")
                // Codes other than the four listed fall into the empty branch and are ignored;
                // "chip" passes a null petNo when there is no pet.
                when (rightsCode) {
                    "chip" -> {
                        OperationRouter.openPetBindChip(this,pet?.petNo)
                    }
                    "nose" -> openPetInformation()
                    "onlineMedical" -> queryConsultations()
                    "searchDog" -> openImagePicker()
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun requestCameraPermission() {
        // Elvis binds tighter than the comparison, so a missing pet or a null rightsLevel counts
        // as 0 and returns without adding any title-bar action.
        if (pet?.rightsLevel?:0 <= 0) {
            return
        }
        if ("nose" == type) {
            titleBar?.setRightText("鼻纹图片"){view ->
                pet?.apply {
                    OperationRouter.openNoseprintPhotos(this@RightsCommWebViewActivity,petNo)
                }
            }
        } else if ("onlineMedical" == type) {
            titleBar?.setRightText("问诊记录"){view ->
                OperationRouter.openInquiryHistory(this)
            }
        }
    }

    private fun buildWebUrl() {
        // For example, a url2 ending in "?a=1" and petNo "P7" give "?a=1&petNo=P7"; with no pet
        // the result ends in "&petNo=" with an empty value.
        url = "$url2&petNo=${pet?.petNo?:""}"
        // The base screen injects "url" from the intent in its onShow, so the built url goes there.
        intent.putExtra("url", url)
    }

    private fun openImagePicker() {
        ImagePreviewHelper.getInstance().openPicker(this, object : OnImagePickCompleteListener2 {
            override fun onPickFailed(error: PickerError?) {
                Logger.e("jdoe ${error?.message}")
            }

            override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                // Only the first item's cropMode is passed, together with the whole list.
                if (!items.isNullOrEmpty()){
                    val file = items[0]
                    OperationRouter.openContentFindPet(this@RightsCommWebViewActivity,"",items,file.cropMode,null)
                }
                // Closes this screen after every completed pick, even an empty one; a failed pick
                // only logs and leaves the screen open.
                finish()
            }
        })
    }

    private fun queryConsultations() {
        ApiServiceFactory.create(this).getConsultationList(BaseReq(),object :RestCallback<List<ConsultationDto>>(){
            override fun onSuccess(objectValue: List<ConsultationDto>?) {
                val consultations = objectValue
                // A null or empty list and a failed request both open the same gift page with 0;
                // only a non-empty list opens the user's inquiries.
                if (consultations.isNullOrEmpty()){
                    OperationRouter.openIvyGift(this@RightsCommWebViewActivity, 0)
                }
                else{
                    OperationRouter.openMyInquiry(this@RightsCommWebViewActivity)
                }
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                OperationRouter.openIvyGift(this@RightsCommWebViewActivity, 0)
            }
        })
    }


    private fun openPetInformation() {
        val dto = InformationDto()
        dto.petNo = pet?.petNo
        dto.breed = pet?.breed?:0
        dto.breedOther = pet?.breedOther
        dto.cityId = pet?.cityId?:0
        OperationRouter.openNoseprintCaptureHome(this,dto,null,null,RegionUrls.APP_CODE)
    }

    private fun startScan() {
        if (pet?.petType != 2){
            // The scan runs only for pets whose petType is not 2; a missing pet also takes this
            // branch.
            CommonUtils.startScan(this){ result ->
                var petNo = result.content?:""
                Logger.d("-------->$petNo")
                // A scanned value starting with "http" and ending in "/ABC123" becomes "ABC123";
                // values without that prefix are used unchanged.
                if (petNo.startsWith("http")){
                    // keep only the part after the last "/" of a scanned link
                    petNo = petNo.substring(petNo.lastIndexOf("/")+1 , petNo.length)
                }
                // An empty scan result, or a link ending in "/", leaves nothing to bind, so no
                // request is sent.
                if (petNo.isNotEmpty()){
                    showTaobaoDialog(petNo)
                }
            }
        }
        else{
            openUrl("暂不支持猫绑犬牌\n请选择狗狗绑定犬牌")
        }
    }

    //  绑定到狗的函数
    private fun showTaobaoDialog(cardNo: String) {
        val zcbBindCardModel = ZcbBindCardModel()
        zcbBindCardModel.petNo = pet?.petNo
        zcbBindCardModel.cardNo = cardNo
        ApiServiceFactory.create(this@RightsCommWebViewActivity)
            .bindCard(zcbBindCardModel, object : RestCallback<String>() {
                override fun onSuccess(objectValue: String?) {
                    // Broadcasts the new pair to other screens, using "" when there is no pet,
                    // then asks the page to refresh its status.
                    EventBus.getDefault().post(PetInfoEvent(pet?.petNo?:"",cardNo))
                    ToastUtils.showToastInternal("绑定成功")
                    registerFreshStatus()
                }

                override fun onFailure(code: String, msg: String) {
                    // Code "11017" gets a fixed already-bound message; every other failure shows
                    // the server's own msg.
                    if ("11017" == code){
                        ToastUtils.showToastInternal("该犬牌已被绑定")
                    }
                    else{
                        ToastUtils.showToastInternal(msg)
                    }
                }
            })
    }

    private fun registerFreshStatus(){
        // Calls the page's "jsFreshStatus" handler with the same string as its data; the reply is
        // only logged.
        sendToWeb("jsFreshStatus","jsFreshStatus"){
            Logger.i("jdoe jsFreshStatus callback")
        }
    }

    private fun showLoadingDialog(){
        // Dismisses any earlier instance before building a new one, so repeated taps never stack
        // two add-pet dialogs.
        addPetDialog?.dismiss()
        addPetDialog = AddPetDialog(this)
        addPetDialog?.confirmListener = {
            openCardSelect()
            addPetDialog?.dismiss()
        }
        addPetDialog?.show()
    }

    private fun openUrl(url: String) {
        // A single hint dialog is created lazily and reused; each call only replaces its message.
        if (tipDialog == null){
            tipDialog = PhoneHintDialog(this)
        }
        tipDialog?.setMessage(url)
        tipDialog?.setDialogTitle("小萌主请注意")
        tipDialog?.show()
        tipDialog?.hideCallPhone()
    }

    private fun showPetSheet() {
        // Without a pet there is nothing to show in the sheet, so it returns silently.
        val selectedPet = pet?:return
        // The sheet and its confirm listener are built once; setPet below runs on every call, so
        // the sheet always shows the current pet.
        if (petSheet == null){
            petSheet = BindPetCardDialog(this)
            petSheet?.onConfirmClick = {
                startScan()
                petSheet?.dismiss()
            }
        }
        petSheet?.setPet(selectedPet)
        petSheet?.show()
    }

    private fun openCardSelect() {

        OperationRouter.openAddPet(this,2,null)
    }

    override fun onNativeShareHook(title: String?, content: String?, url: String?) {
        // Called with the page's share data: a url containing "/inquiryRecord" or "/noseImages"
        // turns content into the title-bar action text, under the same rights-level check as
        // requestCameraPermission.
        if (url != null && content != null){
            if (url.contains("/inquiryRecord")){
                if (pet?.rightsLevel?:0 <= 0) {
                    return
                }
                titleBar?.setRightText(content){view ->
                    OperationRouter.openInquiryHistory(this)
                }
            }
            else if (url.contains("/noseImages")){
                if (pet?.rightsLevel?:0 <= 0) {
                    return
                }
                titleBar?.setRightText(content){view ->
                    pet?.apply {
                        OperationRouter.openNoseprintPhotos(this@RightsCommWebViewActivity,petNo)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the add-pet, hint and pet-sheet dialogs if still showing when the activity is destroyed.
        addPetDialog?.dismiss()
        tipDialog?.dismiss()
        petSheet?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: EditPetInfoSuccess) {
        // Only acts while no pet is known: it takes the first pet from the list, rebuilds the
        // address from url2 and reloads the page. An empty list, or a pet already set, changes
        // nothing.
        if (pet == null){
            ApiServiceFactory.create(this).listPets(PetInformationModel(),object : RestCallback<List<PetDto>>(){
                override fun onSuccess(objectValue: List<PetDto>?) {
                    val petDtos = objectValue
                    if (!petDtos.isNullOrEmpty()){
                        pet = petDtos[0]
                        buildWebUrl()
                        webView?.loadUrl(url)
                    }
                }
            })
        }
    }

    /**
     * 芯片领取成功之后
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: BindChipEvent) {
        registerFreshStatus()
        // Setting rightsLevel to 1 lets the following requestCameraPermission pass its level check
        // and add the title-bar action for the current type; with no pet, both lines do nothing.
        pet?.rightsLevel = 1
        requestCameraPermission()
    }
}
