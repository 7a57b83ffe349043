/*
 * Lists the pet breeds that PetDictionary marks as forbidden, filters them as the user types in
 * the top search box, and closes the screen when an AddPetSuccess event arrives. initView
 * registers with EventBus and sets up the pull-to-refresh LRecyclerView. initData then fills two
 * lists from the dictionary and wraps BreedListAdapter in an LRecyclerViewAdapter, which the
 * search and refresh handlers later notify. allForbidBreeds holds the full forbidden set that
 * searches read from, while breedList is the possibly filtered subset the adapter draws.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.AllTypeDto
import com.velvivio.lbpet.base.event.AddPetSuccess
import com.velvivio.lbpet.base.utils.AllTypeSearcher
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class BrowseForbitBreedActivity : CommBaseActivity() {
    private  var  selectedPosition:Int = -1
    /**
     * The adapter holds this exact list, so it is only ever changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private  val  breedList:ArrayList<AllTypeDto> = arrayListOf()
    /**
     * Full forbidden set used as the search source; it is never shown directly.
     */
    private  val  allForbidBreeds:ArrayList<AllTypeDto> = arrayListOf()
    private lateinit var breedAdapter:BreedListAdapter
    private lateinit var  lRecyclerViewAdapter: LRecyclerViewAdapter
    private var searchKeyword = "" //输入的关键词
    override fun getLayoutId(): Int {
        return R.layout.operation_ui_browse_breed_layout
    }

    override fun initView() {
        // Paired with the unregister in onDestroy so the event handler below stops receiving
        // events once the screen is gone.
        EventBus.getDefault().register(this)
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle("禁养宠物品种")
        }

        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setLayoutManager(LinearLayoutManager(this@BrowseForbitBreedActivity))
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setRefreshProgressStyle(22);
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setArrowImageView(R.mipmap.iconfont_downgrey);
    }

    override fun initData() {
        breedList.clear()
        // Keeps only entries whose isForbid is true; an empty dictionary simply yields an empty
        // list.
        val allTypeDtoList = PetDictionary.getInstance().allPetBreeds.filter {
            it.isForbid
        }
        breedList.addAll(allTypeDtoList)
        allForbidBreeds.addAll(allTypeDtoList)
        breedAdapter = BreedListAdapter(this@BrowseForbitBreedActivity,R.layout.operation_item_breed_layout,breedList)
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).refreshComplete()

        // Changes are announced through this wrapper, not through breedAdapter directly.
        lRecyclerViewAdapter = LRecyclerViewAdapter(breedAdapter)
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list).setAdapter(lRecyclerViewAdapter)
        initSearchAndRefresh()
    }

    private fun initSearchAndRefresh() {
        findViewById<TopSearchBoxLayout>(R.id.topsearchBoxLayout).apply {
            setSearchTextChange { text, start, before, count ->
                if(text != null && text.isNotEmpty()){
                    breedList.clear()
                    try {
                        breedList.addAll(AllTypeSearcher.getInstance().filterTypes(text,allForbidBreeds))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if(breedList.size <= 0){
                        ToastUtils.showToast("暂无与关键字相关品种")
                    }
                    lRecyclerViewAdapter.notifyDataSetChanged()
                }else{
                    // Null or cleared text also goes through filterTypes, without the try, so what
                    // the list shows then depends on how filterTypes treats empty input.
                    breedList.clear()
                    breedList.addAll(AllTypeSearcher.getInstance().filterTypes(text,allForbidBreeds))
                    lRecyclerViewAdapter.notifyDataSetChanged()

                }
            }
        }
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list)!!.setOnRefreshListener {
            onRefreshBreeds()
        }
    }
    /**
     * Asks the dictionary to fetch again, then rereads it after a delay instead of right away.
     */
    private fun onRefreshBreeds() {
        PetDictionary.getInstance().prefetchTypes()
        PetDictionary.getInstance().loadTypesForCity()
        //延时加载品种数据
        Handler().postDelayed({
            reloadBreeds()
        }, 1000)
    }
    /**
     * Resets both lists to the current forbidden breeds, which drops any active search filter,
     * then ends the refresh indicator.
     */
    private fun reloadBreeds() {
        breedList.clear()
        val allTypeDtoList = PetDictionary.getInstance().allPetBreeds.filter {
            it.isForbid
        }
        breedList.addAll(allTypeDtoList)
        allForbidBreeds.clear()
        allForbidBreeds.addAll(allTypeDtoList)
        lRecyclerViewAdapter.notifyDataSetChanged()
        findViewById<LRecyclerView>(R.id.rl_pet_breed_list)!!.refreshComplete(10)
    }
    inner class BreedListAdapter(context:Context, layoutId:Int, list:ArrayList<AllTypeDto>):
        CommonAdapter<AllTypeDto>(context,layoutId,list){
        /**
         * Every row hides the selection icon and shows the breed name; only tvForbid follows
         * isForbid, while ivForbid keeps whatever the layout sets.
         */
        override fun convert(holder: ViewHolder, allTypeDto: AllTypeDto, position: Int) {
            val ivSelectIcon = holder.getView<ImageView>(R.id.iv_select_icon)
            val tvBreed = holder.getView<TextView>(R.id.tv_breed)
            val ivForbid = holder.getView<ImageView>(R.id.iv_forbid)
            val tvForbid = holder.getView<TextView>(R.id.tv_forbid)
            ivSelectIcon.visibility = View.GONE
            tvBreed.text = allTypeDto.name
            if(allTypeDto.isForbid){
                tvForbid.visibility = View.VISIBLE
            }else{
                tvForbid.visibility = View.GONE
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Runs on the main thread because it calls finish, closing this screen once a pet has been
     * added.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: AddPetSuccess){
        finish()
    }
    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }
}
