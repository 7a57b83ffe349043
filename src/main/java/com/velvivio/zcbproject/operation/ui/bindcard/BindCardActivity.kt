/*
 * Shows a pet's summary and lets the user pick one of the owner's cards to bind to that pet.
 * onShow runs ARouter injection for petInfo and fills the header. It then builds the RecyclerView,
 * loads the cards and wires the listeners. initRecyclerView must run before initListener, because
 * the item listener attaches to the adapter that initRecyclerView creates. The adapter and both
 * handlers share petNoList, and selectedIndex holds the chosen row.
 */
package com.velvivio.zcbproject.operation.ui.bindcard

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.bean.PetNoListBean
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.ZcbBindCardModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.OpenCityListDialog
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.PetNoListAdapter
import com.velvivio.zcj_common_libs.image.ImageLoader
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.operation_activity_bind_card.*

class BindCardActivity : CommBaseActivity() {
    lateinit var adapter: PetNoListAdapter
    // Until onShow injects the intent extra, petInfo holds this default PetDto.
    @JvmField
    var petInfo: PetDto = PetDto()

    val petNoList: MutableList<PetNoListBean> = mutableListOf()
    // A value of -1 means no row is chosen, and bindCard will not submit until a row is clicked.
    var selectedIndex: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_bind_card
    }

    @SuppressLint("SetTextI18n")
    override fun onShow() {
        ARouter.getInstance().inject(this)

        customtitle.titleView?.text = "绑定犬牌"
        customtitle.titleView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        ImageLoader.getInstance().loadAvatar(this, ivAvator, petInfo.headId)
        tvPetName.text = petInfo.nickname

        var strType = ""
        // Breed 121 uses the free-text breedOther. Any other positive breed is looked up in the
        // dictionary map, and an unknown or non-positive id leaves the type empty.
        if (petInfo.breed > 0) {
            if (121 == petInfo.breed) {
                strType = petInfo.breedOther ?: ""
            } else if (PetDictionary.getInstance().newPetBreedsMap.containsKey(petInfo.breed)) {
                strType = "${PetDictionary.getInstance().newPetBreedsMap[petInfo.breed]}"
            }
        }
        var strAge = ""
        // The birthday is parsed as a Long. An empty age description gets the fixed fallback
        // label, and a parse failure leaves the age empty.
        if (petInfo.birthday.isNotEmpty()) {
            try {
                strAge = PetAgeUtils.getAgeDescription(petInfo.birthday.toLong())
                if (strAge.isEmpty()) {
                    strAge = "半岁"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tvTypeAndAge.text = "$strType· $strAge"

        initRecyclerView()
        loadPetNoList()
        initListener()
    }

    private fun initRecyclerView() {
        rclvPetNo.layoutManager = LinearLayoutManager(this)
        adapter = PetNoListAdapter(petNoList)
        rclvPetNo.adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        tvSubmit.setOnClickListener {
            bindCard()
        }

        // Clicking a row selects only that row. For example, clicking row 2 of 4 sets isSelect
        // true at index 2 and false at 0, 1 and 3, then redraws the whole list.
        adapter.setOnItemClickListener { adapter, view, position ->
            selectedIndex = position
            if (petNoList.size > 0) {
                for (index in petNoList.indices) {
                    petNoList[index].isSelect = index == position
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private var openCityListDialog: OpenCityListDialog? = null
    fun showNoPetDialog() {
        // The dialog is created once and reused, and its exit action finishes this activity.
        if (openCityListDialog == null) {
            openCityListDialog = OpenCityListDialog(this)
        }
        openCityListDialog?.show()
        openCityListDialog?.tvExitOnClick {
            finish()
        }
    }

    fun loadPetNoList() {
        val restApi = ApiServiceFactory.create(this)
        val baseRes = BaseReq()
        restApi.listOwnerCardInfos(baseRes, object : RestCallback<List<PetNoListBean>>() {
            override fun onSuccess(result: List<PetNoListBean>?) {
                // A non-empty result changes the submit background and is appended to the shared
                // list. A null or empty result opens the no-pet dialog instead.
                if (result != null && result.isNotEmpty()) {
                    tvSubmit.setBackgroundResource(R.drawable.common_shape_round_red_22dp)
                    petNoList.addAll(result)
                    adapter.notifyDataSetChanged()
                } else {
                    showNoPetDialog()
                }
            }

            override fun onError(code: String, message: String?) {
                super.onError(code, message)
                showNoData()
                // Every error switches to the no-data view. Code 11016 also opens the no-pet
                // dialog, and any other code shows its message as a toast.
                if ("11016" == code) {
                    showNoData()
                    showNoPetDialog()
                } else {
                    ToastUtils.showToastInternal(message)
                }
            }
        })
    }

    fun showNoData() {
        tvHint.visibility = View.GONE
        llNoData.visibility = View.VISIBLE
        rclvPetNo.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun bindCard() {
        // If no cards are loaded, submit does nothing. If cards are loaded but none is selected,
        // it shows a prompt.
        if (petNoList.size < 1) {
            return
        }
        if (selectedIndex < 0) {
            ToastUtils.showToastInternal("请选择犬牌")
            return
        }
        showProgressDialog()
        val restApi = ApiServiceFactory.create(this)
        val model = ZcbBindCardModel()
        model.setPetNo(petInfo.petNo)
        model.setCardNo(petNoList[selectedIndex].cardNo)

        restApi.bindCard(model, object : RestCallback<String>() {
            override fun onSuccess(resuld: String?) {
                // Both callbacks dismiss the progress dialog that showProgressDialog opened.
                dismissProgressDialog()
                ToastUtils.showToastInternal("绑定成功")
                // Subscribers on the default EventBus receive this event before the screen
                // finishes.
                EventBus.getDefault().post(EditPetInfoSuccess())
                finish()
            }

            override fun onError(code: String, message: String?) {
                dismissProgressDialog()
                ToastUtils.showToastInternal(message)
            }
        })
    }
}
