/*
 * Shows a side panel of filter options over the owning activity: pet type, breed, sex, two or
 * three attribute groups and cities, each in a three-column grid. Every option is a mutable DTO
 * held in a list field that its adapter shares, so taps flip `isSelect` in place, refresh the
 * adapter and pass a freshly built PetInfoFilterModel to the registered listener. The order is
 * initWindow (EventBus registration, window sizing, loadFilterData, setupRecyclerViews,
 * refreshLocation), then initListener, whose handlers attach only to adapters that already exist.
 * Location events keep a single shared `gpsCity` entry in step with the saved location city, and
 * `filterActive` records whether the last built model held any filter.
 */
package com.velvivio.zcbproject.operation.widget.filter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.dto.AllTypeDto
import com.velvivio.lbpet.base.dto.IndexFilterAllDataDto
import com.velvivio.lbpet.base.dto.OpenCityListDto
import com.velvivio.lbpet.base.dto.PetInfoFilterDto
import com.velvivio.lbpet.base.event.LocationCacheEvent
import com.velvivio.lbpet.base.event.LocationEvent
import com.velvivio.lbpet.base.event.ReLoactionEvent
import com.velvivio.lbpet.base.model.PetInfoFilterModel
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.PetInfoFilterAdapter
import com.velvivio.zcbproject.operation.ui.adapter.PetInfoFilterCityAdapter
import com.velvivio.zcj_common_libs.dialog.BaseDialog
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

/**
 * The `filterType` chosen through setFilterType decides which lists are filled and which grids are
 * built, so it has to be set before initWindow runs.
 */
class PetInfoFilterDialog(context: Activity)
    : BaseDialog(context) {

    /**
     * Dog and cat option groups come from the global config in loadFilterData; the cat data is
     * used only when the cat type is selected, to swap in cat age ranges.
     */
    private var catFilterData: IndexFilterAllDataDto? = null
    private var dogFilterData: IndexFilterAllDataDto? = null
    /**
     * onPetTypeSelected checks for exactly 2, so any value other than 1 or 2 loads the age,
     * deworming and vaccine lists but never reloads ages when the pet type changes.
     */
    private var filterType //1: character/mating filters, otherwise age/deworming/vaccine filters
            = 2

    override fun getLayoutId(): Int {
        return R.layout.operation_dialog_home_info_filter
    }

    fun setFilterType(filterType: Int) {
        this.filterType = filterType
    }


    /**
     * The adapters hold these same list instances, so the lists are cleared and refilled in place
     * and never reassigned.
     */
    val petTypes: MutableList<PetInfoFilterDto> = ArrayList()
    val breeds: MutableList<PetInfoFilterDto> = ArrayList()
    val sexes: MutableList<PetInfoFilterDto> = ArrayList()
    val oneList: MutableList<PetInfoFilterDto> = ArrayList()
    val twoList: MutableList<PetInfoFilterDto> = ArrayList()
    val thirdList: MutableList<PetInfoFilterDto> = ArrayList()
    val cityList: MutableList<OpenCityListDto> = ArrayList()

    var petTypeAdapter: PetInfoFilterAdapter? = null
        private set
    var breedAdapter: PetInfoFilterAdapter? = null
        private set
    var sexAdapter: PetInfoFilterAdapter? = null
        private set
    var oneAdapter: PetInfoFilterAdapter? = null
        private set
    var twoAdapter: PetInfoFilterAdapter? = null
        private set
    var thirdAdapter: PetInfoFilterAdapter? = null
        private set
    var cityAdapter: PetInfoFilterCityAdapter? = null
        private set

    /**
     * EventBus registration here is paired with unregister in onDetachedFromWindow; a sticky event
     * already posted can arrive during this call.
     */
    override fun initWindow() {

        EventBus.getDefault().register(this)
        val window = window
        window?.setGravity(Gravity.TOP or Gravity.RIGHT)
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)

        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setWindowAnimations(R.style.IndexFilterInfoDialogAnim)
        val activity: Activity? = mActivity
        if (activity != null) {
            val content =
                    activity.findViewById<View>(android.R.id.content) as ViewGroup?

            val softbottom = DensityUtils.px2dp(context, ImmersionBar.getNavigationBarHeight(activity))
            Logger.d("底部导航栏： $softbottom" + "屏幕高度 +" + DensityUtils.getScreenHeight(context))

            if (content != null) {
                // The panel is anchored top-right, 55dp narrower than the screen and as tall as
                // the activity content; if dp2px gives 165px for 55dp, a 1080px-wide screen yields
                // a 915px-wide panel.
                window?.setLayout((DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 55F)).toInt(), content.height)
            }

            ImmersionBar.with(activity, this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()

            /**
             * 动态设置高度
             */
            findViewById<NestedScrollView>(R.id.nestedscrollview).setPadding(0, ImmersionBar.getStatusBarHeight(activity) + DensityUtils.dp2px(context, 5F).toInt(), 0, DensityUtils.dp2px(context, 15F).toInt())
        }
        // The lists are filled before the adapters exist, so the notify calls inside
        // loadFilterData do nothing on this first pass; refreshLocation comes last because
        // toggleCity edits `cityList` and refreshes `cityAdapter`.
        loadFilterData()

        setupRecyclerViews()
        refreshLocation()
    }


    /**
     * 初始化数据
     */
    private fun loadFilterData() {
        // This runs on open and again from the reset button; every list is rebuilt from new DTOs,
        // which drops every previous selection while the adapters keep their list references.
        dogFilterData = LocalData.appGlobalConfigDto.getIndexFliterDogInfoData()
        catFilterData = LocalData.appGlobalConfigDto.getIndexFliterCatInfoData()
        petTypes.clear()
        breeds.clear()
        sexes.clear()
        oneList.clear()
        twoList.clear()
        thirdList.clear()
        cityList.clear()


        // The breed and age sections stay hidden until a pet type is tapped, and onPetTypeSelected
        // makes them visible.
        findViewById<LinearLayout>(R.id.llBreed).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.llAgeInterval).setVisibility(View.GONE)

        // Dog (id 1) must sit at index 0 and cat (id 2) at index 1, because onPetTypeSelected and
        // the pet-type click handler choose by index.
        var dto = PetInfoFilterDto()
        dto.label = "狗狗"
        dto.id = 1
        petTypes.add(dto)

        dto = PetInfoFilterDto()
        dto.label = "猫猫"
        dto.id = 2
        petTypes.add(dto)

        // Only breeds with `hot == 1` become options, followed by the "other" entry; when the
        // dictionary returns null, the breed list stays empty and gets no "other" entry.
        val breedList = PetDictionary.getInstance().hotBreeds
        if (breedList != null) {
            for (breed in breedList) {
                if (breed.hot == 1) {
                    val dto = PetInfoFilterDto()
                    dto.id = breed.id
                    dto.label = breed.name
                    breeds.add(dto)
                }
            }
            addOtherOption(breeds)
        }

        var i = 0
        // The post-increment compares before it adds, so the body runs with i = 1 and then i = 2,
        // producing male (id 1) first and female (id 2) second.
        while (i++ < 2) {
            dto = PetInfoFilterDto()
            if (0 == i - 1) {
                dto.label = "公"
                dto.id = 1
            } else {
                dto.label = "母"
                dto.id = 2
            }
            sexes.add(dto)
        }

        // Dog data fills the attribute groups by default; type 1 uses character and mating
        // experience and leaves `thirdList` empty, while other types use age, deworming and
        // vaccine.
        if (filterType == 1) {
            dogFilterData?.characterList?.let { oneList.addAll(it) }
            dogFilterData?.experienceList?.let { twoList.addAll(it) }
        } else {
            dogFilterData?.ageList?.let { oneList.addAll(it) }
            dogFilterData?.expellingPparasiteList?.let { twoList.addAll(it) }
            dogFilterData?.vaccineList?.let { thirdList.addAll(it) }
        }

        cityList.addAll(OpenCityListDto.getOpenCityListDtoNew())

        petTypeAdapter?.notifyDataSetChanged()
        breedAdapter?.notifyDataSetChanged()
        sexAdapter?.notifyDataSetChanged()
        oneAdapter?.notifyDataSetChanged()
        twoAdapter?.notifyDataSetChanged()
        thirdAdapter?.notifyDataSetChanged()
        cityAdapter?.notifyDataSetChanged()

    }

    /**
     * 添加其他
     */
    private fun addOtherOption(breeds: MutableList<PetInfoFilterDto>) {
        // The "other" option carries id -1 and is always appended after the real breeds.
        val others = PetInfoFilterDto()
        others.id = -1
        others.label = "其他"
        breeds.add(others)
    }

    fun onClose() {

    }

    /**
     * This request code goes with the location-settings intent started from the `openGps` button.
     */
    val requestCode = 1310

    /**
     * Each adapter wraps its list field by reference, and every grid has three columns.
     */
    private fun setupRecyclerViews() {
        petTypeAdapter = PetInfoFilterAdapter(petTypes)
        findViewById<RecyclerView>(R.id.recyclePetType).setLayoutManager(
                GridLayoutManager(context, 3)
        )
        findViewById<RecyclerView>(R.id.recyclePetType).setAdapter(petTypeAdapter)

        breedAdapter = PetInfoFilterAdapter(breeds)
        findViewById<RecyclerView>(R.id.recyclePetBreed).setLayoutManager(
                GridLayoutManager(context, 3)
        )
        findViewById<RecyclerView>(R.id.recyclePetBreed).setAdapter(breedAdapter)

        sexAdapter = PetInfoFilterAdapter(sexes)
        findViewById<RecyclerView>(R.id.recyclePetSex).setLayoutManager(
                GridLayoutManager(context, 3)
        )
        findViewById<RecyclerView>(R.id.recyclePetSex).setAdapter(sexAdapter)


        // For type 1 the third section is hidden and `thirdAdapter` stays null, so initListener
        // attaches no click handler to it; the first two headings are relabelled as character and
        // mating experience.
        if (filterType == 1) {
            findViewById<LinearLayout>(R.id.llThrid).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tvOne).setText("性格特点")
            findViewById<TextView>(R.id.tvTwo).setText("交配经验")
        } else {
            thirdAdapter = PetInfoFilterAdapter(thirdList)
            findViewById<RecyclerView>(R.id.recycleThrid).setLayoutManager(
                    GridLayoutManager(context, 3)
            )
            findViewById<RecyclerView>(R.id.recycleThrid).setAdapter(thirdAdapter)
        }

        oneAdapter = PetInfoFilterAdapter(oneList)
        findViewById<RecyclerView>(R.id.recycleOne).setLayoutManager(
                GridLayoutManager(context, 3)
        )
        findViewById<RecyclerView>(R.id.recycleOne).setAdapter(oneAdapter)

        twoAdapter = PetInfoFilterAdapter(twoList)
        findViewById<RecyclerView>(R.id.recycleTwo).setLayoutManager(
                GridLayoutManager(context, 3)
        )
        findViewById<RecyclerView>(R.id.recycleTwo).setAdapter(twoAdapter)

        cityAdapter = PetInfoFilterCityAdapter(cityList)
        findViewById<RecyclerView>(R.id.recyclePetCity).setLayoutManager(
                GridLayoutManager(context, 3)
        )

        findViewById<RecyclerView>(R.id.recyclePetCity).setAdapter(cityAdapter)

    }

    /**
     * 根据宠物的类型去加载对应的繁殖
     */
    private fun onPetTypeSelected(position: Int) {
        // The click handler has already toggled `isSelect` when this runs. If the tapped type is
        // now selected, breeds (and, for type 2, ages) load for dog at index 0 or cat at index 1;
        // if it was deselected, `list` stays empty, so the breed list and type-2 ages end up empty
        // while the sections stay visible.
        findViewById<LinearLayout>(R.id.llBreed).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.llAgeInterval).setVisibility(View.VISIBLE)

        // Breeds are rebuilt as new DTOs, so breed picks made under the previous pet type are
        // lost.
        breeds.clear()
        if (filterType == 2) {
            oneList.clear()
            oneAdapter?.notifyDataSetChanged()
        }

        var list: List<AllTypeDto> = ArrayList()
        if (petTypes[position].isSelect) {
            if (position == 0) {
                list = PetDictionary.getInstance().hotBreeds
                if (filterType == 2) {
                    dogFilterData?.ageList?.let { oneList.addAll(it) }
                    oneAdapter?.notifyDataSetChanged()
                }
            } else if (position == 1) {
                list = PetDictionary.getInstance().catBreeds

                if (filterType == 2) {
                    catFilterData?.ageList?.let { oneList.addAll(it) }
                    oneAdapter?.notifyDataSetChanged()
                }
            }

        }

        for (breed in list) {
            if (breed.hot == 1) {
                val dto = PetInfoFilterDto()
                dto.id = breed.id
                dto.label = breed.name
                breeds.add(dto)
            }
        }
        // "other" is added only when at least one hot breed was found, so a deselected type shows
        // no breed options at all.
        if (breeds.size > 0) {
            addOtherOption(breeds)
        }
        breedAdapter?.notifyDataSetChanged()
    }

    override fun initListener() {

        // At most one pet type is selected at a time. Tapping a selected type clears it, tapping
        // with nothing selected selects it, and otherwise both flags are flipped: with dog
        // selected, tapping cat makes dog false and cat true.
        petTypeAdapter?.setOnItemClickListener { adapter, view, position ->
            if (petTypes.size > position && position > -1) {
                if (petTypes.size > 1) {
                    if (petTypes[position].isSelect) {
                        petTypes[position].isSelect = !petTypes[position].isSelect
                    } else {
                        if (!petTypes[0].isSelect && !petTypes[1].isSelect) {
                            petTypes[position].isSelect = true
                        } else {
                            petTypes[0].isSelect = !petTypes[0].isSelect
                            if (petTypes.size > 1) {
                                petTypes[1].isSelect = !petTypes[1].isSelect
                            }
                        }
                    }
                    onPetTypeSelected(position)


                    // Building the model also recomputes `filterActive`, which the reset button
                    // reads.
                    filterListener?.invoke(buildFilterModel())
                    petTypeAdapter?.notifyDataSetChanged()
                }
            }

        }

        breedAdapter?.setOnItemClickListener { adapter, view, position ->
            if (breeds.size > position && position > -1) {
                // Breeds, sexes and the attribute groups allow multiple selections; each tap flips
                // only the tapped entry.
                breeds[position].isSelect = !breeds[position].isSelect
                breedAdapter?.notifyDataSetChanged()

                val model = buildFilterModel()
                filterListener?.invoke(buildFilterModel())

            }

        }

        sexAdapter?.setOnItemClickListener { adapter, view, position ->
            if (sexes.size > position && position > -1) {
                sexes[position].isSelect = !sexes[position].isSelect
                sexAdapter?.notifyDataSetChanged()
                filterListener?.invoke(buildFilterModel())
            }

        }

        oneAdapter?.setOnItemClickListener { adapter, view, position ->
            if (oneList.size > position && position > -1) {
                oneList[position].isSelect = !oneList[position].isSelect
                oneAdapter?.notifyDataSetChanged()
                filterListener?.invoke(buildFilterModel())

            }

        }

        twoAdapter?.setOnItemClickListener { adapter, view, position ->
            if (twoList.size > position && position > -1) {
                twoList[position].isSelect = !twoList[position].isSelect
                twoAdapter?.notifyDataSetChanged()
                filterListener?.invoke(buildFilterModel())
            }

        }

        thirdAdapter?.setOnItemClickListener { adapter, view, position ->
            if (thirdList.size > position && position > -1) {
                thirdList[position].isSelect = !thirdList[position].isSelect
                thirdAdapter?.notifyDataSetChanged()
                filterListener?.invoke(buildFilterModel())
            }

        }
        // Every city toggle is mirrored in `selectedCities`, which is where buildFilterModel
        // gathers the city filter.
        cityAdapter?.setOnItemClickListener { adapter, view, position ->
            if (cityList.size > position && position > -1) {
                cityList[position].isSelect = !cityList[position].isSelect
                cityAdapter?.notifyDataSetChanged()


                if (cityList[position].isSelect) {
                    selectedCities.add(cityList[position])
                } else if (cityList[position] != null) {
                    selectedCities.remove(cityList[position])
                }
                filterListener?.invoke(buildFilterModel())
            }


        }



        // Reset acts only when the last built model held a filter. It deselects and restyles the
        // GPS chip, takes `gpsCity` out of the grid, clears the chosen cities, rebuilds every list
        // (which also hides the breed and age sections again), and then, if a located city is
        // known, re-applies toggleCity so the grid matches the location state.
        findViewById<TextView>(R.id.tvResetFilter).setOnClickListener(View.OnClickListener {
            if (filterActive) {

                gpsCity.isSelect = false
                updateGpsState(gpsCity.isSelect)
                cityList.remove(gpsCity)
                selectedCities.clear()
                loadFilterData()
                if (gpsCity.id > 0) {
                    toggleCity(gpsCity.id)
                }



                // After the reset, the model has no filters, so `filterActive` turns false and the
                // listener receives an empty filter.
                filterListener?.invoke(buildFilterModel())
            }

        })

        findViewById<LinearLayout>(R.id.llOk).setOnClickListener(View.OnClickListener { dismiss() })
        // Opens the system location settings for result; after location changes, refreshLocation
        // runs again through the location events.
        findViewById<TextView>(R.id.openGps).setOnClickListener(View.OnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            mActivity?.startActivityForResult(intent, requestCode)

        })

        // The GPS chip toggles the shared `gpsCity` the same way grid cities are toggled,
        // including mirroring it in `selectedCities`.
        findViewById<LinearLayout>(R.id.llSelectGps).setOnClickListener {
            gpsCity.isSelect = !gpsCity.isSelect
            if (gpsCity.isSelect) {
                selectedCities.add(gpsCity)
            } else {
                selectedCities.remove(gpsCity)
            }

            updateGpsState(gpsCity.isSelect)
            filterListener?.invoke(buildFilterModel())

        }
        findViewById<LinearLayout>(R.id.llResetLocation).setOnClickListener {
            // Each turn takes 1 s and repeats 20 times, so the icon spins for up to 21 s unless a
            // LocationCacheEvent or detaching clears it first; `fillAfter` keeps the final angle.
            val rotateAnimation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 1000
            rotateAnimation.repeatCount = 20
            rotateAnimation.fillAfter = true
            rotateAnimation.interpolator = LinearInterpolator()

            val view = findViewById<ImageView>(R.id.ivResetGps)
            view?.clearAnimation()
            findViewById<ImageView>(R.id.ivResetGps)?.startAnimation(rotateAnimation)
            // Another component is expected to handle this event and re-locate; the refreshed
            // result comes back through the location events below.
            EventBus.getDefault().post(ReLoactionEvent())
        }
    }

    /**
     * Changes only the chip's background, text colour and icon, and leaves the selection flag and
     * `selectedCities` untouched.
     */
    fun updateGpsState(isSelect: Boolean) {
        if (isSelect) {
            findViewById<LinearLayout>(R.id.llSelectGps).setBackgroundResource(R.drawable.base_shape_faebed_gb_16dp_rc)
            findViewById<TextView>(R.id.tvGps).setTextColor(ContextCompat.getColor(context, R.color.text_fd5167))
            findViewById<ImageView>(R.id.tvIconGps).setImageResource(R.mipmap.ydm_base_icon_filter_gps)
        } else {
            findViewById<LinearLayout>(R.id.llSelectGps).setBackgroundResource(R.drawable.base_shape_f5f5f5_gb_16dp_rc)
            findViewById<TextView>(R.id.tvGps).setTextColor(ContextCompat.getColor(context, R.color.my_color_222222))
            findViewById<ImageView>(R.id.tvIconGps).setImageResource(R.mipmap.ydm_base_icon_filter_gps_no_select)
        }

    }

    /**
     * Each group becomes a list of selected ids, or null when nothing in it is selected, so null
     * means "no filter". Pet type takes the id of the selected entry, and an id of 0 is treated as
     * no type.
     */
    private fun buildFilterModel(): PetInfoFilterModel {
        val model = PetInfoFilterModel()
        val cityIds = ArrayList<OpenCityListDto>()
        var petType: Int? = null
        for (dto in petTypes) {
            if (dto.isSelect) {
                petType = dto.id
            }
        }


        if (petType == 0) {
            petType = null
        }

        // Only entries still flagged selected are included, which lets resetCitySelection drop
        // cities by clearing flags without emptying `selectedCities`; unlike the other groups,
        // `cityIds` stays an empty list rather than null.
        for (i in selectedCities.indices) {
            if (selectedCities[i].isSelect) {
                cityIds.add(selectedCities[i])
            }
        }
        var petBreedIds: MutableList<Int>? = ArrayList()
        for (dto in breeds) {
            if (dto.isSelect) {
                petBreedIds!!.add(dto.id)
            }
        }

        if (petBreedIds!!.size <= 0) {
            petBreedIds = null
        }

        var petSexs: MutableList<Int>? = ArrayList()
        for (dto in sexes) {
            if (dto.isSelect) {
                petSexs!!.add(dto.id)
            }
        }
        if (petSexs!!.size <= 0) {
            petSexs = null
        }

        // Only one list of each pair is created, so `oneList` ids go to `characterFags` for type 1
        // and to `ageRanges` otherwise; `twoList` ids are routed the same way to `matingFlags` or
        // `expellingParasite`.
        var characterFags: MutableList<Int>? = null
        var ageRanges: MutableList<Int>? = null
        if (filterType == 1) {
            characterFags = ArrayList()
        } else {
            ageRanges = ArrayList()
        }

        for (dto in oneList) {
            if (dto.isSelect) {
                if (characterFags != null)
                    characterFags!!.add(dto.id)
                if (ageRanges != null)
                    ageRanges!!.add(dto.id)
            }
        }
        if (characterFags != null && characterFags!!.size <= 0) {
            characterFags = null
        }
        if (ageRanges != null && ageRanges!!.size <= 0) {
            ageRanges = null
        }


        var matingFlags: MutableList<Int>? = null
        var expellingParasite: MutableList<Int>? = null
        if (filterType == 1) {
            matingFlags = ArrayList()
        } else {
            expellingParasite = ArrayList()
        }

        for (dto in twoList) {
            if (dto.isSelect) {
                if (matingFlags != null)
                    matingFlags.add(dto.id)
                if (expellingParasite != null)
                    expellingParasite.add(dto.id)
            }
        }
        if (matingFlags != null && matingFlags.isEmpty()) {
            matingFlags = null
        }
        if (expellingParasite != null && expellingParasite.isEmpty()) {
            expellingParasite = null
        }


        // For type 1 `thirdList` is empty, so `vaccineFlags` always ends up null there.
        var vaccineFlags: MutableList<Int>? = mutableListOf()

        for (dto in thirdList) {
            if (dto.isSelect) {
                vaccineFlags!!.add(dto.id)
            }
        }
        if (vaccineFlags!!.size <= 0) {
            vaccineFlags = null
        }
        model.petType = petType
        model.ageRanges = ageRanges
        model.characterFags = characterFags
        model.cityIds = cityIds
        model.expelInsectFags = expellingParasite
        model.matingFlags = matingFlags
        model.petBreedIds = petBreedIds
        model.petSexs = petSexs
        model.vaccineFlags = vaccineFlags
        // Any non-null group, a pet type or at least one city marks the filter active; tapping
        // only dog, for example, gives `petType` 1 and `filterActive` true.
        if (petBreedIds != null || petSexs != null || ageRanges != null || characterFags != null
                || cityIds.size > 0 || expellingParasite != null || matingFlags != null
                || vaccineFlags != null || petType != null) {
            filterActive = true
        } else {
            filterActive = false
        }
        return model
    }

    /**
     * Set only inside buildFilterModel, so it reflects the most recently built model.
     */
    var filterActive = false
        private set
    /**
     * Receives the model after every selection change and after a reset.
     */
    private var filterListener: ((PetInfoFilterModel) -> Unit)? = null

    fun setFilterListener(allFilterDatas: (PetInfoFilterModel) -> Unit) {
        this.filterListener = allFilterDatas
    }

    /**
     * Because the subscription is sticky, the latest LocationCacheEvent posted before registration
     * is delivered when this dialog registers. Each event stops the spinner and reapplies the
     * cached location.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: LocationCacheEvent) {
        val view = findViewById<ImageView>(R.id.ivResetGps)
        view?.clearAnimation()
        refreshLocation()

    }


    /**
     * Reads the saved city id and resolves it through CityQuery. A valid city (id > 0) that
     * differs from `gpsCity` shows the location chip and updates the grid; the same id changes
     * nothing, so repeated events do not toggle the grid twice. Without a city, the panel shows a
     * failure message when GPS is on, or the "open GPS" prompt otherwise; GPS is only checked once
     * coarse location permission is granted, so without that permission the prompt is shown.
     */
    private fun refreshLocation() {
        val activity = mActivity
        if (activity != null) {
            val isPermission: Boolean = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            var isOpenGps = false
            if (isPermission) {
                isOpenGps = LocationHelper.getInstance().isGpsEnabled(activity)
            }
            val gpsCity2 = CityQuery(context).findCityById(LocationPrefs.getLocationCityId())
            val locationCity = AllCityListDto.dataConvert(gpsCity2)
            if (locationCity != null && locationCity.id > 0) {

                if (gpsCity.id != locationCity.id) {
                    findViewById<TextView>(R.id.openGps)?.setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.llhasGpsData)?.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvGpsFail)?.setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tvLocationModel)?.setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.llSelectGps)?.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvGps)?.setText(locationCity.shortname)
                    // toggleCity runs before `gpsCity` takes the new id and name; any `gpsCity` it
                    // appends to the grid is this same instance, which is updated just below.
                    toggleCity(locationCity.id)


                    gpsCity.name = locationCity.shortname
                    gpsCity.id = locationCity.id
                }

            } else {
                if (isOpenGps) {
                    /**
                     * 定位失败
                     */
                    findViewById<TextView>(R.id.tvGpsFail).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvLocationModel).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.llSelectGps).setVisibility(View.GONE)
                } else {
                    /**
                     * 定位未开启
                     */
                    findViewById<LinearLayout>(R.id.llhasGpsData).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.openGps).setVisibility(View.VISIBLE)

                }

            }
        }

    }

    /**
     * Stands for the located city: one shared instance used by the GPS chip, by `selectedCities`
     * and, when appended, by the city grid.
     */
    val gpsCity: OpenCityListDto = OpenCityListDto()

    /**
     * If an open city has this id, it is removed from the grid (only the first match) because the
     * GPS chip already represents it; otherwise `gpsCity` is appended to the grid.
     */
    fun toggleCity(cityId: Int) {
        var hasGpsCity = false
        val iterator = cityList.listIterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (cityId == next.id) {
                iterator.remove()
                hasGpsCity = true
                break
            }
        }
        if (!hasGpsCity) {
            cityList.add(gpsCity)
        }

        cityAdapter?.notifyDataSetChanged()
    }

    /**
     * This subscription is not sticky, so it only covers location events posted while the dialog
     * is registered.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onLocationEvent(event: LocationEvent) {
        refreshLocation()
    }

    /**
     * Counts map to rounded-up labels: 120000 shows "（20万+）", 7000 shows "（1万+）", 300 shows
     * "（300）".
     */
    fun updateCountText(countFilter: Int) {
        if (100000 <= countFilter && countFilter < 200000) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（20万+）")
        }

        if (50000 <= countFilter && countFilter < 100000) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（10万+）")
        }
        if (10000 <= countFilter && countFilter < 50000) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（5万+）")
        }


        if (5000 <= countFilter && countFilter < 10000) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（1万+）")
        }

        if (1000 <= countFilter && countFilter < 5000) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（5000+）")
        }

        if (500 <= countFilter && countFilter < 1000) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（1000+）")
        }

        if (countFilter in 0..499) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（" + countFilter + "）")
        }

        // Zero already matched the 0..499 branch; here the same text is set again, and a "no
        // results" toast is shown only when the dialog is visible.
        if (countFilter == 0) {
            findViewById<TextView>(R.id.tvInfoCount).setText("（0）")
            if (isShowing) {
                ToastUtils.showToastInternal("暂无匹配结果,更新选项试试")
            }
        }
    }

    /**
     * Holds every city chosen through the grid or the GPS chip; buildFilterModel reads it and
     * keeps only the entries still flagged selected.
     */
    val selectedCities: MutableList<OpenCityListDto> = ArrayList()

    /**
     * Stops the spinner, releases the ImmersionBar state bound to this dialog, and ends the
     * EventBus registration made in initWindow.
     */
    override fun onDetachedFromWindow() {

        super.onDetachedFromWindow()
        val view = findViewById<ImageView>(R.id.ivResetGps)
        view?.clearAnimation()
        val activity = mActivity
        if (activity != null) {
            ImmersionBar.destroy(activity, this)
        }
        EventBus.getDefault().unregister(this)
        Logger.d("onDetachedFromWindow")
    }

    /**
     * Clears only the selection flags and the GPS chip style. `selectedCities` keeps its entries,
     * but buildFilterModel skips them once unflagged, and the listener and `filterActive` are not
     * updated until the next model is built.
     */
    fun resetCitySelection() {

        gpsCity.isSelect = false
        updateGpsState(gpsCity.isSelect)

        for (dto in cityList) {
            dto.isSelect = false
        }
        cityAdapter?.notifyDataSetChanged()
    }

}
