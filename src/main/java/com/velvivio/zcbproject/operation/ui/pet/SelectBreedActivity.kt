/*
 * Shows a pickable list of pet breeds from PetDictionary, with a search field in a list header,
 * and passes the chosen breed on. initData reads the launch extras and builds breedList: a bold
 * header row, the hot breeds, a second header, then every visible breed. Pull-to-refresh and
 * clearing the search text rebuild the list the same way, while search text replaces it with
 * matches only. Row clicks set selectedIndex, which BreedAdapter reads to place the check icon.
 * The title bar button turns that index into a breed id and name, which go back to the caller or
 * into EditPetInfoActivity, depending on pet_atu.
 */
package com.velvivio.zcbproject.operation.ui.pet

import android.graphics.Typeface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.AllTypeDto
import com.velvivio.lbpet.base.event.AddPetSuccess
import com.velvivio.lbpet.base.utils.AllTypeSearcher
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.dialogs.OtherPetDialog
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.zhy.adapter.recyclerview.base.ViewHolder

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.operation_activity_ui_select_breed_layout.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/operation/pet/select")
class SelectBreedActivity : CommBaseActivity() {
    /**
     * Typed with a star projection; the concrete BreedAdapter is assigned in initData and is
     * reached only through lRecyclerViewAdapter, which wraps it and carries the search header.
     */
    private lateinit var adapter: com.zhy.adapter.recyclerview.CommonAdapter<*>
    private lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    private lateinit var headView: View
    private lateinit var breedSearchEdit: EditText
    private var addNewPet: Boolean = false
    /**
     * addPetName and addPetHead are null when the launch intent has no extras, otherwise the
     * passed value or an empty string; both are forwarded unchanged to EditPetInfoActivity.
     */
    private var addPetName: String? = null
    private var addPetHead: String? = null
    /**
     * A value of 1 puts the screen in result mode: the button reads 确定 and the choice is returned
     * with setResult instead of opening the pet form.
     */
    private var petAtu: Int = 0
    /**
     * Id and name of the breed last reported by OtherPetDialog; they replace the row's own id and
     * name whenever the selected row is named 其他 or 其它.
     */
    private var otherBreedId = 0
    /**
     * Index into breedList of the chosen row, or -1 for no choice; every search text change resets
     * it to -1.
     */
    private var selectedIndex: Int = -1
    /**
     * Mixes header rows with id -1 and breeds. BreedAdapter is built on this same list, so it is
     * cleared and refilled in place and the wrapping adapter is then notified.
     */
    private val breedList = ArrayList<AllTypeDto>()
    private var otherBreedName: String = ""
    /**
     * When false, breeds marked isForbid are left out of both the hot list and the full list.
     */
    private var petShowFlag: Boolean = true

    override fun getLayoutId(): Int =
        R.layout.operation_activity_ui_select_breed_layout

    override fun initView() {
        // Paired with the unregister in onDestroy, so onDataSynEvent can close the screen while it
        // exists.
        EventBus.getDefault().register(this)

        // 初始化标题栏
        initTitleBar()

        // 初始化列表
        initRecyclerView()

        //判断是否开放某品种
        petShowFlag = intent.getBooleanExtra("pet_show_flag", true)
    }

    private fun initTitleBar() {
        titleBar.setTitle("宠物品种")
        titleBar.setRightText("下一步") {
            // When petAtu is 1, the screen returns the choice to the caller instead of opening the
            // pet form with the bundle below.
            if (petAtu == 1) {
                // With no row selected, the intent carries no breed extras, so the caller receives
                // result code 1002 without a breed.
                val intent = Intent()
                if (selectedIndex != -1) {
                    // Pull-to-refresh rebuilds the list without resetting selectedIndex, so a
                    // shorter list can leave the index out of range; this guard stops the lookup
                    // with a toast.
                    if (selectedIndex >= breedList.size) {
                        ToastUtils.showToast("请选择宠物品种")
                        return@setRightText
                    }
                    // A 其他/其它 row stands for the breed picked in OtherPetDialog, so the stored id
                    // and name are sent rather than the row's own.
                    if (breedList[selectedIndex].name == "其他" || breedList[selectedIndex].name == "其它") {
                        intent.putExtra("select_pet_breed", otherBreedId)
                        intent.putExtra("select_pet_breed_name", otherBreedName)
                    } else {
                        intent.putExtra("select_pet_breed", breedList[selectedIndex].id)
                        intent.putExtra("select_pet_breed_name", breedList[selectedIndex].name)
                    }
                }
                setResult(1002, intent)
                finish()
            } else {
                // An empty list, such as a search with no matches, blocks the step.
                if (breedList.size <= 0) {
                    ToastUtils.showToast("请选择宠物品种")
                    return@setRightText
                }
                val bundle = Bundle()
                // With nothing selected, the first breed entry of breedList (not a header row) is used.
                if (selectedIndex == -1) {
                    // With the default list [常见品种(-1), A, B, 全部品种(-1), …] this picks A. After a
                    // search the list has no header rows, so the first match is picked.
                    val firstBreed = breedList.firstOrNull { it.id != -1 } ?: run {
                        ToastUtils.showToast("请选择宠物品种")
                        return@setRightText
                    }
                    bundle.putInt("select_pet_breed", firstBreed.id)
                    bundle.putString("select_pet_breed_name", firstBreed.name)
                } else {
                    if (selectedIndex >= breedList.size) {
                        ToastUtils.showToast("请选择宠物品种")
                        return@setRightText
                    }
                    if (breedList[selectedIndex].name == "其他" || breedList[selectedIndex].name == "其它") {
                        bundle.putInt("select_pet_breed", otherBreedId)
                        bundle.putString("select_pet_breed_name", otherBreedName)
                    } else {
                        bundle.putInt("select_pet_breed", breedList[selectedIndex].id)
                        bundle.putString("select_pet_breed_name", breedList[selectedIndex].name)
                    }
                }
                bundle.putBoolean("is_add_new_pet", addNewPet)
                bundle.putString("add_pet_name", addPetName)
                bundle.putString("add_pet_head", addPetHead)
                // This screen stays open under the form; onDataSynEvent closes it when
                // AddPetSuccess is posted.
                startActivity(Intent(this, EditPetInfoActivity::class.java).putExtras(bundle))
            }
        }
    }

    private fun initRecyclerView() {
        rl_pet_breed_list.layoutManager = LinearLayoutManager(this)
        rl_pet_breed_list.setRefreshProgressStyle(22)
        rl_pet_breed_list.setArrowImageView(R.mipmap.iconfont_downgrey)

        // Inflated without a parent and added as a header of lRecyclerViewAdapter in initData;
        // breedSearchEdit is looked up inside it.
        headView =
            layoutInflater.inflate(R.layout.operation_layout_head_view_search_layout, null)
        breedSearchEdit = headView.findViewById(R.id.et_search_breed) as EditText
    }

    /**
     * 加载 HOT品种数据
     */
    private fun loadHotBreeds(): ArrayList<AllTypeDto> {

        // Keeps breeds whose hot and status are both 1; a forbidden breed passes only when
        // petShowFlag is true. Every breed kept here also passes loadVisibleBreeds, so each hot
        // breed appears twice, once under each header.
        val breeds = ArrayList<AllTypeDto>()
        val allBreeds = PetDictionary.getInstance().allPetBreeds
        for (breed in allBreeds) {
            if (breed.hot == 1 && 1 == breed.status && (!breed.isForbid || breed.isForbid && petShowFlag)) { //热门品种
                breeds.add(breed)
            }
        }
        return breeds
    }

    /**
     * 加载 品种数据
     */
    private fun loadVisibleBreeds(): ArrayList<AllTypeDto> {
        // Uses the same status and forbid rule as loadHotBreeds, without the hot test; it supplies
        // both the full list and the pool that search filters.
        val breeds = ArrayList<AllTypeDto>()
        val allBreeds = PetDictionary.getInstance().allPetBreeds
        for (breed in allBreeds) {
            if (1 == breed.status && (!breed.isForbid || breed.isForbid && petShowFlag)) {
                breeds.add(breed)
            }
        }
        return breeds
    }

    override fun initData() {
        addPetName = intent.extras?.getString("add_pet_name", "")
        addPetHead = intent.extras?.getString("add_pet_head", "")

        // Defaults to 0 both when the extra is missing and when the intent has no extras at all.
        petAtu = intent.extras?.getInt("pet_atu", 0) ?: 0
        if (petAtu == 1) {
            titleBar.setRightTextView("确定")
        }

        // Defaults to true when the extra is absent.
        addNewPet = intent.getBooleanExtra("is_add_new_pet", true)

        breedList.clear()
        // Header rows use id -1; click handling, the button's fallback and BreedAdapter all tell
        // them apart from breeds by that id.
        val hotflag= AllTypeDto()
        hotflag.id=-1
        hotflag.isForbid=false
        hotflag.name="常见品种"
        breedList.add(hotflag)

        breedList.addAll(loadHotBreeds())//品种数据


        val allflag= AllTypeDto()
        allflag.id=-1
        allflag.isForbid=false
        allflag.name="全部品种"
        breedList.add(allflag)
        breedList.addAll(loadVisibleBreeds())//品种数据

        adapter = BreedAdapter(
            this,
            R.layout.operation_layout_item_breed_layout,
            breedList
        )
        rl_pet_breed_list.refreshComplete()
        lRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        rl_pet_breed_list.adapter = lRecyclerViewAdapter
        // The search header is added to the wrapper, so breedList indices and list positions
        // differ by the header rows the wrapper adds.
        lRecyclerViewAdapter.addHeaderView(headView)

        bindListeners()
    }

    private fun bindListeners() {
        /**
         * 下拉刷新
         */
        rl_pet_breed_list.setOnRefreshListener {
            // Asks PetDictionary to reload types, then waits a fixed 1000 ms before rebuilding
            // from allPetBreeds, so the rebuild uses whatever the dictionary holds at that moment.
            PetDictionary.getInstance().prefetchTypes()
            PetDictionary.getInstance().loadTypesForCity()
            Handler().postDelayed({
                //刷新数据
                breedList.clear()

                val hotflag= AllTypeDto()
                hotflag.id=-1
                hotflag.isForbid=false
                hotflag.name="常见品种"
                breedList.add(hotflag)

                breedList.addAll(loadHotBreeds())//品种数据


                val allflag= AllTypeDto()
                allflag.id=-1
                allflag.isForbid=false
                allflag.name="全部品种"
                breedList.add(allflag)


                breedList.addAll(loadVisibleBreeds())//品种数据

                lRecyclerViewAdapter.notifyDataSetChanged()
                rl_pet_breed_list.refreshComplete(10)
            }, 1000)
        }

        // position is used directly as an index into breedList and stored as selectedIndex.
        lRecyclerViewAdapter.setOnItemClickListener { view, position ->
            if (breedList[position].id==-1){
                return@setOnItemClickListener
            }
            if (breedList[position].name == "其他" || breedList[position].name == "其它") {
                // The row's own id is passed as the pet type. The selection changes only if the
                // dialog reports a breed through onPetAdded, so dismissing the dialog keeps the
                // previous choice.
                val dialog = OtherPetDialog(this@SelectBreedActivity)
                dialog.setPetType(breedList[position].id)
                dialog.setListener(object :
                    OtherPetDialog.PetListener {
                    override fun onPetAdded(petId: Int, petName: String) {
                        Logger.log("宠物品种 $petId -> $petName")
                        otherBreedId = petId
                        otherBreedName = petName
                        selectedIndex = position
                        lRecyclerViewAdapter.notifyDataSetChanged()
                    }
                })
                dialog.show()
            } else {
                selectedIndex = position
                lRecyclerViewAdapter.notifyDataSetChanged()
            }
        }

        breedSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit drops the selection, since the rebuilt list no longer matches the old
                // indices.
                selectedIndex = -1
                if (s != null && s.isNotEmpty()) {
                    breedList.clear()
                    try {
                        // Matches come from the visible breeds only, without header rows. If
                        // filterTypes throws, the list stays empty and the no-match toast shows.
                        breedList.addAll(
                            AllTypeSearcher.getInstance()
                                .filterTypes(s, loadVisibleBreeds())
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (breedList.size <= 0) {
                        ToastUtils.showToast("暂无与关键字相关品种")
                    }
                    lRecyclerViewAdapter.notifyDataSetChanged()
                } else {
                    // Clearing the text restores the headers, the hot rows and all visible breeds.
                    breedList.clear()
                    val hotflag= AllTypeDto()
                    hotflag.id=-1
                    hotflag.isForbid=false
                    hotflag.name="常见品种"
                    breedList.add(hotflag)
                    breedList.addAll(loadHotBreeds())//品种数据
                    val allflag= AllTypeDto()
                    allflag.id=-1
                    allflag.isForbid=false
                    allflag.name="全部品种"
                    breedList.add(allflag)
                    breedList.addAll(loadVisibleBreeds())//品种数据
                    lRecyclerViewAdapter.notifyDataSetChanged()
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Posted 500 ms later on the main looper, so that after the list has been redrawn
                // the search field holds focus with the cursor at the end.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    breedSearchEdit.requestFocus()
                    breedSearchEdit.setSelection(breedSearchEdit.text.length)
                }, 500)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; any AddPetSuccess event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onDataSynEvent(event: AddPetSuccess) {
        finish()
    }

    /**
     * Binds one row per breedList entry and reads the activity's selectedIndex directly, so every
     * selection change needs notifyDataSetChanged to move the check icon.
     */
    class BreedAdapter(
        private val activity: SelectBreedActivity,
        layoutId: Int,
        datas: ArrayList<AllTypeDto>
    ) :
        com.zhy.adapter.recyclerview.CommonAdapter<AllTypeDto>(activity, layoutId, datas) {
        override fun convert(
            holder: ViewHolder,
            breed: AllTypeDto,
            position: Int
        ) {

            val ivSelect = holder.getView<ImageView>(R.id.iv_select_icon)
            val breedView = holder.getView<TextView>(R.id.tv_breed)
            val ivForbid: ImageView = holder.getView(R.id.iv_forbid)
            val tvForbid = holder.getView<TextView>(R.id.tv_forbid)

            // The check icon shows only on a non-header row whose position minus 2 equals
            // selectedIndex, and every other row hides it; for example, with selectedIndex 4, the
            // row bound at position 6 shows it.
            if (activity.selectedIndex == position - 2) {
                if (breed.id == -1) {
                    ivSelect.visibility = View.GONE
                } else {
                    ivSelect.visibility = View.VISIBLE
                }
            } else {
                if (activity.selectedIndex == -1 && position == 2) {
                    ivSelect.visibility = View.GONE
                } else {
                    ivSelect.visibility = View.GONE
                }
            }

            // Header rows are drawn bold and breeds in normal weight; a recycled view needs both
            // branches to reset the style.
            if (breed.id == -1) {
                breedView.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                breedView.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            breedView.text = breed.name


            if (breed.isForbid) { //禁养品种
                tvForbid.visibility = View.VISIBLE
            } else {
                tvForbid.visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard opened from the search field whenever the screen leaves the
        // foreground.
        KeyboardUtils.hideSoftInput(breedSearchEdit)
    }

    override fun onResume() {
        super.onResume()
    }
}
