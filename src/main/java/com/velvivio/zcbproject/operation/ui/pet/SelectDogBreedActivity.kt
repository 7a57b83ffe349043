/*
 * Shows a searchable breed list from PetDictionary and returns the tapped breed under result code
 * 1004. ARouter injects petType in initView, and loadBreeds builds the grouped list from it, while
 * the search watcher always filters getAllPetBreeds. Both rewrite the shared breeds list and
 * notify the LRecyclerViewAdapter, so initRecyclerView must run first. Rows with id -1 are
 * headings that render bold and ignore taps. The breed with id 121 opens an OtherPetDialog, and
 * the dialog's answer, not the row itself, becomes the result.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.github.jdsjlzx.recyclerview.ProgressStyle
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.AllTypeDto
import com.velvivio.lbpet.base.utils.AllTypeSearcher
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.OtherPetDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.Logger
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 选择狗狗品种
 */
@Route(path = "/operation/pet/select_dog_breed")
class SelectDogBreedActivity : CommBaseActivity() {

    private lateinit var recyclerAdapter: LRecyclerViewAdapter
    private var headView: View? = null
    private var searchEditText: EditText? = null

    private lateinit var adapter: CommonAdapter<*>

    /**
     * Filled by ARouter.inject from the extra named type. A value of 0 filters the full breed list
     * by its flags; any other value takes PetDictionary's hotBreeds and allPetBreeds as they are.
     */
    @JvmField
    @Autowired(name = "type")
    var petType = 0

    private val breeds = ArrayList<AllTypeDto>()
    /**
     * Only the dialog path sets this; convert compares it with position minus 2 to place the tick.
     */
    private var selectedPosition = -1
    /**
     * Breed id and name reported by OtherPetDialog; they become the result extras.
     */
    private var breedId = 0
    private var breedName = ""

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_ui_select_breed_layout
    }

    override fun initView() {
        // Must run before loadBreeds, because getHotBreeds and getAllBreeds read petType; until
        // then it holds 0.
        ARouter.getInstance().inject(this)
        initTitleBar()

        initRecyclerView()

        // Each edit posts its own delayed task, which puts focus back on the field with the caret
        // at the end half a second later.
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                Handler(Looper.getMainLooper()).postDelayed({
                    searchEditText?.let { editText ->
                        editText.requestFocus()
                        editText.setSelection(editText.text.length)
                    }
                }, 500)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Search ignores petType and always filters getAllPetBreeds; its results are flat,
            // with no heading rows. Empty text rebuilds the grouped list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    breeds.clear()
                    try {
                        breeds.addAll(AllTypeSearcher.getInstance().filterTypes(s, PetDictionary.getInstance().getAllPetBreeds()))
                    } catch (e: Exception) {
                        // A failing search leaves breeds empty, which triggers the toast below.
                        e.printStackTrace()
                    }
                    if (breeds.size <= 0) {
                        ToastUtils.showToast("暂无与关键字相关品种")
                    }
                    recyclerAdapter.notifyDataSetChanged()
                } else {
                    loadBreeds()
                }
            }
        })
    }

    override fun initData() {
        loadBreeds()
    }

    /**
     * Heading, hot breeds, heading, then all breeds, so a hot breed is listed in both sections.
     * Example with petType 0: A hot and active, B active, C with status 0 yields heading, A,
     * heading, A, B.
     */
    private fun loadBreeds() {
        breeds.clear()

        //初始热门
        val headHot = AllTypeDto()
        headHot.setId(-1)
        headHot.setForbid(false)
        headHot.setName("常见品种")
        breeds.add(headHot)
        breeds.addAll(getHotBreeds())

        //初始全部
        val headAll = AllTypeDto()
        headAll.setId(-1)
        headAll.setForbid(false)
        headAll.setName("全部品种")
        breeds.add(headAll)
        breeds.addAll(getAllBreeds())
        recyclerAdapter.notifyDataSetChanged()
    }

    private fun initTitleBar() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("宠物品种")
    }

    private fun initRecyclerView() {
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setLayoutManager(LinearLayoutManager(this))
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader)
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setArrowImageView(R.mipmap.iconfont_downgrey)

        headView = layoutInflater.inflate(R.layout.operation_layout_head_view_search_layout, null)
        searchEditText = headView?.findViewById(R.id.et_search_breed)

        adapter = DogBreedAdapter(R.layout.operation_layout_item_breed_layout, breeds)
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).refreshComplete()
        recyclerAdapter = LRecyclerViewAdapter(adapter)

        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).adapter = recyclerAdapter
        recyclerAdapter.addHeaderView(headView)
        recyclerAdapter.setOnItemClickListener { _, position ->
            if (breeds[position].getId() == -1) {
                return@setOnItemClickListener
            } else if(breeds[position].id == 121) {
                dialog = OtherPetDialog(this)
                // The dialog gets the row's id, which is always 121 on this branch.
                dialog?.setPetType(breeds[position].id)
                dialog?.setListener(object : OtherPetDialog.PetListener {
                    override fun onPetAdded(petId: Int, petName: String) {
                        Logger.log("宠物品种 $petId -> $petName")
                        breedId = petId
                        breedName = petName
                        selectedPosition = position
                        recyclerAdapter.notifyDataSetChanged()
                        val intent2 = Intent()
                        intent2.putExtra("select_pet_breed", breedId)
                        intent2.putExtra("select_pet_breed_name", breedName)
                        // Uses the same result code and extra keys as the direct path below.
                        setResult(1004, intent2)
                        finish()
                    }
                })
                dialog?.show()
            } else {
                val allTypeDto = breeds[position]
                val intent = Intent()
                intent.putExtra("select_pet_breed", allTypeDto.getId())
                intent.putExtra("select_pet_breed_name", allTypeDto.getName())
                setResult(1004, intent)
                recyclerAdapter.notifyDataSetChanged()
                finish()
            }
        }
    }

    /**
     * With petType 0, keeps breeds whose getHot and getStatus are both 1; otherwise copies
     * hotBreeds unfiltered.
     */
    private fun getHotBreeds(): ArrayList<AllTypeDto> {
        var hotTypes: ArrayList<AllTypeDto> = ArrayList<AllTypeDto>()
        if (petType == 0) {
            for (type in PetDictionary.getInstance().getAllPetBreeds()) {
                if (type.getHot() == 1 && 1 == type.getStatus()) {
                    hotTypes.add(type)
                }
            }
        } else {
            hotTypes.addAll(PetDictionary.getInstance().hotBreeds)
        }
        return hotTypes
    }

    /**
     * With petType 0, keeps every breed whose status is 1; otherwise copies allPetBreeds
     * unfiltered.
     */
    private fun getAllBreeds(): ArrayList<AllTypeDto> {
        var allTypes: ArrayList<AllTypeDto> = ArrayList<AllTypeDto>()
        if (petType == 0) {
            for (type in PetDictionary.getInstance().getAllPetBreeds()) {
                if (1 == type.getStatus()) {
                    allTypes.add(type)
                }
            }
        } else {
            allTypes.addAll(PetDictionary.getInstance().allPetBreeds)
        }
        return allTypes
    }

    inner class DogBreedAdapter(layoutId: Int, datas: ArrayList<AllTypeDto>) : CommonAdapter<AllTypeDto>(this@SelectDogBreedActivity, layoutId, datas) {
        override fun convert(holder: ViewHolder, allTypeDto: AllTypeDto, position: Int) {
            val selectIcon = holder.getView(R.id.iv_select_icon) as ImageView
            val breed = holder.getView(R.id.tv_breed) as TextView
            val forbid = holder.getView(R.id.iv_forbid) as ImageView
            holder.getView(R.id.tv_forbid) as TextView
            when {
                allTypeDto.getId() == -1 -> breed.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                else -> breed.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
            when {
                // The tick appears only on a non-heading row two positions past selectedPosition.
                // Example: with selectedPosition 3, the tick shows at position 5 if that row is
                // not a heading.
                selectedPosition == position - 2 -> when {
                    allTypeDto.getId() == -1 -> selectIcon.visibility = View.GONE
                    else -> selectIcon.visibility = View.VISIBLE
                }
                else -> selectIcon.visibility = View.GONE
            }
            breed.text = allTypeDto.getName()
            forbid.visibility = View.GONE
        }
    }

    /**
     * Kept as a field so onDestroy can dismiss a dialog still on screen before the activity goes
     * away.
     */
    private var dialog: OtherPetDialog? = null
    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }
}
