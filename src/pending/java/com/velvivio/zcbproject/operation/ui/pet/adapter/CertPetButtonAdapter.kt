/*
 * Turns each certification button of a pet into a clickable text row, and on click dispatches by
 * the item's numeric type to navigation, a confirm dialog, an image picker or server lookups.
 * Lookups go through ApiServiceFactory callbacks. Each callback picks the next screen or a toast
 * from the response and from the logged-in user's city id, read from LocalData. The apply path
 * chains up to three requests: a detail or auth-info query, then a quota query, then
 * handleApplyLimit, which counts the pets carried by the clicked item. One lazily built loading
 * dialog is shared by all requests, and each callback's onFinish dismisses it.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.velvivio.lbpet.base.dto.PetAnnualSurveyPagingDto
import com.velvivio.lbpet.base.dto.PetChangeRecordDto
import com.velvivio.lbpet.base.dto.PetChangeRecordPagingDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.dto.PetRegisterDetailDto
import com.velvivio.lbpet.base.dto.PlatformInfoDto
import com.velvivio.lbpet.base.dto.SeeAuthInfoDto
import com.velvivio.lbpet.base.dto.UserConfigPetDto
import com.velvivio.lbpet.base.model.AuthInfoModel
import com.velvivio.lbpet.base.model.CommonPagingModel
import com.velvivio.lbpet.base.model.IdModel
import com.velvivio.lbpet.base.model.PlatformInfoModel
import com.velvivio.lbpet.base.model.TransferApplyCheckModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.auth.PetAuthRouter
import com.velvivio.lbpet.base.router.authalt.PetAuthRouterAlt
import com.velvivio.lbpet.base.router.basic.PetAuthRouterBasic
import com.velvivio.lbpet.base.router.cert.CertApplyHelper
import com.velvivio.lbpet.base.router.cert.CertFlowRouterHolder
import com.velvivio.lbpet.base.router.enforce.PetAuthRouterEnforce
import com.velvivio.lbpet.base.navigation.NavigationHub
import com.velvivio.lbpet.base.router.noseprint.PetAuthRouterNoseprint
import com.velvivio.lbpet.base.router.record.PetRecordRouter
import com.velvivio.lbpet.base.router.transfer.TransferRouter
import com.velvivio.lbpet.base.utils.AppUtils
import com.velvivio.lbpet.base.utils.DialogUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePickerProvider
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.widget.dialog.LoadingDialog
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * Each row carries its own pet, and in items the list of pets that the quota and in-review checks
 * scan; the adapter keeps no other per-row state.
 */
class CertPetButtonAdapter(datas: List<MyCertPetListAdapter.CertButtonItem>) : BaseQuickAdapter<MyCertPetListAdapter.CertButtonItem, BaseViewHolder>(R.layout.operation_recycle_item_button, datas) {

    /**
     * Created once on first use from mContext and reused by every request, so a show from one
     * click and a dismiss from another act on the same dialog.
     */
    val loadingDialog by lazy { LoadingDialog(mContext) }

    /**
     * Binding only delegates, so row text and click handling both live in bindItemView.
     */
    override fun convert(helper: BaseViewHolder, item: MyCertPetListAdapter.CertButtonItem) {
        bindItemView(helper, item)
    }

    /**
     * 绑定view
     */
    protected fun bindItemView(helper: BaseViewHolder, item: MyCertPetListAdapter.CertButtonItem) {
        helper.setText(R.id.tvFlow, item.title)
        // A new listener is attached on every bind, so a recycled view acts on the item it
        // currently shows, not on the one it showed before.
        helper.getView<TextView>(R.id.tvFlow).setOnClickListener(ActionClickListener(this, item))
    }

    /**
     * Holds the adapter to reach its private request methods and mContext; types other than 0 to
     * 11 fall through the when and do nothing.
     */
    private class ActionClickListener(private val adapter: CertPetButtonAdapter, private val item: MyCertPetListAdapter.CertButtonItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (item.type) {
                0 -> { // 申请认证
                    // The dialog is shown before the three branches, and each branch ends in a
                    // request whose onFinish dismisses it, so a new branch here must also end in
                    // such a request.
                    adapter.loadingDialog.show()
                    if (AppUtils.isQuotaCity(LocalData.getLoginUser().cityId)) {
                        adapter.checkRegisterDetail(item)
                    } else {
                        // Outside quota cities, this one city id reads auth info first; every
                        // other city goes straight to the quota check with cityCert left false.
                        if (LocalData.getLoginUser().cityId == 340400) {
                            adapter.checkAuthInfo(item)
                        } else {
                            adapter.checkPlatformQuota(item)
                        }
                    }
                }
                1 -> {//认证信息
                    // A missing pet or petNo is passed on as an empty string rather than skipping
                    // the navigation.
                    CertFlowRouterHolder.router().openInfo(adapter.mContext, item.pet?.petNo ?: "")
                }
                2 -> {//变更
                    ARouter.getInstance().build("/operation/pet/my_pet")
                            .withString("key_pet_no", item.pet?.petNo ?: "").navigation(adapter.mContext)
                }
                3 -> {//申请
                    CertApplyHelper.openApplyInfo(adapter.mContext, item.pet?.petNo ?: "")
                }
                4 -> {//申报
                    CertApplyHelper.openRegisterPage(adapter.mContext, item.pet?.petNo ?: "")
                }
                5 -> {//变更记录
                    // Quota cities read the paged change-record endpoint and the others the plain
                    // one; both then apply the same open-or-start rule.
                    if (AppUtils.isQuotaCity(LocalData.getLoginUser().cityId)) {
                        adapter.queryPetChangeRecord(item.pet?.petNo ?: "")
                    } else {
                        adapter.checkPetChangeRecord(item.pet?.petNo ?: "")
                    }

                }
                6 -> {//注销
                    DialogUtils.showConfirm(adapter.mContext, "您真的要注销${item.pet?.nickname}吗？", "误点", "确定", object : DialogUtils.ConfirmListener {
                        override fun onConfirm() {
                            // Deregistration only runs for pets whose petStatus is 3 or more, with
                            // a null status read as 0; for lower statuses confirming has no
                            // effect.
                            if ((item.pet?.petStatus ?: 0) >= 3) {
                                CertFlowRouterHolder.router().deregister(adapter.mContext, item.pet?.petNo ?: "")
                            }
                        }
                    })
                }
                7 -> {//挂失
                    item.pet?.let {
                        // Reporting a loss starts only when petLostStatus is 0, and any other
                        // value shows a toast instead. The picker needs mContext to be an
                        // Activity, since it is cast here.
                        if (it.petLostStatus == 0) {
                            ImagePickerProvider.picker().pick(adapter.mContext as Activity, object : OnImagePickCompleteListener2 {
                                override fun onPickFailed(error: PickerError?) {
                                    Logger.info("milo " + error?.message)
                                }

                                override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                    items?.let {
                                        // The crop mode of the first picked image is passed for
                                        // the whole list.
                                        NavigationHub.uploadImages(adapter.mContext, item.pet?.petNo, items, items[0].cropMode, null)
                                    }
                                }
                            })
                        } else {
                            ToastUtils.showToast("当前该狗只已经挂失，不能使用此功能")
                        }
                    }

                }
                8 -> {//年检
                    // A null pet or petNo skips the annual check without any message.
                    item.pet?.petNo?.let {
                        adapter.checkAnnualSurvey(it)
                    }
                }
                9 -> { //爱宠档案
                    PetRecordRouter.openRecord(adapter.mContext, item.pet?.petNo)
                }
                10 -> { // 注销恢复
                    DialogUtils.showConfirm(adapter.mContext, "您要取消注销，恢复宠物${item.pet?.nickname}为已登记状态吗？", "取消", "确定", object : DialogUtils.ConfirmListener {
                        override fun onConfirm() {
                            // The pet may be null here, in which case the request is sent with a
                            // null logoutId.
                            adapter.submitLogoutCancel(item.pet)
                        }
                    })
                }
                11 -> { // 变更主人
                    // Only two city ids act on this button. The first opens a routed transfer page
                    // directly, and the second first asks the server to check the transfer; every
                    // other city does nothing.
                    if (LocalData.getLoginUser().cityId == 340300) {
                        val postcard = ARouter.getInstance().build("/standard/cert/transferownership")
                        postcard.withString("key_pet_no", item.pet?.petNo).navigation(adapter.mContext)
                    }
                    if (LocalData.getLoginUser().cityId == 370100) {
                        adapter.submitTransferCheck(item.pet?.petNo ?: "")
                    }
                }
            }
        }

    }

    private fun submitTransferCheck(petNo: String) {
        val model = TransferApplyCheckModel()
        model.petNo = petNo
        // The transfer page opens only when the check succeeds; on error the server's message is
        // shown and the user stays on the list. The returned string is not read.
        ApiServiceFactory.create(mContext).checkTransferApply(model, object : RestCallback<String>() {
            override fun onError(errCode: String?, errMsg: String?) {
                ToastUtils.showMessage(errMsg)
            }

            override fun onSuccess(obj: String?) {
                onTransferChecked(obj)
            }

            private fun onTransferChecked(obj: String?) {
                TransferRouter.openTransfer(mContext, petNo)
            }

        })
    }

    private fun submitLogoutCancel(pet: PetDto?) {
        // The pet's logoutId, not its petNo, identifies the deregistration to cancel.
        val model = IdModel()
        model.id = pet?.logoutId
        ApiServiceFactory.create(mContext).cancelLogout(model, SubmitCallback())
    }

    /**
     * A plain nested class, so it holds no reference to the adapter and only reports the outcome
     * with a toast; it does not reload the list.
     */
    class SubmitCallback() : RestCallback<String>() {
        override fun onError(errCode: String?, errMsg: String?) {
            // Runs the base error handling before showing errMsg.
            super.onError(errCode, errMsg)
            ToastUtils.showMessage(errMsg)
        }

        override fun onSuccess(obj: String?) {
            onSubmitted(obj)
        }

        private fun onSubmitted(obj: String?) {
            ToastUtils.showMessage("提交成功")
        }
    }


    /**
     * 获取认证申请详情，然后进行下一步操作
     */
    private fun checkAuthInfo(item: MyCertPetListAdapter.CertButtonItem) {
        // The request is keyed by the user's city id as a string, not by the pet.
        val model = AuthInfoModel()
        model.openCityId = LocalData.getLoginUser().cityId.toString()
        ApiServiceFactory.create(mContext).fetchAuthInfo(model, object : RestCallback<SeeAuthInfoDto>() {
            override fun onSuccess(obj: SeeAuthInfoDto?) {
                onAuthInfo(obj)
            }

            override fun onError(errCode: String, errMsg: String) {
                Logger.debug(errMsg)
                // Error code "3211" is not shown as a toast; instead it sends the user to the
                // city-specific auth page for this pet.
                if (errCode.equals("3211")) {
                    val petNo = item.pet?.petNo ?: ""
                    navigateCityCert(petNo)
                } else {
                    ToastUtils.showToast(errMsg)
                }
            }

            fun onAuthInfo(authInfo: SeeAuthInfoDto?) {
                if (authInfo != null) {
                    if (authInfo.ownerType == 2) {
                        var hasCertifying = false
                        item.items?.forEach {
                            // A pet counts as in review if its petStatus is 1 or 2, or its
                            // petChangeStatus is 1, and it is not the clicked pet; the ids are
                            // compared in string form.
                            if (it.petStatus in 1..2 && it.id.toString() != item.pet?.id) {
                                hasCertifying = true
                            } else if (it.petChangeStatus == 1 && it.id.toString() != item.pet?.id) {
                                hasCertifying = true
                            }
                        }
                        if (hasCertifying) {
                            ToastUtils.showToast("当前存在审核中的宠物，无法发起新的申请")
                        } else {
                            val petNo = item.pet?.petNo ?: ""
                            // Inside this branch ownerType is 2, so the flag passed is true.
                            CertApplyHelper.applyCert(mContext, petNo, (authInfo.ownerType == 2) || false)
                        }
                    } else {
                        // Other owner types go on to the quota check, with cityCert true only when
                        // ownerType is 0.
                        checkPlatformQuota(item, (authInfo.ownerType == 0) || false)
                    }
                }
            }

            override fun onFinish() {
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * 获取认证申请详情，然后进行下一步操作
     */
    private fun checkRegisterDetail(item: MyCertPetListAdapter.CertButtonItem) {
        // Sends an empty BaseReq with no city or pet key, and scans the response's petList rather
        // than item.items, unlike checkAuthInfo.
        ApiServiceFactory.create(mContext).fetchRegisterDetail(BaseReq(), object : RestCallback<PetRegisterDetailDto>() {
            override fun onSuccess(obj: PetRegisterDetailDto?) {
                onRegisterDetail(obj)
            }

            override fun onError(errCode: String?, errMsg: String?) {
                if (errCode.equals("3211")) {
                    val petNo = item.pet?.petNo ?: ""
                    navigateCityCert(petNo)
                } else {
                    ToastUtils.showToast(errMsg)
                }
            }

            fun onRegisterDetail(authInfo: PetRegisterDetailDto?) {
                if (authInfo != null) {
                    // A null ownerType is treated like 0. For example, null gives (null ?: 0) ==
                    // 0, so cityCert is true, while ownerType 1 gives false.
                    if ((authInfo.ownerType == null) || (authInfo.ownerType != 2)) {
                        checkPlatformQuota(item, ((authInfo.ownerType ?: 0) == 0) || false)
                    } else {
                        var hasCertifying = false
                        authInfo.petList?.forEach {
                            // A null petStatus counts as 0, which lies outside 1..2, so such a pet
                            // can only be flagged through petChangeStatus.
                            if ((it.petStatus ?: 0) in 1..2 && "${it.id}" != item.pet?.id) {
                                hasCertifying = true
                            } else if (it.petChangeStatus == 1 && "${it.id}" != item.pet?.id) {
                                hasCertifying = true
                            }
                        }
                        if (hasCertifying) {
                            ToastUtils.showToast("当前存在审核中的宠物，无法发起新的申请")
                        } else {
                            val petNo = item.pet?.petNo ?: ""
                            CertApplyHelper.applyCert(mContext, petNo, (authInfo.ownerType == 2) || false)
                        }
                    }
                }
            }

            override fun onFinish() {
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * cityCert is false when called from the click handler and is passed unchanged to
     * handleApplyLimit; the branches differ only in where the limit comes from.
     */
    private fun checkPlatformQuota(item: MyCertPetListAdapter.CertButtonItem, cityCert: Boolean = false) {
        if (AppUtils.isQuotaCity(LocalData.getLoginUser().cityId)) {
            ApiServiceFactory.create(mContext).fetchUserConfigPet(BaseReq(), object : RestCallback<UserConfigPetDto>() {
                override fun onError(errCode: String?, errMsg: String?) {
                    // Here code "3211" opens the cert-required prompt rather than the city auth
                    // page.
                    if (errCode.equals("3211")) {
                        NavigationHub.showCertRequired(mContext)
                    } else {
                        ToastUtils.showToast(errMsg)
                    }
                }

                override fun onSuccess(obj: UserConfigPetDto?) {
                    onUserConfig(obj)
                }

                fun onUserConfig(userConfig: UserConfigPetDto?) {
                    // A missing config or petNumber falls back to a limit of 1.
                    handleApplyLimit(item, cityCert, userConfig?.petNumber ?: 1)
                }

                override fun onFinish() {
                    loadingDialog.dismiss()
                }
            })
        } else {
            val model = PlatformInfoModel()
            // The platform is looked up by the user's city id.
            model.id = LocalData.getLoginUser().cityId.toString()
            ApiServiceFactory.create(mContext).fetchPlatformInfo(model, object : RestCallback<PlatformInfoDto>() {
                override fun onError(errCode: String?, errMsg: String?) {
                    if (errCode.equals("3211")) {
                        NavigationHub.showCertRequired(mContext)
                    } else {
                        ToastUtils.showToast(errMsg)
                    }
                }

                override fun onSuccess(obj: PlatformInfoDto?) {
                    onPlatformInfo(obj)
                }

                fun onPlatformInfo(platformInfo: PlatformInfoDto?) {
                    // A missing petRegisterMax likewise falls back to a limit of 1.
                    handleApplyLimit(item, cityCert, platformInfo?.petRegisterMax ?: 1)
                }

                override fun onFinish() {
                    loadingDialog.dismiss()
                }
            })
        }
    }

    private fun handleApplyLimit(item: MyCertPetListAdapter.CertButtonItem, cityCert: Boolean, maxApply: Int) {
        // All counts come from item.items, the pets carried with the clicked row, so they reflect
        // the list data as it was bound.
        var applyCount = 0
        var hasCertifying = false
        var hasPetInFlow = false
        item.items?.forEach {
            // Statuses 1 to 9 and -1 count toward the quota, while 0 and values outside that set
            // do not; the clicked pet itself is counted too.
            if (it.petStatus in 1..9 || it.petStatus == -1) {
                applyCount++
            }
            if (it.petStatus in 1..2 || it.petStatus == -1) {
                // The clicked pet itself never blocks the request on review status.
                if (it.id != item.pet?.id) {
                    hasCertifying = true
                }
            }
            if (it.petStatus == -1) {
                hasPetInFlow = true
            }
        }
        // Take maxApply 2 and pets with statuses 1, 5 and 0, where the status-1 pet is not the
        // clicked one. Then applyCount is 2 and hasCertifying is true, so the in-review toast
        // shows. With statuses 3 and 0, applyCount is 1 and nothing is in review, so the apply
        // flow opens.
        if (applyCount < maxApply && !hasCertifying) {
            // When cityCert is set, quota cities and city 340400 are routed on. Other cities take
            // no action in this branch.
            if (cityCert) {
                if (AppUtils.isQuotaCity(LocalData.getLoginUser().cityId) || LocalData.getLoginUser().cityId == 340400) {
                    navigateCityCert(item.pet?.petNo ?: "")
                }
            } else {
                CertApplyHelper.applyCert(mContext, item.pet?.petNo ?: "")
            }
        } else {
            // A review block takes priority over the limit message. A pet with status -1 sets both
            // flags, so it gets the in-flow wording.
            if (hasCertifying) {
                if (hasPetInFlow) {
                    ToastUtils.showToast("当前存在申请流程中的宠物，无法发起新的申请")
                } else {
                    ToastUtils.showToast("当前存在审核中的宠物，无法发起新的申请")
                }
            } else {
                ToastUtils.showToast("认证宠物数量达上限 $maxApply 只")
            }
        }
    }

    private fun navigateCityCert(petNo: String) {
        // The two AppUtils city groups are checked first, and the fixed id list applies only to
        // cities in neither group. A city matching none of them opens nothing, and two of the
        // three fixed routes take no petNo.
        if (AppUtils.isAuthRouterCity(LocalData.getLoginUser().cityId)) {
            PetAuthRouter.openAuth(mContext, petNo)
        } else if (AppUtils.isAltAuthRouterCity(LocalData.getLoginUser().cityId)) {
            PetAuthRouterAlt.openAuth(mContext, petNo)
        } else {
            when (LocalData.getLoginUser().cityId) {
                340400 -> PetAuthRouterEnforce.openAuth(mContext)
                110100 -> PetAuthRouterBasic.openAuth(mContext)
                430900 -> PetAuthRouterNoseprint.openAuth(mContext, petNo)
            }
        }
    }


    /**
     * 检测当前用户是否有年检记录
     */
    private fun checkAnnualSurvey(petNo: String) {
        // Only the first page of 20 records, filtered by petNo, is examined; later pages are never
        // read.
        val model = CommonPagingModel()
        model.pageNo = 1
        model.pageSize = 20
        val condition = CommonPagingModel.ConditionBean()
        condition.petNo = petNo
        model.condition = condition
        ApiServiceFactory.create(mContext).fetchAnnualSurveys(model, object : RestCallback<PetAnnualSurveyPagingDto>() {
            // Unlike the apply path, this request shows the dialog itself when it starts.
            override fun onStart() {
                loadingDialog.show()
            }

            override fun onError(errCode: String, errMsg: String) {
                ToastUtils.showMessage(errMsg)
            }

            override fun onSuccess(obj: PetAnnualSurveyPagingDto) {
                onAnnualSurvey(obj)
            }

            fun onAnnualSurvey(data: PetAnnualSurveyPagingDto) {
                loadingDialog.dismiss()
                if (data.total > 0) {
                    for (index in data.content.indices) {
                        val bean = data.content[index]
                        // For the four listed city ids a record counts as passed when status is 1;
                        // for all other cities it counts when checkStatus is 1.
                        val exists = if (LocalData.getLoginUser().cityId == 371000 ||
                                LocalData.getLoginUser().cityId == 370800 || LocalData.getLoginUser().cityId == 131100 ||
                                LocalData.getLoginUser().cityId == 371100) (bean?.status == 1) else (bean?.checkStatus == 1)
                        if (exists) {
                            // The first passed record opens the detail page and ends the loop.
                            openPetDetail(petNo)
                            break
                        } else if (index == (data.content.size - 1)) {
                            var result = false
                            for (bea in data.content) {
                                if (bea.petNo == petNo) {
                                    result = true
                                }
                            }
                            if (result) {
                                openPetDetail(petNo)
                            } else {
                                openPetEditPage(petNo)
                            }
                            break
                        }
                    }
                } else {
                    // A total of 0 means no record exists, so the edit page opens.
                    openPetEditPage(petNo)
                }
            }

            override fun onFinish() {
                loadingDialog.dismiss()
            }

        })
    }

    /**
     * 已通过
     */
    fun openPetDetail(petNo: String) {
        // Casts mContext to Activity, so the adapter must be built with an Activity context;
        // openPetEditPage relies on the same cast.
        CertFlowRouterHolder.router().openDetail(mContext as Activity,petNo)
    }

    /**
     * 未开始
     */
    fun openPetEditPage(petNo: String) {
        CertFlowRouterHolder.router().openEdit(mContext as Activity,petNo)
    }


    /**
     * 查询宠物变更记录
     */
    private fun queryPetChangeRecord(petNo: String) {
        val model = CommonPagingModel()
        model.pageNo = 1
        model.pageSize = 20
        val condition = CommonPagingModel.ConditionBean()
        // The condition carries only the city id, not the petNo, so records for other pets can
        // come back; they are told apart by petNo below.
        condition.openCityId = LocalData.getLoginUser().cityId.toString()
        model.condition = condition
        ApiServiceFactory.create(mContext).fetchChangeRecordPaging(model, object : RestCallback<PetChangeRecordPagingDto>() {
            override fun onStart() {
                loadingDialog.show()
            }

            override fun onError(errCode: String, errMsg: String) {
                ToastUtils.showMessage(errMsg)
            }

            override fun onSuccess(obj: PetChangeRecordPagingDto) {
                onChangeRecordPaging(obj)
            }

            fun onChangeRecordPaging(petChangeRecordDto: PetChangeRecordPagingDto) {
                // Dismissed here and again in onFinish; both calls act on the shared dialog.
                loadingDialog.dismiss()
                if (petChangeRecordDto.total > 0) {
                    for (index in petChangeRecordDto.content.indices) {
                        val bean = petChangeRecordDto.content[index]
                        // The first record with checkStatus 1 decides. If it belongs to this pet,
                        // that record opens; if it belongs to another pet, a toast says another
                        // change is under review and nothing starts.
                        if (bean?.checkStatus == 1) {
                            if (petNo == bean.petNo) {
                                CertApplyHelper.openChangeRecord(mContext, petNo)
                            } else {
                                ToastUtils.showMessage("您的其他宠物变更正在审核中")
                            }
                            break
                        } else if (index == (petChangeRecordDto.content.size - 1)) {
                            var result = false
                            for (bea in petChangeRecordDto.content) {
                                if (bea.petNo == petNo) {
                                    result = true
                                }
                            }
                            if (result) {
                                CertApplyHelper.openChangeRecord(mContext, petNo)
                            } else CertApplyHelper.startPetChange(mContext as Activity, petNo)
                            break
                        }
                    }
                } else {
                    // With no records at all, a new change starts directly.
                    CertApplyHelper.startPetChange(mContext as Activity, petNo)
                }
            }

            override fun onFinish() {
                loadingDialog.dismiss()
            }

        })
    }

    /**
     * 检测变更记录
     */
    private fun checkPetChangeRecord(petNo: String) {
        // Uses the same request shape and decision rule as queryPetChangeRecord, but calls
        // fetchChangeRecords, whose content items are read without null checks.
        val model = CommonPagingModel()
        model.pageNo = 1
        model.pageSize = 20
        val condition = CommonPagingModel.ConditionBean()
        condition.openCityId = LocalData.getLoginUser().cityId.toString()
        model.condition = condition
        ApiServiceFactory.create(mContext).fetchChangeRecords(model, object : RestCallback<PetChangeRecordDto>() {
            override fun onStart() {
                loadingDialog.show()
            }

            override fun onError(errCode: String, errMsg: String) {
                ToastUtils.showMessage(errMsg)
            }

            override fun onSuccess(obj: PetChangeRecordDto) {
                onChangeRecord(obj)
            }

            fun onChangeRecord(petChangeRecordDto: PetChangeRecordDto) {
                loadingDialog.dismiss()
                if (petChangeRecordDto.total > 0) {
                    for (index in petChangeRecordDto.content.indices) {
                        val bean = petChangeRecordDto.content[index]
                        // As in the paged version, the first in-review record wins and the loop
                        // ends there.
                        if (bean.checkStatus == 1) {
                            if (petNo == bean.petNo) {
                                CertApplyHelper.openChangeRecord(mContext, petNo)
                            } else {
                                ToastUtils.showMessage("您的其他宠物变更正在审核中")
                            }
                            break
                        } else if (index == (petChangeRecordDto.content.size - 1)) {
                            var result = false
                            for (bea in petChangeRecordDto.content) {
                                if (bea.petNo == petNo) {
                                    result = true
                                }
                            }
                            if (result) {
                                CertApplyHelper.openChangeRecord(mContext, petNo)
                            } else CertApplyHelper.startPetChange(mContext as Activity, petNo)
                            break
                        }
                    }
                } else {
                    // With a total of 0, the change flow starts without opening any record.
                    CertApplyHelper.startPetChange(mContext as Activity, petNo)
                }
            }

            override fun onFinish() {
                loadingDialog.dismiss()
            }

        })
    }


}
