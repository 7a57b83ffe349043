/*
 * Shows a pet-rights tab: the logged-in user's pets, a rights card for the selected pet, a grid of
 * six rights entries, a flower-points balance and an advert image. Data comes from initData, from
 * becoming visible and from EventBus events, all funnelled into loadPetList. loadPetList fetches
 * pets and points; updatePets picks the selected pet and switches the screen between logged-out,
 * no-pet and has-pet layouts. bindPetInfo then paints the card lit or unlit from hasRights.
 * selectedPet and selectedPetNo are shared by every click handler, the grid entries and
 * scan-and-bind, and a successful bind reposts PetInfoEvent so this fragment reloads itself.
 */
package com.valrelin.youdianmeng.app.ui

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalritra.restlib.RestCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.SimpleTarget
import com.valrelin.youdianmeng.R
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.RightBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.IvyGetUserDTO
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.AddIvyDiaryEvent
import com.velvivio.lbpet.base.event.DeletePetSuccess
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.event.ExchangeGiftSuccessEvent
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.event.PetInfoEvent
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.model.ZcbBindCardModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter as WebRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.PetPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.RatioGifImageView
import com.velvivio.lbpet.base.widgets.dialogs.AddPetDialog
import com.velvivio.lbpet.base.widgets.dialogs.BindPetCardDialog
import com.velvivio.lbpet.base.widgets.dialogs.PhoneHintDialog
import com.velvivio.zcbproject.operation.ui.adapter.RightMenuAdapter
import com.velvivio.zcbproject.operation.ui.adapter.RightPetAdapter
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.ThreadMode
import pl.droidsonroids.gif.GifDrawable
import java.io.File

/**
 * onShow must run before events and list results arrive: it registers with EventBus and attaches
 * the adapters that updatePets and refreshPoints fill.
 */
class RightsTabFragment : CommBaseFragment() {

    /**
     * Kept separate from selectedPet so a pet can be chosen by number before the list is loaded;
     * updatePets resolves it against the fetched list and saves it to PetPrefs.
     */
    var selectedPetNo: String? = null
    /**
     * Null when logged out, when there are no pets, or briefly after toCardPlus clears it to force
     * a lookup by number.
     */
    private var selectedPet: PetDto? = null
    /**
     * Null when not yet loaded or after error code 12105; refreshPoints and the gift click then
     * fall back to zero flowers.
     */
    private var ivyUser: IvyGetUserDTO? = null
    /**
     * Created once on first use and reused; showPetCardDialog re-sets the pet on it before every
     * show.
     */
    var petCardDialog: BindPetCardDialog? = null
    var noticeDialog: AddPetDialog? = null
    /**
     * Built lazily on first showTipDialog and then reused, so only the message changes between
     * shows.
     */
    private var tipDialog: PhoneHintDialog? = null

    val petAdapter by lazy { RightPetAdapter() }
    val menuAdapter by lazy { RightMenuAdapter() }

    /**
     * Six grid entries, each with a lit and an unlit icon and a label; the two ignored lambda
     * parameters come from the adapter's click signature. The first five open the web rights page
     * with their own rights code; the sixth picks its target from login, pet and rights state.
     */
    private val rightItems = listOf(
        RightBean(R.mipmap.ydm_base_icon_right_noseprint_light, R.mipmap.ydm_base_icon_right_noseprint_unlight, "鼻纹防丢") { _, _ ->
            openRightsPage("nose")
        },
        RightBean(R.mipmap.ydm_base_icon_right_chip_light, R.mipmap.ydm_base_icon_right_chip_unlight, "智能芯片") { _, _ ->
            openRightsPage("chip")
        },
        RightBean(R.mipmap.ydm_base_icon_right_doctor_light, R.mipmap.ydm_base_icon_right_doctor_unlight, "在线问诊") { _, _ ->
            openRightsPage("onlineMedical")
        },
        RightBean(R.mipmap.ydm_base_icon_right_get_help_light, R.mipmap.ydm_base_icon_right_get_help_unlight, "寻宠救助") { _, _ ->
            openRightsPage("searchDog")
        },
        RightBean(R.mipmap.ydm_base_icon_right_insurance_light, R.mipmap.ydm_base_icon_right_insurance_unlight, "安全保障") { _, _ ->
            openRightsPage("petInsure")
        },
        RightBean(R.mipmap.ydm_base_icon_right_sign_in_light, R.mipmap.ydm_base_icon_right_sign_in_unlight, "签到奖励") { _, _ ->
            if (!CommonUtils.isLoggedIn()) {
                // Sign-in entry check order: logged out goes to login, no selected pet offers
                // add-pet, a pet with rights opens the sign-in home, and a pet without rights is
                // offered card binding.
                AccountRouter.instance.navigateLogin(activity)
            } else {
                if (selectedPet == null) {
                    showScanDialog()
                } else {
                    if (hasRights()) {
                        OperationRouter.instance.openIvyHome(activity)
                    } else {
                        showPetCardDialog()
                    }
                }
            }
        }
    )

    /**
     * Every web rights entry goes through here, so a logged-out user is always sent to login
     * instead of the page.
     */
    private fun openRightsPage(rightsCode: String) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.instance.navigateLogin(activity)
            return
        }
        // For the code "nose" this yields the base URL followed by
        // /app#/insurance-rights?rightsCode=nose; the selected pet, possibly null, is passed along
        // with the code.
        val url = RegionUrls.ydmDemoUrl + "/app#/insurance-rights?rightsCode=" + rightsCode
        OperationRouter.instance.openRightDetailWebview(activity, url, selectedPet, rightsCode)
    }

    /**
     * Needs a selected pet because the dialog shows it; confirming starts a scan with the same pet
     * and closes the dialog.
     */
    private fun showPetCardDialog() {
        if (selectedPet == null) return
        val context = getContext()
        // If no context is available on first use, the dialog stays null and the safe calls below
        // do nothing.
        if (context != null && petCardDialog == null) {
            petCardDialog = BindPetCardDialog(context)
            petCardDialog?.onConfirmClick = {
                scanBindCard()
                petCardDialog?.dismiss()
            }
        }
        petCardDialog?.setPet(selectedPet)
        petCardDialog?.show()
    }

    /**
     * Unlike the card dialog, a new AddPetDialog is built on every call and replaces the stored
     * one.
     */
    private fun showScanDialog() {
        val context = getContext()
        if (context != null) {
            // Confirm opens the add-pet page and dismisses this dialog.
            noticeDialog = AddPetDialog(context)
            noticeDialog?.confirmListener = {
                openAddPet()
                noticeDialog?.dismiss()
            }
        }
        noticeDialog?.show()
    }

    /**
     * Shown only by scanBindCard when the selected pet has petType 2; the title is fixed and the
     * call button is hidden after showing.
     */
    private fun showTipDialog(message: String) {
        if (tipDialog == null) {
            val context = getContext()
            if (context != null) {
                tipDialog = PhoneHintDialog(context)
            }
        }
        tipDialog?.setMessage(message)
        tipDialog?.setDialogTitle("小萌主请注意")
        tipDialog?.show()
        tipDialog?.hideCallPhone()
    }

    /**
     * True only for a positive rightsLevel; a null level or no selected pet counts as no rights,
     * e.g. level 0 gives false and level 1 gives true.
     */
    private fun hasRights(): Boolean {
        return selectedPet?.rightsLevel?.let { it > 0 } ?: false
    }

    /**
     * Wires views and clicks; the status-bar padding keeps the scroll content below the status
     * bar.
     */
    override fun onShow() {
        // Paired with the unregister in onDestroy, which checks isRegistered first.
        EventBus.getDefault().register(this)
        val nsv = requireView().findViewById<NestedScrollView>(R.id.nsvContainer)
        nsv.setPadding(0, getStatusBarHeight(), 0, 0)
        setupPetList()
        setupRightsGrid()
        requireView().findViewById<TextView>(R.id.tvLogin).clickWithTrigger {
            if (!CommonUtils.isLoggedIn()) {
                AccountRouter.instance.navigateLogin(activity)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivGift).clickWithTrigger {
            val activity = getActivity()
            if (activity != null) {
                OperationRouter.instance.openIvyGift(activity, if (ivyUser != null) ivyUser!!.flowerCount else 0)
            }
        }
        // With a pet whose rightsLevel is null or non-zero, the card-details page opens for the
        // saved pet number; only a level of exactly 0 starts scan-and-bind.
        requireView().findViewById<TextView>(R.id.tvPetCard).clickWithTrigger {
            if (selectedPet == null) return@clickWithTrigger
            if (selectedPet!!.rightsLevel == null || selectedPet!!.rightsLevel != 0) {
                PetPrefs.savePetNo(selectedPetNo)
                OperationRouter.instance.openPetCardPlus(context)
            } else {
                scanBindCard()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlRightContainer).clickWithTrigger {
            PetPrefs.savePetNo(selectedPetNo)
            OperationRouter.instance.openPetCardPlus(context)
        }
        requireView().findViewById<TextView>(R.id.tvGotoBind).clickWithTrigger {
            scanBindCard()
        }
        requireView().findViewById<ImageView>(R.id.ivAddPet).clickWithTrigger {
            openAddPet()
        }
        requireView().findViewById<LinearLayout>(R.id.llAddPet).clickWithTrigger {
            openAddPet()
        }
        val ivHomeAd = requireView().findViewById<RatioGifImageView>(R.id.ivHomeAd)
        if (ivHomeAd != null) {
            ivHomeAd.clickWithTrigger {
                // The click only navigates when an advert image URL is configured; it opens the
                // product-list page under the same base URL, not the image URL.
                val lanJunAdvertImageUrl = LocalData.getAppConfig().lanJunAdvertImageUrl
                if (!TextUtils.isEmpty(lanJunAdvertImageUrl)) {
                    val string = RegionUrls.ydmDemoUrl + "/#/info/product-list"
                    WebRouter.instance.navigateWebView(activity, string, false)
                }
            }
        }
    }

    /**
     * Used by the add-pet icon, the add-pet row and the add-pet dialog, so all three open the same
     * page with the same arguments.
     */
    private fun openAddPet() {
        val context = getContext()
        if (context != null) {
            OperationRouter.instance.openAddPet(context, 2, null)
        }
    }

    /**
     * Scans a code and binds it to selectedPetNo. An activity is required for the scanner; cats
     * (petType 2) get the tip dialog and no scan.
     */
    private fun scanBindCard() {
        if (getActivity() == null) return
        if (selectedPet?.petType == 2) {
            showTipDialog("暂不支持猫绑犬牌\n请选择狗狗绑定犬牌")
            return
        }
        // The callback runs when a scan result is returned; all card-number clean-up happens
        // inside it.
        CommonUtils.startScan(requireActivity()) { result ->
            var cardNo = result.content
            // A null scan content becomes empty, which the length check below turns into no
            // request.
            if (cardNo == null) cardNo = ""
            Logger.d("-------->$cardNo")
            val startsWith = cardNo.startsWith("http")
            if (startsWith) {
                // a scanned link carries the card number as its last path segment
                cardNo = cardNo.substring(cardNo.lastIndexOf("/") + 1, cardNo.length)
            }
            // For a link ending in /AB12 the card number is AB12; a link ending in a slash leaves
            // an empty number and nothing is bound.
            if (cardNo.length > 0) {
                bindCard(cardNo)
            }
        }
    }

    private fun showNoPetState() {
        val view = getView() ?: return
        // Every later lookup assumes the layout that holds flUnlogin is in place. Without a view,
        // or without that frame, nothing changes.
        if (view.findViewById<FrameLayout>(R.id.flUnlogin) == null) return
        view.findViewById<FrameLayout>(R.id.flUnlogin).setVisibility(View.GONE)
        view.findViewById<FrameLayout>(R.id.flNoPet).setVisibility(View.VISIBLE)
        view.findViewById<FrameLayout>(R.id.flHasPet).setVisibility(View.GONE)
        view.findViewById<RelativeLayout>(R.id.llTopBar).setVisibility(View.VISIBLE)
        view.findViewById<LinearLayout>(R.id.llPetsContainer).setVisibility(View.GONE)
        view.findViewById<TextView>(R.id.tvGotoBind).setVisibility(View.GONE)
        val tvStatus = view.findViewById<TextView>(R.id.tvRightStatus)
        tvStatus.setText("未点亮")
        tvStatus.setBackgroundResource(R.mipmap.ydm_base_bg_wdl)
        menuAdapter.setSelected(false)
    }

    /**
     * Logged-out layout: unlike the no-pet state it also hides the top bar, and both reset the
     * status badge to unlit and deselect the menu.
     */
    private fun showUnloginState() {
        val view = getView() ?: return
        if (view.findViewById<FrameLayout>(R.id.flUnlogin) == null) return
        view.findViewById<FrameLayout>(R.id.flUnlogin).setVisibility(View.VISIBLE)
        view.findViewById<FrameLayout>(R.id.flNoPet).setVisibility(View.GONE)
        view.findViewById<FrameLayout>(R.id.flHasPet).setVisibility(View.GONE)
        view.findViewById<RelativeLayout>(R.id.llTopBar).setVisibility(View.GONE)
        view.findViewById<LinearLayout>(R.id.llPetsContainer).setVisibility(View.GONE)
        val tvStatus = view.findViewById<TextView>(R.id.tvRightStatus)
        tvStatus.setText("未点亮")
        tvStatus.setBackgroundResource(R.mipmap.ydm_base_bg_wdl)
        menuAdapter.setSelected(false)
    }

    /**
     * Three columns, so the six entries fill two rows; the adapter gets its data before it is
     * attached.
     */
    private fun setupRightsGrid() {
        requireView().findViewById<RecyclerView>(R.id.rvRights).setLayoutManager(GridLayoutManager(activity, 3))
        menuAdapter.setNewData(rightItems)
        requireView().findViewById<RecyclerView>(R.id.rvRights).setAdapter(menuAdapter)
    }

    /**
     * Horizontal list, not reversed (orientation 0 is horizontal in LinearLayoutManager).
     */
    private fun setupPetList() {
        val rvPets = requireView().findViewById<RecyclerView>(R.id.rvPets)
        rvPets.setLayoutManager(LinearLayoutManager(activity, 0, false))
        requireView().findViewById<RecyclerView>(R.id.rvPets).setHasFixedSize(false)
        // Tapping a pet only changes local selection and repaints the card; no request is made.
        petAdapter.setOnItemClickListener { adapter, view, pos ->
            petAdapter.setSelectedPosition(pos)
            selectedPet = petAdapter.getItem(pos)
            selectedPetNo = selectedPet?.petNo
            bindPetInfo()
        }
        requireView().findViewById<RecyclerView>(R.id.rvPets).setAdapter(petAdapter)
    }

    /**
     * The advert loads regardless of login; pets and points load only when logged in.
     */
    override fun initData() {
        loadAdvert()
        if (!CommonUtils.isLoggedIn()) {
            showUnloginState()
        } else {
            loadPetList()
        }
    }

    private fun loadAdvert() {
        val lanJunAdvertImageUrl = LocalData.getAppConfig().lanJunAdvertImageUrl
        if (!TextUtils.isEmpty(lanJunAdvertImageUrl)) {
            loadAdvertImage(LocalData.getAppConfig().lanJunAdvertImageUrl)
        }
    }

    /**
     * Choice of loader depends on the URL suffix: a URL ending in gif (case-sensitive) is
     * downloaded as a file and played as an animated GIF, anything else is loaded as a still
     * image.
     */
    fun loadAdvertImage(url: String) {
        if (getActivity() == null) return

        // The view is made visible only when the file is ready, so a failed GIF download leaves
        // the view as the layout had it.
        if (url.endsWith("gif")) {
            Glide.with(requireActivity())
                .downloadOnly()
                .load(url)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(obj: File, animation: com.bumptech.glide.request.transition.Transition<in File>?) {
                        if (obj == null) return
                        val ivHomeAd = requireView().findViewById<RatioGifImageView>(R.id.ivHomeAd)
                        if (ivHomeAd != null) {
                            ivHomeAd.setVisibility(View.VISIBLE)
                        }
                        // GifDrawable decodes from the downloaded file, which Glide keeps in its
                        // cache.
                        val gifDrawable = GifDrawable(obj)
                        requireView().findViewById<RatioGifImageView>(R.id.ivHomeAd).setImageDrawable(gifDrawable)
                    }
                })
            com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
        } else {
            // Here the view is shown at once, with the placeholder covering both loading and
            // failure.
            val ivHomeAd = requireView().findViewById<RatioGifImageView>(R.id.ivHomeAd)
            if (ivHomeAd != null) {
                ivHomeAd.setVisibility(View.VISIBLE)
            }
            val request = Glide.with(requireActivity()).load(url).apply(
                com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ydm_base_icon_pet_card_ad)
                    .error(R.mipmap.ydm_base_icon_pet_card_ad)
                    .priority(Priority.HIGH)
            )
            request.into(requireView().findViewById<ImageView>(R.id.ivHomeAd))
        }
    }

    /**
     * After a login event the list is loaded again, which also refreshes points.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: LoginSuccessEvent2) {
        loadPetList()
    }

    /**
     * Selection is cleared first so a reload cannot keep the previous account's pet; loadPetList
     * shows the logged-out layout if the session is gone.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onExitLoginEvent(model: EvsExitLoginModel) {
        selectedPet = null
        selectedPetNo = null
        loadPetList()
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: EditPetInfoSuccess) {
        loadPetList()
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: DeletePetSuccess) {
        loadPetList()
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: AddIvyDiaryEvent) {
        loadUserInfo()
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onExchangeGiftSuccess(event: ExchangeGiftSuccessEvent) {
        loadUserInfo()
    }

    /**
     * Posted by BindCardCallback after a bind, and possibly from elsewhere; the pet number becomes
     * the selection, and clearing selectedPet makes updatePets look it up fresh in the new list.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun toCardPlus(petInfoEvent: PetInfoEvent) {
        selectedPetNo = petInfoEvent.petNo
        selectedPet = null
        loadPetList()
    }

    /**
     * Each time the tab becomes visible, pets and points are fetched again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadPetList()
        }
    }

    /**
     * Starts two requests back to back: the pet list and the user points. Nothing here orders
     * their responses, and each updates separate views.
     */
    private fun loadPetList() {
        if (!CommonUtils.isLoggedIn()) {
            showUnloginState()
            return
        }
        val model = PetInformationModel()
        // Query flag 1 is sent with the pet-list request; cats are handled in this class (petType
        // 2).
        model.setQueryCatFlag(1)
        ApiServiceFactory.create(activity).listPetInformation(model, object : RestCallback<List<PetDto>?>() {
            override fun onSuccess(o1: List<PetDto>?) {
                onPetsLoaded(o1)
            }

            fun onPetsLoaded(list: List<PetDto>?) {
                updatePets(list)
            }
        })
        loadUserInfo()
    }

    /**
     * Result goes to ivyUser and refreshPoints; called on its own after diary and gift-exchange
     * events.
     */
    private fun loadUserInfo() {
        ApiServiceFactory.create(activity).fetchIvyUser(BaseReq(), object : RestCallback<IvyGetUserDTO?>() {
            override fun onSuccess(o1: IvyGetUserDTO?) {
                onUserLoaded(o1)
            }

            fun onUserLoaded(dto: IvyGetUserDTO?) {
                Logger.log("t:$dto")
                ivyUser = dto
                refreshPoints()
            }

            // Error code 12105 is handled as having no user: points reset to zero with no toast;
            // any other error only shows the server message and keeps the old ivyUser.
            override fun onError(code: String?, message: String?) {
                super.onError(code, message)
                if ("12105" == code) {
                    ivyUser = null
                    refreshPoints()
                } else {
                    ToastUtils.showToastInternal(message)
                }
            }
        })
    }

    /**
     * With a user, the text is the flower count plus a unit, e.g. 12 gives 12朵花, and the badge
     * shows the exchange count only when it is above 0; without a user, 0朵花 and no badge.
     */
    private fun refreshPoints() {
        if (ivyUser != null) {
            requireView().findViewById<TextView>(R.id.tvPointsValue).setText(ivyUser!!.getFlowerCount().toString() + "朵花")
            if (ivyUser!!.getExchangeCount() > 0) {
                requireView().findViewById<TextView>(R.id.tvFlowCount).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tvFlowCount).setText(ivyUser!!.getExchangeCount().toString())
            } else {
                requireView().findViewById<TextView>(R.id.tvFlowCount).setVisibility(View.GONE)
            }
        }
        if (ivyUser == null) {
            requireView().findViewById<TextView>(R.id.tvPointsValue).setText("0朵花")
            requireView().findViewById<TextView>(R.id.tvFlowCount).setVisibility(View.GONE)
        }
    }

    /**
     * Resolves the selection against a fresh list and repaints. Example with three pets and
     * selectedPetNo matching the second: i stops at 1, selectedIndex becomes 1. With no match, i
     * reaches 3, is reset to 0, selectedPet stays null, and the first pet is selected.
     */
    private fun updatePets(list: List<PetDto>?) {
        // Stays 0 whenever the first pet is used as fallback, so the adapter highlight matches
        // selectedPet.
        var selectedIndex = 0
        if (list != null && !list.isEmpty()) {
            selectedPet = null
            var i = 0
            for (dto in list) {
                // A null selectedPetNo matches no pet, so it always falls through to the first-pet
                // fallback.
                if (dto.petNo.equals(selectedPetNo)) {
                    selectedPet = dto
                    break
                }
                i++
            }
            if (i == list.size) {
                i = 0
            }
            // The fallback also covers an empty selectedPetNo, so the saved number is never empty
            // while the list has pets.
            if (TextUtils.isEmpty(selectedPetNo) || selectedPet == null) {
                selectedPetNo = list[0].petNo
                selectedPet = list[0]
            } else {
                selectedIndex = i
            }
            showHasPetState()
        } else {
            selectedPet = null
            selectedPetNo = null
            showNoPetState()
        }
        // Runs for empty and null lists too, so the adapter is cleared when pets disappear.
        petAdapter.setNewData(list)
        petAdapter.setSelectedPosition(selectedIndex)
        // Also saves null when there are no pets.
        PetPrefs.savePetNo(selectedPetNo)
    }

    /**
     * Has-pet layout: shows the card and pet list and then paints the card from selectedPet.
     */
    private fun showHasPetState() {
        val view = getView() ?: return
        if (view.findViewById<FrameLayout>(R.id.flUnlogin) == null) return
        view.findViewById<FrameLayout>(R.id.flUnlogin).setVisibility(View.GONE)
        view.findViewById<FrameLayout>(R.id.flNoPet).setVisibility(View.GONE)
        view.findViewById<FrameLayout>(R.id.flHasPet).setVisibility(View.VISIBLE)
        view.findViewById<RelativeLayout>(R.id.llTopBar).setVisibility(View.VISIBLE)
        view.findViewById<LinearLayout>(R.id.llPetsContainer).setVisibility(View.VISIBLE)
        bindPetInfo()
    }

    /**
     * Paints the rights card from selectedPet; does nothing without one. It is called from
     * showHasPetState and from pet-list taps.
     */
    private fun bindPetInfo() {
        if (selectedPet == null) return
        // The pet-list rows carry a tvPetName too, so the card's own views are looked up in the card.
        val card = requireView().findViewById<RelativeLayout>(R.id.rlRightContainer)
        // petType 1 gets the dog default avatar; every other type gets the cat one.
        val defaultResId = if (selectedPet!!.petType == 1) R.mipmap.icon_dog_default_avatar_big else R.mipmap.icon_cat_default_avatar_big
        ImageLoader.getInstance().loadImage(
            activity,
            requireView().findViewById<ImageView>(R.id.ivPetAvatar),
            8,
            selectedPet!!.headId,
            defaultResId
        )
        val nickname = selectedPet!!.nickname
        var name = if (nickname != null) nickname else ""
        card.findViewById<TextView>(R.id.tvPetName).setText(name)
        // Cats take their breed from the cat breed map, empty if the breed is missing; other pets
        // use getBreedName with breedOther.
        name = if (selectedPet!!.petType == 2) {
            PetDictionary.getInstance().getCatBreedsMap().get(selectedPet!!.breed) ?: ""
        } else {
            PetDictionary.getInstance().getBreedName(selectedPet!!.breed, selectedPet!!.breedOther)
        }
        // Sex 1 shows GG, any other value shows MM; the info line joins breed, age and this with
        // two spaces each.
        var sexStr = if (selectedPet!!.sex == 1) "GG" else "MM"
        requireView().findViewById<TextView>(R.id.tvPetInfo).setText(name + "  " + selectedPet!!.getAgeStr() + "  " + sexStr)
        requireView().findViewById<TextView>(R.id.tvPetCardInfo).setText("已绑定" + selectedPet!!.bindCardNumber + "个犬牌")
        val ctx = requireContext()
        // Lit and unlit branches set the same views: card background, text colours, status badge,
        // menu selection, bind link and button text. A change to one branch needs the matching
        // change in the other.
        if (!hasRights()) {
            requireView().findViewById<RelativeLayout>(R.id.rlRightContainer).setBackgroundResource(R.mipmap.ydm_base_bg_right_card_unlight)
            card.findViewById<TextView>(R.id.tvPetName).setTextColor(ContextCompat.getColor(ctx, R.color.my_color_333333))
            requireView().findViewById<TextView>(R.id.tvPetInfo).setTextColor(ContextCompat.getColor(ctx, R.color.my_color_666666))
            requireView().findViewById<TextView>(R.id.tvPetCardInfo).setTextColor(ContextCompat.getColor(ctx, R.color.my_color_999999))
            requireView().findViewById<TextView>(R.id.tvPetCardInfo).setBackgroundResource(R.drawable.base_shape_round_999999)
            requireView().findViewById<TextView>(R.id.tvRightStatus).setText("未点亮")
            requireView().findViewById<TextView>(R.id.tvRightStatus).setBackgroundResource(R.mipmap.ydm_base_bg_wdl)
            menuAdapter.setSelected(false)
            requireView().findViewById<TextView>(R.id.tvGotoBind).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvPetCard).setText("绑定犬牌，点亮权益")
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlRightContainer).setBackgroundResource(R.mipmap.ydm_base_bg_right_card)
            card.findViewById<TextView>(R.id.tvPetName).setTextColor(ContextCompat.getColor(ctx, R.color.color_634b26))
            requireView().findViewById<TextView>(R.id.tvPetInfo).setTextColor(ContextCompat.getColor(ctx, R.color.color_785D3B))
            requireView().findViewById<TextView>(R.id.tvPetCardInfo).setTextColor(ContextCompat.getColor(ctx, R.color.color_B38D6B))
            requireView().findViewById<TextView>(R.id.tvPetCardInfo).setBackgroundResource(R.drawable.base_shape_round_brown)
            requireView().findViewById<TextView>(R.id.tvRightStatus).setText("已点亮")
            requireView().findViewById<TextView>(R.id.tvRightStatus).setBackgroundResource(R.mipmap.ydm_base_bg_ydl)
            menuAdapter.setSelected(true)
            requireView().findViewById<TextView>(R.id.tvGotoBind).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvPetCard).setText("查看详情")
        }
        // The label follows rightsLevel: 0 and 1 get their own background and text. Any other
        // value, null included, only clears the background and keeps whatever text was there
        // before.
        if (selectedPet!!.rightsLevel == 0) {
            requireView().findViewById<TextView>(R.id.tvRightLabel).setBackgroundResource(R.mipmap.ydm_base_bg_card_normal)
            requireView().findViewById<TextView>(R.id.tvRightLabel).setText("普通权益")
        } else if (selectedPet!!.rightsLevel == 1) {
            requireView().findViewById<TextView>(R.id.tvRightLabel).setBackgroundResource(R.mipmap.ydm_base_bg_card_platinum)
            requireView().findViewById<TextView>(R.id.tvRightLabel).setText("宠爱权益")
        } else {
            requireView().findViewById<TextView>(R.id.tvRightLabel).setBackgroundResource(0)
        }
    }

    /**
     * The callback keeps the card number and this fragment, so a success can save the card and
     * post the event with the current selectedPetNo.
     */
    private fun bindCard(cardNo: String) {
        val model = ZcbBindCardModel()
        model.setPetNo(selectedPetNo)
        model.setCardNo(cardNo)
        ApiServiceFactory.create(context).bindCard(model, BindCardCallback(cardNo, this))
    }

    /**
     * Unregistering here stops events from reaching the fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Dialogs still showing are dismissed when the fragment is destroyed.
        tipDialog?.dismiss()
        if (petCardDialog != null) {
            petCardDialog?.dismiss()
        }
        if (noticeDialog != null) {
            noticeDialog?.dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.app_fragment_rights

    /**
     * Factory for the tab; the fragment takes no arguments.
     */
    companion object {
        fun newInstance(): Fragment {
            return RightsTabFragment()
        }
    }

    /**
     * Handles the bind response. Success does not repaint directly; it relies on the PetInfoEvent
     * it posts to make the fragment reload its pets.
     */
    class BindCardCallback(private val cardNo: String, private val fragment: RightsTabFragment) :
        RestCallback<String?>() {
        override fun onSuccess(t: String?) {
            onBindSuccess(t)
        }

        override fun onError(code: String?, message: String?) {
            // Code 11017 shows a fixed card-already-bound toast; any other code shows the server's
            // message.
            if ("11017" == code) {
                ToastUtils.showToastInternal("该犬牌已被绑定")
            } else {
                ToastUtils.showToastInternal(message)
            }
        }

        /**
         * The response body is not used; success saves the card number, posts the event and shows
         * a toast.
         */
        fun onBindSuccess(t: String?) {
            PetPrefs.saveCardNo(cardNo)
            // A null selectedPetNo is sent as an empty string; toCardPlus then stores it, and
            // updatePets falls back to the first pet.
            EventBus.getDefault().post(PetInfoEvent(fragment.selectedPetNo ?: "", cardNo))
            ToastUtils.showToastInternal("绑定成功")
        }
    }
}
