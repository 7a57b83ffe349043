/*
 * Hosts the app's main screen: a two-page pager with a rights tab and a "me" tab, and the router
 * for push and deep-link intents. Startup runs in a set order. onShow registers with EventBus and
 * builds the tabs, then onInitData starts the update check. Its callbacks ask for location
 * permission. A granted location fix turns into a city id, which drives a coupon-activity query
 * and a gift-dialog gate limited by showing frequency. Results travel between screens as sticky
 * EventBus events and values written to LocationPrefs, LocalData and PrefsStore.
 */
package com.valrelin.youdianmeng.app.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.zalritra.restlib.RestCallback
import com.google.gson.Gson
import com.valrelin.youdianmeng.BaseApplication
import com.valrelin.youdianmeng.R
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.commonsdk.UMConfigure
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.analytics2.EventTracker
import com.velvivio.lbpet.base.bean.RomChannelPushBean
import com.velvivio.lbpet.base.city.query.CityQuery
import com.velvivio.lbpet.base.dto.ActivityCouponDetailDto
import com.velvivio.lbpet.base.dto.AllCityListDto
import com.velvivio.lbpet.base.dto.AppConfigDto
import com.velvivio.lbpet.base.dto.AppGlobalConfigDto
import com.velvivio.lbpet.base.dto.WalkPetLogDto
import com.velvivio.lbpet.base.event.ChangeHomeTabEvent
import com.velvivio.lbpet.base.event.EvsExitLoginModel
import com.velvivio.lbpet.base.event.GpsPermissionEvent
import com.velvivio.lbpet.base.event.HomeCertServiceGuideEvent
import com.velvivio.lbpet.base.event.LocationCacheEvent
import com.velvivio.lbpet.base.event.LoveGuideEvent
import com.velvivio.lbpet.base.event.NotifyAllCitySelectEvent
import com.velvivio.lbpet.base.event.ReLoactionEvent
import com.velvivio.lbpet.base.event.ReceiveActivityCouponEvent
import com.velvivio.lbpet.base.event.ToMainTabEvent
import com.velvivio.lbpet.base.location.LocationStateListener
import com.velvivio.lbpet.base.location.LocationStateReceiver
import com.velvivio.lbpet.base.model.ConfigGlobalModel
import com.velvivio.lbpet.base.model.CouponActivityModel
import com.velvivio.lbpet.base.model.ReadSystemMessageModel
import com.velvivio.lbpet.base.rest.entity.BaseReq
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.account.AccountRouter as LoginRouter
import com.velvivio.lbpet.base.scheme.UrlRouter
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.ShowRecordStore
import com.velvivio.lbpet.base.utils.StartupTaskHelper
import com.velvivio.lbpet.base.utils.StringUtils
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.utils.UpdateManager
import com.velvivio.lbpet.base.utils.LocationHelper
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.SystemMessageHelper
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.lbpet.base.utils.LocationPrefs
import com.velvivio.lbpet.base.widgets.TabSelector
import com.velvivio.zcbproject.operation.ui.walkdog.WalkDogCache
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.image.LogUtils
import com.velvivio.zcj_common_libs.utils.DensityUtils
import com.velvivio.zcj_common_libs.common.extensions.onClick0
import com.velvivio.zcj_common_libs.widgets.NoScrollViewPager
import com.velvivio.zcj_common_libs.widgets.viewpager.FragmentTabAdapter

import de.greenrobot.event.ThreadMode

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered as an ARouter route, so other modules can open this screen by path.
 */
@Route(path = "/app/zcb/main")
class MainActivity : CommBaseActivity(), LocationStateListener {

    /**
     * Created in setupTabs, so it may only be read after onShow has run.
     */
    private lateinit var mPagerAdapter: FragmentTabAdapter
    /**
     * Created in onShow and unregistered in onDestroy; it is nullable so onDestroy can run even if
     * onShow never did.
     */
    private var presenter: LocationStateReceiver? = null

    /**
     * Id of the push message passed to UrlRouter.route; 0 when no id is known. handlePushBean and
     * the "shemeUrl" branch overwrite it; the ACTION_VIEW branch reuses whatever value is held.
     */
    private var pushId: Long = 0
    /**
     * EventBus is registered before setupTabs runs, so a subscriber that touches this field must
     * not be sticky; the two sticky subscribers here leave it alone.
     */
    private lateinit var tabManager: TabSelector
    /**
     * List position equals pager page: 0 is the rights tab, 1 is the "me" tab, matching
     * defaultTab.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Time of the previous back press, used for the two-second double-press exit.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Holds the running permission request so it can be disposed before a new request and in
     * onDestroy.
     */
    private var locationDisposable: Disposable? = null
    /**
     * Stays null until the sticky guide event arrives; showNewUserGuideIfNeeded returns early
     * while it is null.
     */
    private var certServiceGuideEvent: HomeCertServiceGuideEvent? = null

    override fun getLayoutId(): Int {
        return R.layout.app_activity_main
    }


    /**
     * Sticky events already posted are delivered during register(), before the tabs exist.
     */
    override fun onShow() {
        initUmengAndWidgets()

        de.greenrobot.event.EventBus.getDefault().register(this)
        presenter = LocationStateReceiver(this, this)
        setGestureEnabled(false)
        setupTabs()
    }

    /**
     * Analytics start only when the package name contains none of the four markers; for example, a
     * package ending in ".debug" skips UMConfigure. The widget service starts in every case.
     */
    private fun initUmengAndWidgets() {
        val ver =
            BaseApplication.getInstance().packageName
        // 开发、测试、演示及调试包不初始化友盟统计
        if (!ver.contains("dev") && !ver.contains("test") && !ver.contains("demo") && !ver.contains("debug")) {
            UMConfigure.init(
                BaseApplication.getInstance(),
                "YOUR_UMENG_APPKEY",
                BaseApplication.getInstance().getAppMetaData(
                    BaseApplication.getInstance(),
                    "UMENG_CHANNEL"
                ),
                UMConfigure.DEVICE_TYPE_PHONE,
                null
            )
        }
        BaseApplication.getInstance().startWidgetService()
    }

    /**
     * Three gates: the pager must be on page 0, the stored flag must still be false, and the
     * cert-guide event must have arrived. Setting the flag makes later calls stop at the second
     * gate. If the pager view is missing, currentItem is null, which is not 0, so the method
     * returns.
     */
    private fun showNewUserGuideIfNeeded() {
        val mainViewPager = findViewById<NoScrollViewPager>(R.id.mainViewPager)
        val currentItem = mainViewPager?.currentItem
        if (currentItem != 0) {
            Log.d("leon","currentItem is not 0")
            return
        }

        val guideHomeCertService = PrefsStore.getInstance().getBooleanOrDefault("key_guide_home_cert_service", false)
        if (guideHomeCertService) return
        if (certServiceGuideEvent == null) return

        PrefsStore.getInstance().putBoolean("key_guide_home_cert_service", true)
    }

    override fun onInitData() {
        handleInitialIntent()
    }

    /**
     * The update check comes first because its callbacks trigger the location permission request,
     * which in turn leads to location and the coupon check. The push intent, the walk-log upload,
     * startup tasks and config loading follow without waiting for it.
     */
    private fun handleInitialIntent() {
        checkUpdate()
        //处理 push推送
        handleIntent(getIntent())

        //检查遛宠任务
        checkWalkLogCache()
        StartupTaskHelper.getInstance().runStartupTask()
        loadAppConfig()
    }

    /**
     * Intents delivered to the running instance go through the same routing as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /***
     * 原生 push 点击选择处理
     * @param intent
     */
    private fun handleIntent(intent: Intent?) {
        Logger.d("产商推送数据： " + intent?.extras)
        if (intent == null) return
        if (18888 == intent.getIntExtra("contentType", -1)) {
            Logger.info("leon===后台升级")
            val intent = Intent(this, ServerUpgradeHintActivity::class.java)
            startActivity(intent)
            return
        }
        Logger.d("onNewIntent:-- SchemeJump")
        Logger.d("intent.extras " + intent.extras)
        val uri: Uri?
        val intentAction = intent.action
        val action = Intent.ACTION_VIEW == intentAction
        //小米、华为 oppo 通道点击
        if (action) {
            uri = intent.data
            // A null URI becomes an empty string, so the emptiness check below also covers missing
            // data.
            val uriStr = (uri ?: "").toString()
            Logger.d("uri数据  $uriStr ")
            if (uriStr.isNotEmpty()) {
                //华为产商通道接受数据
                var bean: RomChannelPushBean? = null
                // A plain scheme URL is not JSON, so Gson throws, bean stays null and control
                // falls through to direct routing.
                try {
                    val gson = Gson()
                    bean = gson.fromJson(uriStr, RomChannelPushBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (bean != null && bean.n_extras != null) {
                    Logger.d(" 华为产商通道获取推送数据: $uriStr")
                    handlePushBean(bean)
                    return
                }

                UrlRouter.route(uriStr.toString(), this, pushId, 2)
                Logger.d("ACTION_VIEW:-- SchemeJump   +  $uriStr")
                return
            }
        }
        // oppo vivo 通道点击
        if (intent.extras != null) {
            val bundle = intent.extras
            val key = "JMessageExtra"
            // The "" default makes an absent key look the same as an empty one.
            val pushExt = bundle!!.getString(key, "")
            if (!pushExt.isNullOrEmpty()) {
                var bean: RomChannelPushBean? = null
                try {

                    val gson = Gson()
                    bean = gson.fromJson(pushExt, RomChannelPushBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.d(" 小米 oppo vivo 产商通道: $pushExt")
                // When parsing failed, bean is null and handlePushBean does nothing, but the
                // method still returns, so the "shemeUrl" branch is not tried.
                handlePushBean(bean)
                return
            }
        }
        // 极光 推送
        if (StringUtils.isNotEmpty(intent.getStringExtra("shemeUrl"))) {
            // Defaults to 1 when the extra is absent, the same route type that handlePushBean
            // uses.
            val wx_url = intent.getIntExtra("scheme_type_wx", 1)
            pushId = intent.getLongExtra("pushId", 0)
            val scheme = intent.getStringExtra("shemeUrl")
            Logger.d(" 极光通道: $scheme")
            UrlRouter.route(scheme, this, pushId, wx_url)
            return
        }
    }

    /**
     * Reports the message id to the server. Both outcomes are only logged, so nothing waits on
     * this call.
     */
    fun reportMessageRead(msgId: String) {
        ApiServiceFactory.create(this).incrementPushCount(msgId, object : RestCallback<String>() {
            override fun onSuccess(data: String?) {
                Logger.d("消息统计成功")
            }

            override fun onError(code: String, errorMsg: String) {
                Logger.d("统计消息错误码：$errorMsg")
            }
        })
    }

    /**
     * Uses n_extras.coverUrl as the route target. For example, msg_id "123" sets pushId to 123,
     * reports "123" and routes with type 1. A null or empty msg_id gives pushId 0, and a null
     * coverUrl routes "".
     */
    fun handlePushBean(romChannelPushBean: RomChannelPushBean?) {
        if (romChannelPushBean != null && romChannelPushBean.n_extras != null) {
            val scheme = romChannelPushBean.n_extras.coverUrl
            val msg_id = romChannelPushBean.msg_id
            pushId = if (msg_id.isNullOrEmpty()) {
                0
            } else {
                msg_id.toLong()
            }

            // The null check admits an empty msg_id, so "" is still reported even though pushId is
            // 0.
            if (msg_id != null) {
                reportMessageRead(msg_id)
            }
            UrlRouter.route(scheme ?: "", this, pushId, 1)
        }
    }

    /**
     * 检测有没有遛狗任务
     */
    private fun checkWalkLogCache() {
        // Uploads only a cached walk with motionMs above 0. The cache is cleared only in
        // onSuccess; on an error it is left as it was for the next call of this method.
        val walkDogModel = WalkDogCache.walkDogModel
        if (null != walkDogModel && walkDogModel.motionMs > 0) {
            Logger.info("checkWalkLogCache:${walkDogModel.toString()}")
            ApiServiceFactory.create(this).addWalkPetLog(
                walkDogModel,
                object : RestCallback<WalkPetLogDto>() {
                    override fun onSuccess(data: WalkPetLogDto?) {
                        onWalkLogSuccess(data)
                    }

                    fun onWalkLogSuccess(dto: WalkPetLogDto?) {
                        WalkDogCache.clearWalkDogCache()
                    }
                })
        }
    }




    /**
     * The three id arrays are indexed by tab position and must stay in the same order as the
     * fragments added below.
     */
    private fun setupTabs() {
        val tabLayouts = arrayOf(
            R.id.rlHomeTab,
            R.id.rlMineTab
        )
        val tabIcons = arrayOf(
            R.id.ivHomeTab,
            R.id.ivMineTab
        )
        val tabTitles = arrayOf(
            R.id.tvHomeTab,
            R.id.tvMineTab
        )

        tabManager = TabSelector()
        fragments.add(RightsTabFragment.newInstance())
        fragments.add(MeFragment.newInstance())
        mPagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.mainViewPager)?.adapter = mPagerAdapter
        findViewById<NoScrollViewPager>(R.id.mainViewPager)?.setNoScroll(true)
        // Setting the limit to the page count (2) keeps both fragments alive rather than
        // recreating them on each switch.
        findViewById<NoScrollViewPager>(R.id.mainViewPager)?.offscreenPageLimit = mPagerAdapter.count
        tabManager.bind(this, tabLayouts, tabIcons, tabTitles, findViewById<NoScrollViewPager>(R.id.mainViewPager))
        // Page 0 is selected before the interceptor is installed, so this first selection is never
        // intercepted.
        tabManager.select(0)
        // Returning true cancels the tab switch. The "me" tab sends a logged-out user to login;
        // for a logged-in user it records a tracking event and lets the switch go ahead.
        tabManager.setInterceptor(object : TabSelector.TabInterceptor {
            override fun onTabIntercept(index: Int): Boolean {
                //拦截未登录的我的点击事件
                if (index == getDefaultTab() && !CommonUtils.isLoggedIn()) {
                    LoginRouter.toLogin(this@MainActivity)
                    return true
                }

                if (index == getDefaultTab()) {
                    EventTracker.trackMine(this@MainActivity)
                }

                return false
            }
        })

        findViewById<NoScrollViewPager>(R.id.mainViewPager)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Covers page changes that bypass the tab interceptor. A logged-out move to page 1
            // opens login and sets the pager back to 0. That fires this listener again with
            // position 0, which then selects tab 0.
            override fun onPageSelected(position: Int) {
                //拦截未登录的我的点击事件
                if (position == getDefaultTab() && !CommonUtils.isLoggedIn()) {
                    LoginRouter.toLogin(this@MainActivity)
                    findViewById<NoScrollViewPager>(R.id.mainViewPager)?.currentItem = position - 1
                    return
                }
                tabManager.select(position)
            }
        })
    }

    companion object {
        private var pageIndex = 1
        /**
         * Index of the "me" tab, checked by both login guards in setupTabs.
         */
        private val defaultTab = 1
        fun getDefaultTab(): Int {
            return defaultTab
        }
    }

    /**
     * 退出登录回调
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onExitLoginEvent(model: EvsExitLoginModel) {
        // Opens the login screen without finishing this activity.
        LoginRouter.toLogin(this@MainActivity)
    }


    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onChangeTabEvent(event: ReadSystemMessageModel) {
        SystemMessageHelper.handleSystemMessage(this@MainActivity)
    }


    /**
     * Both paths request location permission: status type 0 and dismissal of the update dialog. If
     * UpdateManager throws here, the exception is only printed and this method requests nothing.
     */
    private fun checkUpdate() {
        Logger.info("===checkUpdate")
        try {
            val updateManager = UpdateManager(this)
            updateManager.checkVersion(false)
            updateManager.setCallback(object : UpdateManager.UpdateCallback {
                override fun onStatusChanged(type: Int) {
                    if (type == 0) {
                        Logger.info("===checkUpdate onShowUpdateDialog type $type")
                        requestLocationPermissions()
                    }
                }

                override fun onDismiss() {
                    Logger.info("===checkUpdate onHideUpdateDialog")
                    requestLocationPermissions()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any request still running is disposed first, so only one subscription is active. requestEach
     * emits one Permission per name asked for.
     */
    fun requestLocationPermissions() {
        if (locationDisposable?.isDisposed == false) {
            locationDisposable?.dispose()
        }
        if (isDestroyed) return
        locationDisposable = RxPermissions(this)
            .requestEach(
                 Manifest.permission.ACCESS_COARSE_LOCATION,
                 Manifest.permission.ACCESS_FINE_LOCATION,
                 Manifest.permission.LOCATION_HARDWARE,
                 Manifest.permission.READ_EXTERNAL_STORAGE,
                 Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(Consumer {
                handlePermissionResult(it)
            })
    }

    /**
     * Only the coarse-location result is acted on; results for the other four permissions are
     * ignored. The sticky GpsPermissionEvent (0 granted, 1 denied) reaches subscribers that
     * register later.
     */
    private fun handlePermissionResult(permission: Permission) {
        if (isFinishing || isDestroyed) return
        if (permission.name == Manifest.permission.ACCESS_COARSE_LOCATION) {
            //直接开始定位
            if (permission.granted) {
                de.greenrobot.event.EventBus.getDefault().postSticky(GpsPermissionEvent(0))
            } else {
                de.greenrobot.event.EventBus.getDefault().postSticky(GpsPermissionEvent(1))
            }
            if (permission.granted) {
                saveLocation()
            } else {
                // With location denied, a logged-in user's newCityId stands in for the located
                // city; a logged-out user goes straight to the guide check.
                Logger.info("===checkDiscount granted false login:${CommonUtils.isLoggedIn()}")
                if (CommonUtils.isLoggedIn()) {
                    doCheckDiscount(LocalData.getLoginUser().newCityId)
                } else {
                    showNewUserGuideIfNeeded()
                }
            }
        }
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ReLoactionEvent) {
        // Re-locates and stores the result without repeating the coupon check.
        saveLocation(false)
    }

    /**
     * Fixes pass the filter only with latitude and longitude above zero and with a non-empty city
     * and adCode; all other fixes are ignored and location keeps running.
     */
    fun saveLocation(isCheckDiscount: Boolean = true) {
        Logger.info("leon ===saveLocation doCheck:$isCheckDiscount")
        LocationHelper.getInstance().init(this, null)
        LocationHelper.getInstance().setLocationCallback(LocationHelper.LocationCallback { info ->
            if (info != null && info.latitude > 0 && info.longitude > 0 && !TextUtils.isEmpty(info.city)
                && !TextUtils.isEmpty(info.adCode)
            ) {
                applyLocation(info, isCheckDiscount)
            }
        })
    }

    /**
     * Location stops after the first accepted fix, then each address field is stored. The city id
     * is taken from the first four digits of adCode plus "00": "123456" gives 123400. An adCode of
     * four characters or fewer, or one that is not numeric, leaves cityId at 0.
     */
    private fun applyLocation(
        locationModel: LocationHelper.LocationInfo,
        isCheckDiscount: Boolean = true
    ) {
        LocationHelper.getInstance().stopLocation()
        LocationPrefs.setLatitude(locationModel.latitude)
        LocationPrefs.setLongitude(locationModel.longitude)
        LocationPrefs.setProvince(locationModel.province)
        LocationPrefs.setDistrict(locationModel.district)
        LocationPrefs.setStreet(locationModel.street)
        LocationPrefs.setAddress(locationModel.address)
        var cityId = 0
        if (!TextUtils.isEmpty(locationModel.adCode) && locationModel.adCode.length > 4) {
            try {
                val adCode4 = locationModel.adCode.substring(0, 4)
                cityId = Integer.parseInt(adCode4 + "00")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val cityQuery = CityQuery(BaseApplication.getInstance())
        val cityBean = cityQuery.findCityById(cityId)
        Logger.info("cityBean:$cityBean")
        // The located city is stored, and LocationCacheEvent posted, only when the local city
        // table has a matching row with a positive id and a name.
        if (cityBean != null && cityBean.id > 0 && !TextUtils.isEmpty(cityBean.name)) {
            LocationPrefs.setLocationCityId(cityBean.id)
            //存储定位城市名称和城市id
            LocationPrefs.setLocationCityName(cityBean.name)
            de.greenrobot.event.EventBus.getDefault().post(LocationCacheEvent())
        }
        if(isCheckDiscount){
            checkDiscount()
        }
    }

    /**
     * Before API 23 the permission is granted at install time, so the located city id is used.
     * Without the permission, a logged-in user's newCityId is used, and a logged-out user only
     * reaches the guide check.
     */
    fun checkDiscount() {
        Logger.info("===checkDiscount")
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            val cityId: Int = LocationPrefs.getLocationCityId()
            Logger.info("===checkDiscount granted true ${LocationPrefs.getLocationCityName()} cityid:$cityId")
            doCheckDiscount(cityId)
        } else {
            if (CommonUtils.isLoggedIn()) {
                val cityId: Int = LocalData.getLoginUser().newCityId
                Logger.info("===checkDiscount granted false ${LocationPrefs.getLocationCityName()} cityid:$cityId")
                doCheckDiscount(cityId)
            } else {
                showNewUserGuideIfNeeded()
            }
        }
    }

    /**
     * Set true when a query starts and again when showGiftDialog gets past its gates. It is reset
     * to false just before showGiftDialog, so after a successful query it reads true only if that
     * dialog call passed.
     */
    private var discountShown = false
    var isDiscountChecked = false
    /**
     * A negative city id skips the query and goes to the guide check; 0 is still queried. On an
     * error only the base handler runs, so discountShown stays true and the guide check is
     * skipped.
     */
    private fun doCheckDiscount(cityId: Int) {
        Logger.info("===doCheckDiscount  cityId:$cityId hasShowDiscountDialog:$discountShown")
        if (cityId < 0) {
            showNewUserGuideIfNeeded()
            return
        }
        discountShown = true


        val couponActivityModel = CouponActivityModel()
        couponActivityModel.cityId = cityId
        couponActivityModel.issueType = 3

        ApiServiceFactory.create(this).queryActivityCoupon(
            couponActivityModel,
            object : RestCallback<ActivityCouponDetailDto>() {
                override fun onSuccess(data: ActivityCouponDetailDto?) {
                    success(data)
                }

                fun success(data: ActivityCouponDetailDto?) {
                    //活动
                    Logger.info("leon success()$data")
                    // Only a non-null result with status 1 counts as an active activity; anything
                    // else goes to the guide check.
                    if (data != null && data.status == 1) {
                        discountShown = false
                        showGiftDialog(data)
                        if (!isDiscountShown) {
                            showNewUserGuideIfNeeded()
                        }
                        //没有活动
                    } else {
                        showNewUserGuideIfNeeded()
                    }
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                }
            })
    }

    val isDiscountShown: Boolean
        get() = discountShown

    /**
     * Frequency gate per activity id. An activity already received is skipped. A show count of 0
     * or 1 shows at once. A count of 2 shows only if more than 86,400,000 ms (24 h) have passed
     * since the last showing; for example, a gap of 10 h returns early. A count above 2 never
     * shows again.
     */
    private fun showGiftDialog(dto: ActivityCouponDetailDto?) {
        Logger.info("===leon showGiftDialog:$dto")
        if (dto == null) return
        val activityId = dto.id
        val hasReceived = ShowRecordStore.hasReceived(activityId)
        if (hasReceived) {
            Logger.info("===leon showGiftDialog: hasReceived return")
            return
        }
        val showCount = ShowRecordStore.getShowCount(activityId)
        if (showCount == 2) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastShowTime =
                currentTimeMillis - ShowRecordStore.getLastShowTime(activityId)
            val isMoreThan24H = lastShowTime > 24 * 60 * 60 * 1000
            if (!isMoreThan24H) {
                Logger.info("===leon showGiftDialog: 第三次 isMoreThan24H false return")
                return
            }
        } else if (showCount > 2) {
            Logger.info("===leon showGiftDialog: 超过三次不在弹窗 return")
            return
        }
        // The show is recorded before discountShown is set, so the count and time used by the gate
        // above reflect this showing.
        ShowRecordStore.recordShow(activityId)
        try {
            activityId.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        discountShown = true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("wz --  服务权限回调")
        // Request 105: on API 23 and above, without the permission nothing happens. Otherwise
        // location starts with a filter that does not check adCode, applyLocation runs with the
        // coupon check, and a granted GpsPermissionEvent is posted.
        if (requestCode == 105) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            //开始定位
            LocationHelper.getInstance().init(this, null)
            LocationHelper.getInstance().setLocationCallback(LocationHelper.LocationCallback { info ->
                if (info != null && info.latitude > 0 && info.longitude > 0 && !TextUtils.isEmpty(info.city)
                ) {
                    applyLocation(info)
                    de.greenrobot.event.EventBus.getDefault().postSticky(GpsPermissionEvent(0))
                }
            })
        } else if (null != data && null != data.getSerializableExtra("cityDto")) {
            val cityDto = data.getSerializableExtra("cityDto") as AllCityListDto
            Logger.d("wz --  选择城市后回调给fragment并且保存数据 + " + false)
            val notifyAllCitySelectEvent = NotifyAllCitySelectEvent()
            notifyAllCitySelectEvent.dto = cityDto
            LocalData.businessCityDto = cityDto
            Logger.d("wz --  选择后得城市数据+ " + LocalData.businessCityDto.id)
            de.greenrobot.event.EventBus.getDefault().postSticky(notifyAllCitySelectEvent)
        }
    }

    /**
     * Undoes each registration made in onShow and the permission request, so none of them calls
     * back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        de.greenrobot.event.EventBus.getDefault().unregister(this@MainActivity)
        presenter?.unregister()
        LocationHelper.getInstance().destroy()
        locationDisposable?.dispose()
    }

    override fun onBackPressed() {
        // Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms show the toast twice,
        // because each slow press resets the timestamp.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.showToast("再按一次退出应用")
        }
    }


    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onChangeTabEvent(event: ChangeHomeTabEvent) {
        // Always returns to the first tab, whatever the event holds.
        tabManager.select(0)
    }

    /**
     * 切换到指定tab
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun toMainTab(event: ToMainTabEvent) {
        tabManager.select(event.position)
    }

    /**
     * 系统GPS服务状态发生改变
     * **/
    override fun onLocationStateChanged(isLocation: Boolean) {
        if (isLocation) {
            Logger.d("手机GPS服务 打开")
        } else {
            Logger.d("手机GPS关闭 打开")
        }
        // Posts the granted value (0) for both GPS on and off; only the log line differs.
        de.greenrobot.event.EventBus.getDefault().postSticky(GpsPermissionEvent(0))
    }

    /**
     * Two independent requests. The app config is stored even when data is null, but the global
     * config is stored only when non-null, so a null reply keeps the previous value.
     */
    private fun loadAppConfig() {
        ApiServiceFactory.create(this).getAppConfig(
            BaseReq(),
            object : RestCallback<AppConfigDto>() {
                override fun onSuccess(data: AppConfigDto?) {
                    LocalData.setAppConfig(data)
                }

                override fun onError(code: String, errorMsg: String) {
                    super.onError(code, errorMsg)
                    LogUtils.log("leon", errorMsg)
                }
            })

        ApiServiceFactory.create(this).fetchGlobalConfig(
            ConfigGlobalModel(),
            object : RestCallback<AppGlobalConfigDto>() {
                override fun onSuccess(data: AppGlobalConfigDto?) {
                    val dto = data
                    dto?.let { LocalData.appGlobalConfigDto = dto }
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nulling the support-library fragment key drops the saved fragment state. After
        // recreation, the pager therefore uses only the fresh fragments built in setupTabs, not
        // restored copies.
        outState.putParcelable("android:support:fragments", null)
    }

    /**
     * The sticky event is removed so it is not delivered again on the next registration. The
     * overlay is placed with ivOne offset by event.width minus 25 dp and event.top minus 3 dp. A
     * tap hides the overlay but leaves it attached to Root.
     */
    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: LoveGuideEvent) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event)
        PrefsStore.getInstance().putBoolean("key_guide_home_city_love", true)
        val view = LayoutInflater.from(this@MainActivity)
            .inflate(R.layout.base_home_city_love_guide_layout, findViewById<FrameLayout>(R.id.Root), false)

        val one = view.findViewById<ImageView>(R.id.ivOne)
        val params = FrameLayout.LayoutParams(one.layoutParams)
        Logger.d("loveguideEvent: eventX: " + event.width + "  eventY: " + event.top)
        params.setMargins(
            event.width - DensityUtils.dp2px(
                this@MainActivity,
                25f
            ).toInt(), event.top - DensityUtils.dp2px(
                this@MainActivity,
                3f
            ).toInt(), 0, 0
        ) //设置当前控件布局的参数
        one.layoutParams = params
        findViewById<FrameLayout>(R.id.Root).addView(view)
        PrefsStore.getInstance().putBoolean("key_guide_home_city_love", true)

        view.onClick0 { view.visibility = View.GONE }
    }


    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: HomeCertServiceGuideEvent) {
        // Sticky delivery means an event posted before this activity registered is still stored
        // here, enabling showNewUserGuideIfNeeded.
        certServiceGuideEvent = event
    }

    @de.greenrobot.event.Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: ReceiveActivityCouponEvent) {
    }

    override fun onResume() {
        super.onResume()
    }

}
