/*
 * Shows a searchable list of cat breeds from PetDictionary and returns the tapped breed to the
 * caller. initRecyclerView wraps CatBreedAdapter in an LRecyclerViewAdapter that carries a search
 * header. Both refreshBreeds and the search watcher rewrite the shared breeds list in place and
 * then notify that wrapper, so initRecyclerView must run before either of them touches the
 * lateinit recyclerAdapter. Rows with id -1 are section headings that render bold and ignore taps.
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
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.github.jdsjlzx.recyclerview.ProgressStyle
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.AllTypeDto
import com.velvivio.lbpet.base.utils.AllTypeSearcher
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet/select_cat_breed")
class SelectCatBreedActivity : CommBaseActivity() {

    /**
     * Wraps adapter and holds the search header; every list change in this class is announced
     * through this wrapper, not through adapter.
     */
    private lateinit var recyclerAdapter: LRecyclerViewAdapter
    private var headView: View? = null
    /**
     * Search field inside headView; it stays null until initRecyclerView inflates the header, so
     * the watcher must be attached after that call.
     */
    private var searchEditText: EditText? = null

    private lateinit var adapter: CommonAdapter<*>
    /**
     * Shared by reference with CatBreedAdapter; it is cleared and refilled in place, never
     * reassigned, so the adapter always sees the current rows.
     */
    private val breeds = ArrayList<AllTypeDto>()
    /**
     * Offset tested in convert to place the tick; this class never assigns it, so it stays -1.
     */
    private var selectedPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_ui_select_breed_layout
    }

    override fun initView() {
        initTitleBar()

        initRecyclerView()

        // Every edit posts its own delayed task, so fast typing queues several; each puts focus
        // back on the field and the caret at the end half a second later.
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

            // Non-empty text replaces the grouped list with the flat search result over all cat
            // breeds, without heading rows; clearing the field rebuilds the grouped list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    breeds.clear()
                    try {
                        breeds.addAll(AllTypeSearcher.getInstance().filterTypes(s, PetDictionary.getInstance().getCatBreeds()))

                    } catch (e: Exception) {
                        // A failing search leaves breeds empty, so the toast below fires and the
                        // list shows no rows.
                        e.printStackTrace()
                    }
                    if (breeds.size <= 0) {
                        ToastUtils.showToast("暂无与关键字相关品种")
                    }
                    recyclerAdapter.notifyDataSetChanged()
                } else {
                    refreshBreeds()
                }
            }
        })
    }

    private fun initTitleBar() {
        findViewById<CustomTitleBar>(R.id.titleBar).setTitle("宠物品种")
    }

    override fun initData() {
        // refreshBreeds reads whatever getCatBreeds holds now, and again once the fetch answers.
        PetDictionary.getInstance().setOnloadListener { refreshBreeds() }
        // The listener is registered before the fetch starts, so an answer that arrives at once
        // still triggers a refresh.
        PetDictionary.getInstance().fetchCatBreeds()
        refreshBreeds()
    }

    /**
     * Rebuilds the grouped list: heading, hot breeds, second heading, then every active breed, so
     * a hot breed appears twice. Example: A hot and active, B active, C with status 0 gives
     * heading, A, heading, A, B.
     */
    private fun refreshBreeds() {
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

    private fun initRecyclerView() {
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setLayoutManager(LinearLayoutManager(this))
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader)
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setArrowImageView(R.mipmap.iconfont_downgrey)

        headView = layoutInflater.inflate(R.layout.operation_layout_head_view_search_layout, null)
        searchEditText = headView?.findViewById(R.id.et_search_breed)

        adapter = CatBreedAdapter(R.layout.operation_layout_item_breed_layout, breeds)
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).refreshComplete()
        recyclerAdapter = LRecyclerViewAdapter(adapter)

        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).adapter = recyclerAdapter
        recyclerAdapter.addHeaderView(headView)
        recyclerAdapter.setOnItemClickListener { _, position ->
            val allTypeDto = breeds[position]
            // Heading rows carry id -1 and cannot be chosen.
            if (allTypeDto.getId() == -1) return@setOnItemClickListener
            val intent = Intent()
            intent.putExtra("select_pet_breed", allTypeDto.getId())
            intent.putExtra("select_pet_breed_name", allTypeDto.getName())
            // Returns the breed id and name under result code 1003 before closing.
            setResult(1003, intent)
            recyclerAdapter.notifyDataSetChanged()
            finish()
        }
    }

    /**
     * Cat breeds that are both hot (getHot 1) and active (getStatus 1), kept in dictionary order.
     */
    private fun getHotBreeds(): ArrayList<AllTypeDto> {
        val hotTypes = ArrayList<AllTypeDto>()
        for (type in PetDictionary.getInstance().getCatBreeds()) {
            if (type.getHot() == 1 && 1 == type.getStatus()) {
                hotTypes.add(type)
            }
        }
        return hotTypes
    }

    /**
     * Every cat breed with status 1, hot or not.
     */
    private fun getAllBreeds(): ArrayList<AllTypeDto> {
        val allTypes = ArrayList<AllTypeDto>()
        for (type in PetDictionary.getInstance().getCatBreeds()) {
            if (1 == type.getStatus()) {
                allTypes.add(type)
            }
        }
        return allTypes
    }

    inner class CatBreedAdapter(layoutId: Int, datas: ArrayList<AllTypeDto>) : CommonAdapter<AllTypeDto>(this@SelectCatBreedActivity, layoutId, datas) {
        override fun convert(holder: ViewHolder, allTypeDto: AllTypeDto, position: Int) {
            val selectIcon = holder.getView(R.id.iv_select_icon) as ImageView
            val breed = holder.getView(R.id.tv_breed) as TextView
            val forbid = holder.getView(R.id.iv_forbid) as ImageView

            when {
                allTypeDto.getId() == -1 -> breed.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                else -> breed.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            when {
                // The tick shows only on a non-heading row whose position is two greater than
                // selectedPosition.
                selectedPosition == position - 2 -> when {
                    allTypeDto.getId() == -1 -> selectIcon.visibility = View.GONE
                    else -> selectIcon.visibility = View.VISIBLE
                }
                else -> selectIcon.visibility = View.GONE
            }
            breed.text = allTypeDto.getName()
            // The forbid marker is hidden on every row, whatever the breed's own forbid value.
            forbid.visibility = View.GONE
        }
    }
}
