/*
 * Shows the logged-in user's selected pet as a swipeable pager of its cards, an advert image, and
 * guardian notices that are handled one at a time. onInitData is the central refresh: it switches
 * between the logged-out and logged-in views, then requests the notice list and the pet list. It
 * runs when the fragment becomes visible more than 10 seconds after the last pet load, on three
 * EventBus events, and after the user agrees to a guardian invitation. The pet list response picks
 * the pet and card to show from PetPrefs and writes the choice back, and every page change saves
 * the new card number. EventBus registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.card

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MsgGuardianBean
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.event.LoginSuccessEvent2
import com.velvivio.lbpet.base.event.ToCardPlusPetInfoEvent
import com.velvivio.lbpet.base.model.HandleGuardianMsgModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.router.pet.PetRouter
import com.velvivio.lbpet.base.router.operation.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.PetPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.PetCardPagerAdapter
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickDebounced
import com.velvivio.zcj_common_libs.http.request.NoticeRequest
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.viewpager.ScaleYPageTransformer
import cn.zalritra.restlib.RestCallback
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_fragment_pet_card_plus_layout.*
import pl.droidsonroids.gif.GifDrawable
import java.io.File

class PetCardPlusFragment : CommBaseFragment() {
    override fun getLayoutId(): Int = R.layout.operation_fragment_pet_card_plus_layout

    /**
     * Replaced on every successful pet list load by an adapter built for selectedPet; the one made
     * in initView has no pet.
     */
    var cardAdapter: PetCardPagerAdapter? = null
    /**
     * Wraps currentMsgs itself, so changing currentMsgs and then calling notifyDataSetChanged is
     * how the notice list is redrawn.
     */
    var noticeAdapter: NoticeMsgAdapter? = null
        private set
    /**
     * Null until the first successful pet list load; read by the page listener, bindPetInfo and
     * the switch button.
     */
    var selectedPet: SelectPetBean? = null
    /**
     * Set only when the pet list loads successfully, so after a failed load the next time the
     * fragment becomes visible it refreshes again.
     */
    var lastRefreshTime = 0L
    /**
     * Messages waiting to be shown; currentMsgs holds at most the one message now on screen.
     */
    val queuedMsgs = mutableListOf<MsgGuardianBean>()
    val currentMsgs = mutableListOf<MsgGuardianBean>()

    /**
     * Read from PetPrefs in handlePetList or set by a ToCardPlusPetInfoEvent, and saved back as
     * the pet number after each pet list load.
     */
    var selectedPetNo: String = ""
    var selectedCardNo: String = ""

    /**
     * The EventBus subscription starts here and ends in onDestroy.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        cardAdapter = PetCardPagerAdapter(childFragmentManager, null)
        vpCard.adapter = cardAdapter
        // Keeps up to 100 pages on each side of the current one attached, so card pages are not
        // torn down and rebuilt while swiping.
        vpCard.offscreenPageLimit = 100
        noticeAdapter = NoticeMsgAdapter(currentMsgs)
        msgNoticeRecycleView.layoutManager = LinearLayoutManager(context)
        msgNoticeRecycleView.adapter = noticeAdapter
        onDataLoaded(Root)
        vpCard.setPageTransformer(false, ScaleYPageTransformer())
        // 开启 ViewPager 滚动
        vpCard.setNoScroll(false)
        // Must come after noticeAdapter is created, because the notice click listener is attached
        // through noticeAdapter?. and would be skipped if it were null.
        setupListeners()
    }

    private fun setupListeners() {
        vpCard.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // For a pet that is not a guardian pet, a position inside the card list saves that
                // card's number, and the extra page after the cards saves "card_no_data". For
                // example, with 3 cards, position 2 saves the third card and position 3 saves
                // "card_no_data". For a guardian pet, only positions inside the list save a card
                // number.
                override fun onPageSelected(position: Int) {
                    Log.d("dev-log", "onPageSelected: position:$position size:${cardAdapter?.count}")
                    val pet = selectedPet
                    if (pet != null && !pet.isGuardian) {
                        if (position < (pet.petCardList?.size ?: 0)) {
                            PetPrefs.saveCardNo(pet.petCardList[position].cardNo)
                            vpCard.requestLayout()
                        } else {
                            PetPrefs.saveCardNo("card_no_data")
                            vpCard.requestLayout()
                        }
                    } else {
                        if (position < pet!!.petCardList.size) {
                            PetPrefs.saveCardNo(pet.petCardList[position].cardNo)
                        }
                        vpCard.requestLayout()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            },
        )

        // position indexes currentMsgs, which holds one message. Agree sends status 1 and makes
        // the invited pet the selection, refuse sends status 2, and Ok (on removal notices) sends
        // status 1 without changing the selection.
        noticeAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvAgree -> {
                    handleGuardianMsg(currentMsgs[position], 1, true, position)
                }

                R.id.tvRefuse -> {
                    handleGuardianMsg(currentMsgs[position], 2, false, position)
                }

                R.id.tvOk -> {
                    handleGuardianMsg(currentMsgs[position], 1, false, position)
                }
            }
        }

        // Passes the current pet number, or "" when no pet has been loaded.
        ivSwitch.clickDebounced {
            PetRouter.toSwitchPet(activity, selectedPet?.petNo ?: "")
        }

        ivAdImg.clickDebounced {
            toProductList()
        }

        tvToLogin.clickDebounced {
            AccountRouter.toLogin(context!!)
        }

        llAddPet.clickDebounced {
            if (context != null) {
                PetRouter.toAddPet(context!!, 2, null)
            }
        }

        ivAdNoDataImg.clickDebounced {
            toProductList()
        }

        ivClose.click {
            activity?.finish()
        }
    }

    /**
     * Navigation happens only when an advert image URL is configured, although the page opened is
     * built from RegionUrls and not from that URL.
     */
    private fun toProductList() {
        val lanUrl = LocalData.getAppConfig().lanJunAdvertImageUrl
        if (!lanUrl.isNullOrEmpty()) {
            val url = RegionUrls.ydmDemoUrl + "/#/info/product-list"
            OperationRouter.navigateWebView(activity, url, false)
        }
    }

    /**
     * On success, when selectPet is true, saves the message's pet and card through PetPrefs and
     * reruns onInitData so the pager reloads. Then it moves to the next notice: the head of
     * queuedMsgs replaces the handled one. The background is the single style if the queue is now
     * empty, or the double style if more remain. The list is hidden when nothing was queued.
     * Example with 3 messages: m1 shown and 2 queued; handling m1 shows m2 on the double style;
     * handling m2 shows m3 on the single style; handling m3 hides the list.
     */
    private fun handleGuardianMsg(
        bean: MsgGuardianBean,
        msgStatus: Int,
        selectPet: Boolean,
        position: Int,
    ) {
        val reqParam =
            HandleGuardianMsgModel().apply {
                msgId = bean.id.toLong()
                this.msgStatus = msgStatus
            }
        ApiServiceFactory.create(context).handleGuardianMessage(
            reqParam,
            object : RestCallback<String>() {
                override fun onSuccess(data: String?) {
                    if (selectPet) {
                        PetPrefs.savePetNo(bean.petNo)
                        PetPrefs.saveCardNo(bean.cardNo)
                        onInitData()
                    }
                    currentMsgs.clear()
                    if (queuedMsgs.size > 0) {
                        currentMsgs.add(queuedMsgs[0])
                        queuedMsgs.removeAt(0)
                        if (queuedMsgs.size == 0) {
                            msgNoticeRecycleView.setBackgroundResource(R.mipmap.ydm_base_icon_bg_notice_single)
                        } else {
                            msgNoticeRecycleView.setBackgroundResource(R.mipmap.ydm_base_icon_bg_notice_double)
                        }
                    } else {
                        msgNoticeRecycleView.visibility = View.GONE
                    }
                    noticeAdapter?.notifyDataSetChanged()
                }

                // The queue is left as it is, so the same message stays on screen after the error
                // toast.
                override fun onError(
                    errorCode: String?,
                    errorMsg: String?,
                ) {
                    super.onError(errorCode, errorMsg)
                    ToastUtils.showToastInternal(errorMsg)
                }
            },
        )
    }

    /**
     * Returns when the layout's views are not available. The advert image is refreshed whether or
     * not the user is logged in. When logged out, only the login prompt is shown and no requests
     * are made. When logged in, the notice and pet requests are both started without waiting for
     * each other.
     */
    override fun onInitData() {
        if (rlPetInfoTop == null) return

        showAdImage()
        if (!CommonUtils.isLoggedIn()) {
            rlPetInfoTop.visibility = View.GONE
            ivCardPlusTop.setImageResource(R.mipmap.ydm_base_icon_no_login_top_bg)
            llNoLogin.visibility = View.VISIBLE
            vpCard.visibility = View.GONE
            return
        }
        rlPetInfoTop.visibility = View.VISIBLE
        ivCardPlusTop.setImageResource(R.mipmap.ydm_base_icon_bg_card_plus_top)
        llNoLogin.visibility = View.GONE
        vpCard.visibility = View.VISIBLE
        loadNoticeList()
        loadPetList()
    }

    /**
     * Any URL containing "gif" anywhere is downloaded as a file and played through GifTarget.
     * Other URLs are loaded directly, with full disk caching, high priority, and the pet card
     * advert icon as placeholder and error image. Returns early without an activity, because both
     * paths start with Glide.with(activity!!).
     */
    fun loadImage(
        imgUrl: String,
        imageView: ImageView,
    ) {
        if (activity == null) return
        if (imgUrl.contains("gif")) {
            Glide
                .with(activity!!)
                .downloadOnly()
                .load(imgUrl)
                .into(GifTarget(imageView))
                .apply {
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                }
        } else {
            Glide
                .with(activity!!)
                .load(imgUrl)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ydm_base_icon_pet_card_ad)
                        .error(R.mipmap.ydm_base_icon_pet_card_ad)
                        .priority(Priority.HIGH),
                ).into(imageView)
        }
    }

    /**
     * When no advert URL is configured, the image's visibility and content are left as they were.
     */
    fun showAdImage() {
        val appConfig = LocalData.getAppConfig()
        val lanUrl = appConfig.lanJunAdvertImageUrl
        if (!lanUrl.isNullOrEmpty()) {
            ivAdNoDataImg.visibility = View.VISIBLE
            loadImage(lanUrl, ivAdNoDataImg)
        }
    }

    /**
     * Receives the file Glide downloaded, decodes it into a GifDrawable, and makes the view
     * visible only once the file has arrived.
     */
    internal class GifTarget(
        private val imageView: ImageView,
    ) : SimpleTarget<File>() {
        override fun onResourceReady(
            file: File,
            transition: Transition<in File>?,
        ) {
            if (file != null) {
                imageView.visibility = View.VISIBLE
                val gifDrawable = GifDrawable(file)
                imageView.setImageDrawable(gifDrawable)
            }
        }
    }

    /**
     * petType 2 is handled as a cat: it gets the cat default head image and its breed from
     * catBreedsMap, or "" when the breed is missing. Other types use getBreedName with breedOther.
     * The birthday string is parsed as a Long, and a null or empty birthday gives 0. The breed and
     * age text are joined with two spaces.
     */
    fun bindPetInfo() {
        ImageLoader.getInstance().loadPetHead(
            context,
            ivUser,
            selectedPet?.headId,
            if (selectedPet?.petType != null && selectedPet?.petType == 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default,
        )
        tvPetName.text = selectedPet?.nickname
        val breedName =
            if (selectedPet?.petType != null && selectedPet?.petType == 2) {
                PetDictionary.getInstance().catBreedsMap[selectedPet?.breed] ?: ""
            } else {
                selectedPet?.let {
                    PetDictionary.getInstance().getBreedName(it.breed, it.breedOther)
                }
            }
        val age =
            PetAgeUtils
                .getAgeBean(selectedPet?.birthday.takeUnless { it.isNullOrEmpty() }?.toLong() ?: 0L)
                .strAge
        tvBreed.text = "$breedName  $age"
    }

    /**
     * A failed request shows the no-pet view and hides the card content.
     */
    fun loadPetList() {
        ApiServiceFactory.create(context).getPetList(
            BaseReq(),
            object : RestCallback<List<SelectPetBean>>() {
                override fun onSuccess(result: List<SelectPetBean>?) {
                    handlePetList(result)
                }

                override fun onError(
                    errorCode: String?,
                    errorMsg: String?,
                ) {
                    llNoPet?.visibility = View.VISIBLE
                    frameContent?.visibility = View.GONE
                }

                // Picks the first pet whose petNo equals the saved number; if none matches, the
                // check at the last index falls back to the first pet. For example, a saved "B"
                // with pets [A, B, C] selects B at index 1, while a saved "Z" reaches index 2 and
                // selects A. The card position is the index of the saved card number, and it stays
                // 0 when no card matches.
                private fun handlePetList(result: List<SelectPetBean>?) {
                    lastRefreshTime = System.currentTimeMillis()
                    selectedPetNo = PetPrefs.getSelectCardPlusSelectPetNo()
                    selectedCardNo = PetPrefs.getSelectCardPlusSelectCardNo()
                    var cardPosition = 0
                    if (result != null && result.isNotEmpty()) {
                        for (i in result.indices) {
                            if (result[i].petNo.equals(selectedPetNo)) {
                                selectedPet = result[i]
                                break
                            } else if (i == result.size - 1) {
                                selectedPet = result[0]
                            }
                        }
                        if ((selectedPet?.petCardList?.size ?: 0) > 0) {
                            if (selectedCardNo == "card_no_data") {
                                // A pet whose saved card is "card_no_data" is positioned
                                // past its cards. For example, with 3 cards the pager is asked for
                                // item 4.
                                cardPosition = selectedPet!!.petCardList.size + 1
                            } else {
                                for (i in selectedPet!!.petCardList.indices) {
                                    if (selectedPet!!.petCardList[i].cardNo.equals(selectedCardNo)) {
                                        cardPosition = i
                                        break
                                    }
                                }
                            }
                        }
                        bindPetInfo()
                        llNoPet?.visibility = View.GONE
                        frameContent?.visibility = View.VISIBLE
                    } else {
                        llNoPet?.visibility = View.VISIBLE
                        frameContent?.visibility = View.GONE
                        cardPosition = 0
                    }

                    // A new adapter is built each time so the pages reflect the newly selected
                    // pet. The pet number saved afterwards is selectedPetNo as read from PetPrefs,
                    // not the number of a fallback pet.
                    cardAdapter = PetCardPagerAdapter(childFragmentManager, selectedPet)
                    vpCard.adapter = cardAdapter
                    PetPrefs.savePetNo(selectedPetNo)
                    if (cardPosition >= 0) {
                        // 定位到当前选中的卡片
                        vpCard.currentItem = cardPosition
                        // Rules for the card number saved here. It is "" when the pet has no card
                        // list or an empty one. It is "card_no_data" when the position is past the
                        // cards. For a position inside the list, the real card number is saved.
                        if (selectedPet?.petCardList?.size != null) {
                            if (selectedPet!!.petCardList.size > 0) {
                                if (cardPosition < selectedPet!!.petCardList.size) {
                                    if (selectedPet!!.isGuardian) {
                                        PetPrefs.saveCardNo(selectedPet!!.petCardList[cardPosition].cardNo)
                                    } else {
                                        PetPrefs.saveCardNo(selectedPet!!.petCardList[cardPosition].cardNo)
                                    }
                                } else {
                                    PetPrefs.saveCardNo("card_no_data")
                                }
                            } else {
                                PetPrefs.saveCardNo("")
                            }
                        } else {
                            PetPrefs.saveCardNo("")
                        }
                    }
                    // Refreshes the pages of the adapter that was just attached.
                    cardAdapter?.notifyDataSetChanged()
                }
            },
        )
    }

    /**
     * Each response replaces both lists: the first message goes to currentMsgs and the rest to
     * queuedMsgs. The single background is used for exactly one message and the double background
     * for more. An empty, null or failed response hides the list.
     */
    private fun loadNoticeList() {
        ApiServiceFactory.create(context).listGuardianMessages(
            NoticeRequest(),
            object : RestCallback<List<MsgGuardianBean>>() {
                override fun onSuccess(data: List<MsgGuardianBean>?) {
                    handleNoticeList(data)
                }

                override fun onError(
                    errorCode: String?,
                    errorMsg: String?,
                ) {
                    super.onError(errorCode, errorMsg)
                    msgNoticeRecycleView?.visibility = View.GONE
                }

                private fun handleNoticeList(data: List<MsgGuardianBean>?) {
                    queuedMsgs.clear()
                    currentMsgs.clear()
                    if (data != null && data.size > 0) {
                        if (data.size == 1) {
                            msgNoticeRecycleView?.setBackgroundResource(R.mipmap.ydm_base_icon_bg_notice_single)
                        } else {
                            msgNoticeRecycleView?.setBackgroundResource(R.mipmap.ydm_base_icon_bg_notice_double)
                        }
                        msgNoticeRecycleView?.visibility = View.VISIBLE
                        queuedMsgs.addAll(data)
                        currentMsgs.add(queuedMsgs[0])
                        queuedMsgs.removeAt(0)
                    } else {
                        msgNoticeRecycleView?.visibility = View.GONE
                    }
                    noticeAdapter?.notifyDataSetChanged()
                }
            },
        )
    }

    /**
     * Refreshes only when the fragment becomes visible and more than 10000 ms have passed since
     * lastRefreshTime. Because lastRefreshTime starts at 0, the first time the fragment becomes
     * visible always refreshes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && System.currentTimeMillis() - lastRefreshTime > 10000L) {
            onInitData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Saves the event's pet and card numbers through PetPrefs, then reruns onInitData, which
     * reloads the notices and the pet pager.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun toCardPlus(petInfoEvent: ToCardPlusPetInfoEvent) {
        selectedPetNo = petInfoEvent.petNo
        PetPrefs.savePetNo(selectedPetNo)
        PetPrefs.saveCardNo(petInfoEvent.petCardNo)
        onInitData()
    }

    /**
     * A login success reruns the full refresh, which switches from the logged-out views to the pet
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: LoginSuccessEvent2) {
        onInitData()
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: EditPetInfoSuccess) {
        onInitData()
    }

    /**
     * Lists guardian notices using the card notice item layout, and binds each row through
     * bindMsgItem.
     */
    class NoticeMsgAdapter(
        data: MutableList<MsgGuardianBean>,
    ) : BaseQuickAdapter<MsgGuardianBean, BaseViewHolder>(
        R.layout.operation_item_card_notice_layout,
        data,
    ) {
        override fun convert(
            helper: BaseViewHolder?,
            item: MsgGuardianBean?,
        ) {
            bindMsgItem(helper, item)
        }

        /**
         * msgType 0 is a guardian invitation: its text names the pet owner, the agree/refuse row
         * is shown and Ok is hidden. Types 1 and 2 report that a guardianship was removed: they
         * hide the row and show Ok. Any other type sets neither text nor visibility. Click
         * listeners for all three buttons are registered on every bind, and the fragment's child
         * click listener tells them apart by view id.
         */
        private fun bindMsgItem(
            helper: BaseViewHolder?,
            item: MsgGuardianBean?,
        ) {
            val tvAgree = helper?.getView<TextView>(R.id.tvAgree)
            val tvRefuse = helper?.getView<TextView>(R.id.tvRefuse)
            val tvOk = helper?.getView<TextView>(R.id.tvOk)
            when (item?.msgType) {
                0 -> {
                    helper?.setText(R.id.tvMsg, "${item?.petOwnerName ?: ""}向你发起了监护邀请")
                    helper?.setGone(R.id.llAgree, true)
                    helper?.setGone(R.id.tvOk, false)
                }

                1 -> {
                    helper?.setText(R.id.tvMsg, "原监护${item?.petNickname ?: ""}妞妞已被主人删除或解绑")
                    helper?.setGone(R.id.llAgree, false)
                    helper?.setGone(R.id.tvOk, true)
                }

                2 -> {
                    helper?.setText(R.id.tvMsg, "监护账号已被原主人删除")
                    helper?.setGone(R.id.llAgree, false)
                    helper?.setGone(R.id.tvOk, true)
                }
            }
            helper?.addOnClickListener(R.id.tvAgree)
            helper?.addOnClickListener(R.id.tvRefuse)
            helper?.addOnClickListener(R.id.tvOk)
        }
    }

    /**
     * Returns a new fragment with no arguments.
     */
    companion object {
        fun newInstance(): Fragment = PetCardPlusFragment()
    }
}
