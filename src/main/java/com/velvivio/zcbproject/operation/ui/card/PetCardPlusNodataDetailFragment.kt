/*
 * Shows one page for the selected pet, where the user can bind a card by scanning it; it also
 * fetches an advert image uri. Factory.newInstance puts the pet and the page position into the
 * arguments, and onShow reads them. onShow also writes the pet into the companion's selectedPet,
 * so every instance sees the pet of the page shown last. A scan result that is a URL is cut down
 * to its last path segment and passed to bindCard. BindCallback then saves the card number, posts
 * two EventBus events built from the shared pet, and shows a toast.
 */
package com.velvivio.zcbproject.operation.ui.card

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.bean.MyScanResult
import com.velvivio.lbpet.base.bean.SelectPetBean
import com.velvivio.lbpet.base.dto.AdvertisingDto
import com.velvivio.lbpet.base.event.PetInfoEvent
import com.velvivio.lbpet.base.event.ToCardPlusPetInfoEvent
import com.velvivio.lbpet.base.model.AdModel
import com.velvivio.lbpet.base.model.ZcbBindCardModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PetPrefs
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.widgets.dialogs.PhoneHintDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus

class PetCardPlusNodataDetailFragment : CommBaseFragment() {
    private var rootView: View?=null
    var imageUri: String = ""
    private var position = 0
    private var phoneHintDialog: PhoneHintDialog?=null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(getLayoutId(), null)
        // At this point position still holds its default of 0; onShow sets the tag again after
        // reading the arguments.
        view.tag = position
        rootView = view
        Log.d("mira--", "onCreateView: view:" + rootView + " position:" + position)
        return view
    }

    override fun  getLayoutId(): Int {
        return R.layout.operation_item_pet_card_plus_no_bind_detail_layout
    }

    override fun  onShow() {
        val arguments = arguments
        // This overwrites the companion-level selectedPet, which all instances and BindCallback
        // read.
        selectedPet = arguments?.getSerializable("card_plus_pet_info") as SelectPetBean?
        position = arguments?.getInt("key_position", 0) ?: 0
        rootView?.tag = position
        Log.d("mira--", "initView: view:" + rootView + " position:" + position)
        loadAd()
        setupBindButton()
    }




    private fun showTipDialog(msg: String) {
        // The dialog is created only while the fragment has a context; without one, the safe calls
        // below do nothing.
        if (phoneHintDialog == null) {
            context?.let {
                phoneHintDialog = PhoneHintDialog(it)
            }
        }
        phoneHintDialog?.setMessage(msg)
        phoneHintDialog?.setDialogTitle("小萌主请注意")
        phoneHintDialog?.show()
        phoneHintDialog?.hideCallPhone()
    }

    private fun setupBindButton() {
        (view?.findViewById<View>(R.id.tvToBind) as TextView)
            .setOnClickListener {
                val petType = selectedPet?.petType
                // Pet type 2 gets a tip dialog and never reaches the scanner.
                if (petType != null && petType == 2) {
                    showTipDialog("暂不支持猫绑犬牌\n请选择狗狗绑定犬牌")
                } else {
                    if (getActivity() != null) {
                        CommonUtils.startScan(
                            getActivity()
                        ) { myScanResult: MyScanResult ->
                            var resultStr = myScanResult.content ?:""
                            Logger.d("-------->" + resultStr)
                            if (resultStr.startsWith("http")) {
                                resultStr = resultStr.substring(
                                    resultStr.lastIndexOf("/") + 1,
                                    resultStr.length
                                )
                            }
                            // A URL that ends in "/" leaves an empty string, and an empty string
                            // sends no bind request.
                            if (resultStr.isNotEmpty()) bindCard(resultStr)
                        }
                    }
                }
            }
    }

    private fun bindCard(cardNo: String) {
        val model = ZcbBindCardModel()
        model.setPetNo(selectedPet?.petNo)
        model.setCardNo(cardNo)
        // The callback carries the scanned number so that it can save the number on success.
        ApiServiceFactory.create(context).bindCard(model, BindCallback(cardNo))
    }

    /**
     * Requests a type 3 advert for a city id: id 0 becomes 888888, an id whose city is not open
     * becomes 666666, and any other id is sent unchanged; a returned uri is only stored in
     * imageUri.
     */
    fun loadAd() {
        val model = AdModel()
        model.setType(3)
        var id = LocalData.businessCityDto.id
        id = if (id == 0) {
            888888
        } else if (!LocalData.businessCityDto.isOpenCity) {
            666666
        } else {
            id
        }
        model.setCityId(id)
        ApiServiceFactory.create(activity).fetchAdvertising(model, object : RestCallback<AdvertisingDto>(){
            override fun onSuccess(rawData: AdvertisingDto?) {
                onAdLoaded(rawData)
            }
            fun onAdLoaded(dto: AdvertisingDto?) {
                if (dto != null) {
                    val uri = dto.uri
                    imageUri = uri
                }
            }

        })
    }

    override fun onInitData() {}
    /**
     * This nested class is not inner, so it cannot reach the fragment and reads the pet through
     * the companion getter.
     */
    private class BindCallback(private val cardNo: String) : RestCallback<String>() {
        override fun onSuccess(rawData: String?) {
            // 1. 处理正常绑定成功逻辑
            onBindSuccess(rawData)
        }

        /**
         * Error code "11017" gets a fixed message; any other code shows the server's message.
         */
        override fun onError(errCode: String?, errMsg: String?) {
            // 2. 处理绑定失败/错误逻辑
            if ("11017" == errCode) {
                ToastUtils.showToastInternal("该犬牌已被绑定")
            } else {
                ToastUtils.showToastInternal(errMsg)
            }
        }

        /**
         * The card number is saved before the events are posted; when no pet is selected, both
         * events carry an empty petNo.
         */
        private fun onBindSuccess(params: String?) {
            // -------------------------- 绑定成功核心业务 --------------------------
            // 1. 本地保存卡号
            PetPrefs.saveCardNo(cardNo)
            // 2. EventBus 通知刷新
            val eventBus = EventBus.getDefault()
            // 拿到当前选中的宠物
            val petInfo = getSelectedPetInfo()
            // 刷新宠物信息（普通Event）
            val petNo = petInfo?.petNo?:""
            eventBus.post(PetInfoEvent(petNo, cardNo))
            // 带宠物信息的智慧牌Event
            val petNo2 = petInfo?.petNo?:""
            eventBus.post(ToCardPlusPetInfoEvent(petNo2, cardNo))
            // 3. UI 提示绑定成功
            ToastUtils.showToastInternal("绑定成功")
        }
    }

    /**
     * The companion holds state shared by every instance of this fragment, alongside the factory.
     */
    companion object Factory {
        // 当前选中的宠物，类级共享
        private  var selectedPet:SelectPetBean?= null

        /**
         * 获取当前选中的宠物信息
         * @return 宠物信息（可能为 null）
         */
        fun getSelectedPetInfo(): SelectPetBean? {
            return selectedPet
        }

        /**
         * 新建 Fragment 并保存宠物信息和位置参数
         * @param petInfo 选中的宠物信息
         * @param position 位置
         * @return 配置好参数的 PetCardPlusNodataDetailFragment 实例
         */
        fun newInstance(petInfo: SelectPetBean?, position: Int): Fragment {
            // These keys must match the ones onShow reads, and a null pet is stored as null.
            val args = Bundle().apply {
                putSerializable("card_plus_pet_info", petInfo)
                putInt("key_position", position)
            }
            return PetCardPlusNodataDetailFragment().apply {
                arguments = args
            }
        }
    }
}
