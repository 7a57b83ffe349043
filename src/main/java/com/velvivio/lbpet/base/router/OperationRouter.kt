/*
 * Gathers jumps to many screens of the operation module behind one Kotlin object, so callers never
 * build ARouter paths or extra keys themselves. Each method builds a path string, attaches its
 * arguments as typed extras under fixed keys, and calls navigation. It calls navigation either
 * with a plain context, or with an activity and a request code when the caller expects a result
 * back. The object holds no state. The one shared rule is that each path and key here must equal
 * what the target page registers and reads. Three methods first check the login state and send the
 * user to the login page instead. Two methods dispatch on a content type number to one of several
 * detail pages.
 */
package com.velvivio.lbpet.base.router

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ypx.imagepicker.bean.ImageItem
import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean
import com.velvivio.lbpet.base.bean.GoodListBean
import com.velvivio.lbpet.base.bean.PetCardParamBean
import com.velvivio.lbpet.base.bean.ShareDogSportBean
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO
import com.velvivio.lbpet.base.dto.DiseaseQuestionComprehensiveDTO
import com.velvivio.lbpet.base.dto.HeadlinePagingDto
import com.velvivio.lbpet.base.dto.InformationDto
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.dto.UserAddressDto
import com.velvivio.lbpet.base.dto.WalkPetLogDto
import com.velvivio.lbpet.base.router.account.AccountRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.zcj_common_libs.utils.Logger
import java.io.Serializable

/**
 * Being a Kotlin object, Kotlin callers reach the methods as OperationRouter.openX(...) with no
 * instance to create.
 */
object OperationRouter {

    @JvmField
    val instance: OperationRouter = this

    // 打开系统消息
    fun openSystemMessage(context: Context?) {
        ARouter.getInstance().build("/operation/system_message").navigation(context)
    }

    fun openMyPersonInfo(context: Context?) {
        ARouter.getInstance().build("/operation/my_person_info").navigation(context)
    }

    /**
     * code defaults to an empty string, so the "code" extra is always present even when the caller
     * has none.
     */
    fun openModifyPassword(context: Context?, code: String = "") {
        ARouter.getInstance()
            .build("/operation/modify/password")
            .withString("code", code)
            .navigation(context)
    }

    fun openModifyPhone(context: Context?) {
        ARouter.getInstance()
            .build("/operation/modify/phone")
            .navigation(context)
    }

    fun openMySetting(context: Context?) {
        ARouter.getInstance().build("/operation/my_setting").navigation(context)
    }

    fun openAccountSafe(context: Context?) {
        ARouter.getInstance().build("/operation/my_account_safe").navigation(context)
    }

    /**
     * type comes before context here, unlike most methods in this object, and is sent as the
     * "type" int extra.
     */
    fun openCheckPhoneSms(type: Int, context: Context?) {
        ARouter.getInstance()
            .build("/operation/modify/checkphone")
            .withInt("type", type)
            .navigation(context)
    }

    fun openFeedBack(context: Context?) {
        ARouter.getInstance().build("/operation/my_feed_back").navigation(context)
    }

    // 跳转到修改昵称页面
    fun openModifyUsername(context: Context?, name: String) {
        // name is sent under the key "nickname", not "name".
        ARouter.getInstance()
            .build("/operation/my_modify_username")
            .withString("nickname", name)
            .navigation(context)
    }

    // 常春藤首页
    fun openIvyHome(context: Context?) {
        ARouter.getInstance().build("/operation/ivy_home").navigation(context)
    }

    // 常春藤举报
    fun openIvyReport(ctx: Context) {
        ARouter.getInstance().build("/operation/ivy_report").navigation(ctx)
    }

    /**
     * Marks the post as contentType 1 and sends videoItem under "images", the same key the crop
     * variant uses. No "key_crop_type" is sent on this path.
     */
    fun openContentLifeSubmit(
        context: Context?,
        videoItem: java.util.ArrayList<ImageItem>,
        serializable: Serializable?
    ) {
        ARouter.getInstance()
            .build("/operation/content_life_submit")
            .withInt("contentType", 1)
            .withParcelableArrayList("images", videoItem)
            .withSerializable("key_data", serializable)
            .navigation(context)
    }

    /**
     * Same route as openContentLifeSubmit. The two entries differ only by contentType (1 here, 2
     * there) and the added "key_crop_type". list may be null, and the extra is then null.
     */
    fun openContentLifeSubmitCrop(
        context: Context?,
        list: ArrayList<ImageItem>?,
        cropType: Int,
        serializable: Serializable?
    ) {
        ARouter.getInstance()
            .build("/operation/content_life_submit")
            .withInt("contentType", 2)
            .withParcelableArrayList("images", list)
            .withInt("key_crop_type", cropType)
            .withSerializable("key_data", serializable)
            .navigation(context)
    }

    //转让
    fun openContentTransfer(
        context: Context?,
        list: ArrayList<ImageItem>?,
        cropType: Int,
        serializable: Serializable?
    ) {
        // No contentType is sent; the route alone selects the transfer page. The images, crop type
        // and Serializable data use the same keys as the content-life submit methods.
        ARouter.getInstance()
            .build("/operation/content_transfer")
            .withParcelableArrayList("images", list)
            .withInt("key_crop_type", cropType)
            .withSerializable("key_data", serializable)
            .navigation(context)
    }

    //爱心宠物
    fun openContentPetLove(
        context: Context?,
        list: ArrayList<ImageItem>?,
        cropType: Int,
        serializable: Serializable?
    ) {
        // Same three extras as openContentTransfer; only the route differs.
        ARouter.getInstance().build("/operation/content_pet_love")
            .withParcelableArrayList("images", list)
            .withInt("key_crop_type", cropType)
            .withSerializable("key_data", serializable)
            .navigation(context)
    }

    //寻宠
    fun openContentFindPet(
        context: Context?,
        petNo: String?,
        list: ArrayList<ImageItem>?,
        cropType: Int,
        serializable: Serializable?
    ) {
        // petNo is null when no pet is preselected.
        ARouter.getInstance().build("/operation/content_find_pet")
            .withString("key_pet_no", petNo)
            .withParcelableArrayList("images", list)
            .withInt("key_crop_type", cropType)
            .withSerializable("key_data", serializable)
            .navigation(context)
    }

    //带标题的寻宠
    fun openFindPetTitled(
        activity: Activity?,
        requestCode: Int,
        title: String = ""
    ) {
        // This uses the upper-case route "CONTENT_FIND_PET", which is a different path from
        // "content_find_pet" used by openContentFindPet: the address search screen. The picked
        // address comes back as an AdressSearchSuccEvent, not as an activity result.
        ARouter.getInstance()
            .build("/operation/CONTENT_FIND_PET")
            .withString("title_name", title)
            .navigation(activity, requestCode)
    }

    // 关联商家列表
    fun openRelatedMerchantList(
        ctx: Activity,
        requestCode: Int
    ) {
        // ctx is an Activity and a request code is passed, so the started page's result returns to
        // ctx under requestCode.
        ARouter.getInstance()
            .build("/operation/related_merchant_list")
            .navigation(ctx,requestCode)
    }

    // 常春藤行动礼品赠送
    fun openIvyGift(context: Context, count: Int = 0) {
        // count defaults to 0 and is always sent as "key_count". openAddInquiry uses the same key
        // name for its own count.
        ARouter.getInstance()
            .build("/operation/ivy_gift")
            .withInt("key_count", count)
            .navigation(context)
    }

    // 常春藤配送方
    fun openIvyRecipientInfo(context: Context, id: Int, condition: Int, count: Int) {
        // id goes under the bare key "id" while the other two ints carry the "key_" prefix, so the
        // receiving page must read exactly these names.
        ARouter.getInstance()
            .build("/operation/ivy_recipient_info")
            .withInt("id", id)
            .withInt("key_condition", condition)
            .withInt("key_count", count)
            .navigation(context)
    }

    // 卡设置页面
    fun openFlashCardSetup(
        context: Context?,
        cardNo: String?,
        petNo: String?,
        cardVersion: Int?
    ) {
        // A null cardVersion sends 0.
        ARouter.getInstance().build("/operation/flash_card_setup")
            .withString("key_pet_no", petNo)
            .withString("pet_card", cardNo)
            .withInt("pet_card_version", cardVersion?:0)
            .navigation(context)
    }

    // 运动概况
    fun openFlashCardSport(
        context: Context?,
        cardNo: String?,
        petNo: String?,
        cardVersion: Int?
    ) {
        // As in openFlashCardSetup, a null cardVersion becomes 0.
        ARouter.getInstance().build("/operation/flash_card_sport")
            .withString("key_pet_no", petNo)
            .withString("pet_card", cardNo)
            .withInt("pet_card_version", cardVersion?:0)
            .navigation(context)
    }

    // 健康信息
    fun openHealthCardSport(
        context: Context?,
        cardNo: String?,
        petNo: String?,
        cardVersion: Int?
    ) {
        // As in openFlashCardSetup, a null cardVersion becomes 0.
        ARouter.getInstance().build("/operation/health_card_sport")
            .withString("key_pet_no", petNo)
            .withString("pet_card", cardNo)
            .withInt("pet_card_version", cardVersion?:0)
            .navigation(context)
    }

    /**
     * Opens the GPS page only for a logged-in user. Otherwise the user goes to login and petDto is
     * not passed on, so the caller has to trigger this again after login.
     */
    fun openPetGps(
        context: Context?,
        petDto: PetCardParamBean
    ) {
        // CommonUtils.isLoggedIn() is read once at call time; nothing here waits for a login to
        // finish.
        if (CommonUtils.isLoggedIn()) {
            // The bean goes out as a JSON string under "petinfoJson", not as a Serializable, so
            // the page has to parse it back with a matching model. By default Gson names JSON keys
            // after the fields, so renaming a field in PetCardParamBean changes the JSON.
            val s =
                Gson().toJson(petDto)
            // The path contains a doubled slash. ARouter looks routes up by this exact string, so
            // it must stay identical to the path the target registers.
            ARouter.getInstance()
                .build("/operation//app/pet/petgps")
                .withString("petinfoJson", s)
                .navigation(context)
        } else {
            AccountRouter.navigateLogin(context)
        }
    }

    // 运动管理
    fun openPetSportsManage(
        context: Context?,
        petNo: String?
    ) {
        // petNo may be null; the "key_pet_no" extra is then null.
        ARouter.getInstance().build("/operation/pet_sports_manage")
            .withString("key_pet_no", petNo)
            .navigation(context)
    }

    // 轨迹
    fun openWalkDog(
        context: Context?,
        bean: PetCardParamBean?
    ) {
        // Same login gate as openPetGps, but here the bean goes as a Serializable under "petdto"
        // and may itself be null.
        if (CommonUtils.isLoggedIn()) {
            ARouter.getInstance().build("/operation/walk_dog")
                .withSerializable("petdto", bean)
                .navigation(context)
        } else {
            AccountRouter.navigateLogin(context)
        }
    }

    // 遛狗数据
    fun openSportPetData(
        context: Context?,
        petdto: PetCardParamBean
    ) {
        // Same login gate again; here petdto is non-null by its type.
        if (CommonUtils.isLoggedIn()) {
            ARouter.getInstance()
                .build("/operation/sport_pet_data")
                .withSerializable("petdto", petdto)
                .navigation(context)
        } else {
            AccountRouter.navigateLogin(context)
        }
    }

    fun openShareWalkDog(
        activity: Activity?,
        requestCode: Int,
        dto: WalkPetLogDto
    ) {
        // Opened for a result, which returns to activity under requestCode. The whole log object
        // is sent as a Serializable under "walkPetLog".
        ARouter.getInstance()
            .build("/operation/share_walk_dog")
            .withSerializable("walkPetLog", dto)
            .navigation(activity, requestCode)
    }

    // 选择宠物
    fun openPetSelect(ctx: Activity, showFlag: Boolean = true) {
        // The request code is fixed at 1002, so the caller's result handler must check for 1002.
        // "pet_atu" is always 1; only showFlag varies between calls.
        ARouter.getInstance()
            .build("/operation/pet/select")
            .withInt("pet_atu", 1)
            .withBoolean("pet_show_flag", showFlag)
            .navigation(ctx, 1002)
    }

    // 选择猫种类
    fun openSelectCatBreed(
        ctx: Activity
    ) {
        // Fixed request code 1003 and no extras, so a caller tells this result apart only by that
        // code.
        ARouter.getInstance()
            .build("/operation/pet/select_cat_breed")
            .navigation(ctx, 1003)
    }

    // 选择狗种类
    fun openSelectDogBreed(
        ctx: Activity,
        type: Int = 0,
        requestCode: Int = 1004
    ) {
        // Unlike the cat picker, the request code is a parameter that defaults to 1004, so one
        // screen can open this picker under different codes. type defaults to 0.
        ARouter.getInstance()
            .build("/operation/pet/select_dog_breed")
            .withInt("type", type)
            .navigation(ctx, requestCode)
    }

    // 疾病文章详情页
    fun openArticleDetail(
        id: Int,
        context: Context?,
        webUrl: String = "",
        pushId: Long = 0
    ) {
        // id comes before context in this signature. With the defaults, an empty webUrl and a
        // pushId of 0 are still put, so both extras are always present.
        ARouter.getInstance()
            .build("/operation//app/pet/pet/articleDetail")
            .withInt("id", id)
            .withString("webUrl", webUrl)
            .withLong("pushId", pushId)
            .navigation(context)
    }


    /**
     * Parameters run title, id, then context, unlike most methods here that take context first.
     */
    fun openFoodType(title: String, id: Int, context: Context?) {
        ARouter.getInstance()
            .build("/operation//app/pet/foodtype")
            .withString("title", title)
            .withInt("id", id)
            .navigation(context)
    }

    fun openFoodDetail(
        id: Int,
        context: Context?,
        pushId: Long = 0
    ) {
        // pushId defaults to 0 and is always sent alongside id.
        ARouter.getInstance().build("/operation//app/pet/foodDetail").withInt("id", id).withLong("pushId", pushId).navigation(context)
    }


    //搜索页
    fun openFoodSearch(
        context: Context?
    ) {
        ARouter.getInstance().build("/operation//app/pet/foodsearch").navigation(context)
    }


    fun openBreedDetail(list: java.util.ArrayList<BreedMathCategoryListBean>, context: Context?) {
        // The whole list goes as one Serializable extra. Writing a java.util.ArrayList this way
        // also serializes each element, so every element must be serializable as well.
        ARouter.getInstance()
            .build("/operation//app/pet/breeddetail")
            .withSerializable("list", list)
            .navigation(context)
    }


    // 商家详情
    fun openMerchantDetail(id: Long, context: Context?) {
        // The Long id is sent under "businessId", the same key openMerchantComment uses.
        ARouter.getInstance().build("/operation/merchant_detail")
            .withLong("businessId", id)
            .navigation(context)
    }


    // 美容服务
    fun openBeautyService(doctorId: Long, context: Context?) {
        // doctorId here is a Long. openDoctorInfo sends an Int under the same key name, but on a
        // different route.
        ARouter.getInstance()
            .build("/operation/beauty_service")
            .withLong("doctorId", doctorId)
            .navigation(context)
    }


    //商家课程-->视频课程
    fun openMerchantCurriculumVideo(context: Context?, id: Long, pushId: Long = 0) {
        // The route mixes upper and lower case. Lookup is by exact string, so the case must match
        // the registered path.
        ARouter.getInstance().build("/operation/merchant_CURRICULUM_VIDEO").withLong("id", id).withLong("pushId", pushId).navigation(context)
    }

    /**
     * 问诊-找找看-找大夫
     */
    fun openDoctorDetail(doctorId: Long, context: Context?) {
        // Long doctorId on this route, distinct from openDoctorInfo, which sends an Int on
        // "/operation//doctorInfo".
        ARouter.getInstance().build("/operation/doctor_detail")
            .withLong("doctorId", doctorId)
            .navigation(context)
    }

    fun openMerchantComment(businessId: Long, context: Context?) {
        ARouter.getInstance().build("/operation/merchant_comment")
            .withLong("businessId", businessId)
            .navigation(context)
    }


    /**
     * @param optType 操作类型
     * @param petId   宠物ID
     */
    fun openAddPet(
        ctx: Context,
        optType: Int,
        petId: String? = null
    ) {
        // petId defaults to null, and the null is still put, so the page reads null for "petId"
        // when none is given.
        ARouter.getInstance()
            .build("/operation//app/pet/add_pet")
            .withInt("optType", optType)
            .withString("petId", petId)
            .navigation(ctx)
    }


    /**
     * @param showDelete   是否显示删除按钮
     * @param isGuardian 是否是家庭成员
     * @param dto          宠物信息传参
     */
    fun openPetInfo(
        ctx: Context,
        petNo: String,
        showDelete: Boolean = false,
        isGuardian: Boolean = false,
        dto: InformationDto? = null
    ) {
        // The pet is sent under "petNo", while several other pet methods use "key_pet_no". The
        // guardian flag uses the lower-case key "isguardian", which differs from the camel-case
        // "isGuardian" in openPetLocationEleFence.
        ARouter.getInstance()
            .build("/operation//app/pet/petinfo")
            .withString("petNo", petNo)
            .withBoolean("showDelete", showDelete)
            .withBoolean("isguardian", isGuardian)
            .withSerializable("petdto", dto)
            .navigation(ctx)
    }


    fun openTrimVideo(
        activity: Activity,
        imageItem: ImageItem,
        serializable: Serializable?
    ) {
        // Fixed request code 1000. The ImageItem goes whole as a Serializable under "video_path",
        // not as a path string.
        ARouter.getInstance()
            .build("/operation/trim_video")
            .withSerializable("video_path", imageItem)
            .withSerializable("key_data", serializable)
            .navigation(activity, 1000)
    }

    fun openTopicPostList(
        context: Context?,
        id: Long,
        topicName: String,
        cityId: Int
    ) {
        // topicName is sent under "topic" and cityId under "city_id".
        ARouter.getInstance().build("/operation/topic_post_list")
            .withLong("id", id)
            .withString("topic", topicName)
            .withInt("city_id", cityId)
            .navigation(context)
    }

    /**
     * isMy and showMore default to 0, and an explicitly passed null also becomes 0 through the
     * elvis in each branch. Example: openContentLifeDetail(ctx, 1, null, null, null) opens the
     * video page with id 0, ismy 0 and key_showMore 0.
     */
    fun openContentLifeDetail(
        context: Context?,
        contentType: Int?,
        id: Long?,
        isMy: Int? = 0,
        showMore: Int? = 0
    ) {
        // Only types 1, 2, 3 and 15 open a page. Any other value, including null, does nothing.
        // Only the video branch (1) reads showMore.
        when (contentType) {
            // A null id becomes 0L, so the page always gets an "id" value rather than a missing
            // key.
            2 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_image_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .navigation(context)
            }
            1 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_video_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .withInt("key_showMore", showMore?:0)
                    .navigation(context)
            }
            // Type 3 is the H5 post page, with the same two extras as the image page.
            3 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_h5_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .navigation(context)
            }
            // Type 15 opens the topic detail page. openContentLifeDetailWithPush has no 15 branch,
            // so the same type opens nothing through that method.
            15 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_topic_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .navigation(context)
            }
        }
    }

    /**
     * Covers more types than openContentLifeDetail (4 to 8, 10 and 11) but lacks 15. Types 4 to 7
     * delegate to the per-type detail methods below, passing the same id, isMy and pushId.
     */
    fun openContentLifeDetailWithPush(
        context: Context?,
        contentType: Int?,
        id: Long?,
        isMy: Int? = 0,
        showMore: Int? = 0,
        pushId: Long = 0
    ) {
        // Dispatches on the content type. Each branch passes pushId except 10, which always sends
        // 0, and 11, which takes none. A null or unlisted type opens nothing and logs
        // nothing.
        when (contentType) {
            // Same extras as the image branch of openContentLifeDetail, plus pushId.
            2 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_image_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .withLong("pushId", pushId)
                    .navigation(context)
            }
            //视频
            1 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_video_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .withInt("key_showMore", showMore?:0)
                    .withLong("pushId", pushId)
                    .navigation(context)
            }
            //H5帖子
            3 -> {
                ARouter.getInstance()
                    .build("/operation/content_life_h5_detail")
                    .withLong("id", id?:0)
                    .withInt("ismy", isMy?:0)
                    .withLong("pushId", pushId)
                    .navigation(context)
            }
            //转让
            4 -> {
                // Delegates, so the transfer route and its null handling live in
                // openTransferDetail.
                openTransferDetail(context, id, isMy, pushId)
            }
            //领养
            5 -> {
                openAdoptDetail(context, id, isMy, pushId)
            }
            //爱心宠物
            6 -> {
                openPetLoveDetail(context, id, isMy, pushId)
            }
            //寻宠
            7 -> {
                openFindPetDetail(context, id, isMy, pushId)
            }
            //宠物课程
            8 -> {
                // Type 8 only writes a debug log; no page opens.
                Logger.d("课程不能跳转")
            }
            //疾病文章
            10 -> {
                // id is narrowed from Long to Int with toInt(), which keeps only the low 32 bits.
                // For example, 4294967297 becomes 1.
                openArticleDetail(id?.toInt()?:0, context, "", 0)
            }
            // id is narrowed with toInt() as in type 10 and sent as the video id.
            11 -> {
                // showMore arrives as "key_showMore". The doctor id stays at its default of 0, and
                // isMy is not forwarded.
                openDoctorVideoDetail(context, id?.toInt() ?: 0, showMore = showMore)
            }
        }
    }

    /**
     * This never passes showMore, so a video detail opened here always gets "key_showMore" = 0.
     */
    fun openContentLifeDetailSimple(
        context: Context?,
        contentType: Int?,
        id: Long?,
        isMy: Int?
    ) {
        // Forwards the arguments positionally. A null isMy is passed through, and
        // openContentLifeDetail turns it into 0.
        openContentLifeDetail(context, contentType, id, isMy)
    }

    /**
     * This method and the three that follow each send id, ismy and pushId, with a null id or isMy
     * mapped to 0. Only the route differs between them.
     */
    fun openFindPetDetail(
        context: Context?,
        id: Long?,
        isMy: Int? = 0,
        pushId: Long = 0
    ) {
        ARouter.getInstance()
            .build("/operation/content_find_pet_detail")
            .withLong("id", id?:0)
            .withInt("ismy", isMy?:0)
            .withLong("pushId", pushId)
            .navigation(context)
    }

    fun openAdoptDetail(
        context: Context?,
        id: Long?,
        isMy: Int? = 0,
        pushId: Long = 0
    ) {
        ARouter.getInstance()
            .build("/operation/content_adopt_detail")
            .withLong("id", id?:0)
            .withInt("ismy", isMy?:0)
            .withLong("pushId", pushId)
            .navigation(context)
    }

    fun openTransferDetail(
        context: Context?,
        id: Long?,
        isMy: Int? = 0,
        pushId: Long = 0
    ) {
        ARouter.getInstance()
            .build("/operation/content_transfer_detail")
            .withLong("id", id?:0)
            .withInt("ismy", isMy?:0)
            .withLong("pushId", pushId)
            .navigation(context)
    }

    /**
     * The function name sits on the line after fun; Kotlin still reads it as one declaration.
     */
    fun
            openPetLoveDetail(
        context: Context?,
        id: Long?,
        isMy: Int? = 0,
        pushId: Long = 0
    ) {
        ARouter.getInstance()
            .build("/operation/content_pet_love_detail")
            .withLong("id", id?:0)
            .withInt("ismy", isMy?:0)
            .withLong("pushId", pushId)
            .navigation(context)
    }

    // 优惠活动
    fun openDiscountDetail(ctx: Context, id: Long?) {

        // A null id becomes 0.
        ARouter.getInstance()
            .build("/operation/discountDetail")
            .withLong("id", id?:0)
            .navigation(ctx)
    }

    // 头条
    fun openHeadlineDetail(
        context: Context?,
        tit: String,
        headlineId: Int?,
        bean: HeadlinePagingDto.ContentBean?,
        isPolicy: Boolean?
    ) {
        // headlineId null becomes 0 and isPolicy null becomes false. bean may be null, and its
        // extra is then null.
        ARouter.getInstance()
            .build("/operation//HeadlineDetail")
            .withString("title_name", tit)
            .withInt("headline_id", headlineId?:0)
            .withSerializable("headline_dao", bean)
            .withBoolean("is_policy", isPolicy?:false)
            .navigation(context)
    }

    fun openAddInquiry(context: Context?, count: Int = 0) {
        // count defaults to 0 and goes under "key_count".
        ARouter.getInstance().build("/operation//addInquiry").withInt("key_count", count).navigation(context)
    }


    // 我的问诊
    fun openMyInquiry(context: Context?) {
        ARouter.getInstance().build("/operation//myInquiry").navigation(context)
    }

    // 问诊历史
    fun openInquiryHistory(context: Context?) {
        ARouter.getInstance().build("/operation//inquiryHistory").navigation(context)
    }

    // 问诊详情
    fun openInquiryDetail(activity: Activity?, inquiryId: Int?, requestCode: Int = 0) {
        // A null inquiryId becomes 0. requestCode defaults to 0, so leave the default only if the
        // caller does not need to match a specific code.
        ARouter.getInstance().build("/operation//inquiryDetail").withInt("id", inquiryId?:0).navigation(activity, requestCode)
    }

    fun openDoctorInfo(context: Context?, doctorId: Int) {
        // Int doctorId under "doctorId"; openDoctorDetail is the Long variant on another route.
        ARouter.getInstance().build("/operation//doctorInfo").withInt("doctorId", doctorId).navigation(context)
    }

    // 问诊评价
    fun openInquiryEvaluate(activity: Activity?, inquiryId: Int, requestCode: Int = 0) {
        // inquiryId is non-null here, unlike in openInquiryDetail. requestCode defaults to 0, so
        // the result comes back under 0 unless the caller passes a code.
        ARouter.getInstance().build("/operation//inquiryEvaluate").withInt("id", inquiryId).navigation(activity, requestCode)
    }

    /**
     * 问诊-找找看-大夫视频
     */
    fun openDoctorVideoDetail(context: Context?, videoId: Int = 0, doctorId: Int? = 0, keyword: String? = "", showMore: Int? = 1) {
        // Parameter order differs from extra order. A null showMore sends "key_showMore" = 0, even
        // though its default is 1.
        ARouter.getInstance().build("/operation/content_doctor_video_detail").withInt("doctorId", doctorId?:0).withInt("id", videoId).withInt("key_showMore", showMore?:0).withString("searchLabel", keyword).navigation(context)
    }

    /**
     * 问诊主页
     */
    fun openDiagnosisMain(context: Context?) {
        ARouter.getInstance().build("/operation/diagnosisMain").navigation(context)
    }

    fun openDiagnosisSelf(
        context: Context?,
        dto: DiseaseCategoryDTO?
    ) {
        // dto may be null; it is sent under "key_category".
        ARouter.getInstance().build("/operation/diagnosisSelf").withSerializable("key_category", dto).navigation(context)
    }


    fun openDiagnosisSelfResult(
        context: Context?,
        dto: DiseaseQuestionComprehensiveDTO?
    ) {
        // The DTO goes whole as a Serializable under "key_data".
        ARouter.getInstance().build("/operation/diagnosisSelfResult").withSerializable("key_data", dto).navigation(context)
    }

    /**
     * 疾病详情页
     */
    fun openDiseaseDetail(context: Context?, diseaseId: Int? = 0, pushId: Long = 0) {
        // Only diseaseId is sent. A null diseaseId becomes 0, and pushId does not reach the page.
        ARouter.getInstance()
            .build("/operation/disease_detail")
            .withInt("id", diseaseId?:0)
            .navigation(context)
    }

    fun openPaying(
        context: Context?,
        productId: Int?,
        orderNo: String?,
        action: Int = 0,
        insuranceProductId: Int? = null
    ) {
        // The product and order keys come from RegionUrls constants, so the paying page must read
        // those same constants. A null productId or insuranceProductId both become 0, so the page
        // cannot tell a missing value from 0. Example: openPaying(ctx, null, "A1") sends product
        // 0, insurance 0, action 0 and the order string "A1".
        ARouter.getInstance()
            .build("/operation/paying")
            .withInt(RegionUrls.productIdKey, productId?:0)
            .withInt("insuranceProductId", insuranceProductId?:0)
            .withInt("action", action)
            .withString(RegionUrls.orderNoKey, orderNo)
            .navigation(context)
    }


    fun openTobuyMain(context: Context?) {
        ARouter.getInstance().build("/operation/tobuy_main").navigation(context)
    }

    fun openTobuyDetail(context: Context?, id: Int) {
        // id is a non-null Int and is sent as given.
        ARouter.getInstance()
            .build("/operation/tobuy_detail")
            .withInt("id", id)
            .navigation(context)
    }

    /**
     * 宠物定位
     */
    fun openMyPetLocation(
        context: Context?,
        petNo: String,
        cardNo: String,
        petName: String,
        device: String,
        headId: String?,
        cardVersion: Int?,
        guardian: Boolean = false
    ) {
        // A null headId becomes an empty string and a null cardVersion becomes 0. guardian
        // defaults to false; petName and device are non-null by type.
        ARouter.getInstance()
            .build("/operation//app/pet/myPetLocation")
            .withString("petNo", petNo)
            .withString("cardNo", cardNo)
            .withString("device", device)
            .withString("petName", petName)
            .withString("headId", headId?:"")
            .withInt("cardVersion", cardVersion?:0)
            .withBoolean("guardian", guardian)
            .navigation(context)
    }

    /**
     * 宠物定位地图轨迹
     */
    fun openMyPetLocationPath(
        context: Context?,
        petDto: PetCardParamBean
    ) {
        // Same JSON encoding under "petinfoJson" as openPetGps, but with no login check, so the
        // page opens whatever the login state.
        val s =
            Gson().toJson(petDto)
        ARouter.getInstance()
            .build("/operation//app/pet/myPetLocationPath")
            .withString("petinfoJson", s)
            .navigation(context)
    }

    /**
     * 电子围栏
     */
    fun openPetLocationEleFence(
        context: Context?,
        petNo: String,
        cardNo: String,
        isGuardian: Boolean = false
    ) {
        // The flag goes under the camel-case key "isGuardian", unlike the "isguardian" key in
        // openPetInfo.
        ARouter.getInstance()
            .build("/operation//app/pet/myPetLocationEleFence")
            .withString("petNo", petNo)
            .withString("cardNo", cardNo)
            .withBoolean("isGuardian", isGuardian)
            .navigation(context)
    }

    /**
     * 电子围栏增删改
     */
    fun openEleFenceCurd(
        context: Context?,
        type: Int,
        petNo: String,
        cardNo: String,
        infoJson: String?
    ) {
        // A null infoJson leaves that extra null.
        ARouter.getInstance()
            .build("/operation//app/pet/myPetLocationEleFenceCurd")
            .withString("petNo", petNo)
            .withInt("type", type)
            .withString("cardNo", cardNo)
            .withString("infoJson", infoJson)
            .navigation(context)
    }

    /**
     * 电子围栏增删改地图
     */
    fun openPetLocationSearch(
        context: Context?
    ) {
        ARouter.getInstance().build("/operation//app/pet/myPetLocationSearch").navigation(context)
    }

    /**
     * 电子围栏增删改list
     */
    fun openEleFenceCurdList(
        context: Context?,
        petNo: String,
        cardNo: String
    ) {
        // Both ids are required strings, sent under "petNo" and "cardNo".
        ARouter.getInstance()
            .build("/operation//app/pet/myPetLocationEleFenceCurdList")
            .withString("petNo", petNo)
            .withString("cardNo", cardNo)
            .navigation(context)
    }

    /**
     * 商城确认订单页
     */
    fun openConfirmOrder(
        context: Context?,
        bean: GoodListBean?
    ) {
        // bean may be null; it is sent under "key_data".
        ARouter.getInstance()
            .build("/operation/confirm_order")
            .withSerializable("key_data", bean)
            .navigation(context)
    }

    /**
     * 我的订单-收货地址
     */
    fun openMyOrderAddress(activity: Activity?, requestCode: Int) {
        // The chosen address returns to activity with requestCode.
        ARouter.getInstance().build("/operation/my_order_address").navigation(activity, requestCode)
    }

    /**
     * 我的订单-新增收货地址
     */
    fun openAddOrderAddress(activity: Activity?, requestCode: Int) {
        // activity must match requestCode to receive the new address.
        ARouter.getInstance().build("/operation/add_order_address").navigation(activity, requestCode)
    }

    /**
     * 我的订单-编辑收货地址
     */
    fun openEditOrderAddress(
        activity: Activity?,
        dto: UserAddressDto?,
        requestCode: Int
    ) {
        // The address being edited is sent as "key_data".
        ARouter.getInstance()
            .build("/operation/edit_order_address")
            .withSerializable("key_data", dto)
            .navigation(activity, requestCode)
    }


    fun openLightHeatmap(
        context: Context?
    ) {
        ARouter.getInstance()
            .build("/operation//app/pet/lightheatmap")
            .navigation(context)
    }

    fun openSharePetCertSelectImage(
        activity: Activity?,
        dto: PetDto?,
        imagePath: String?,
        requestCode: Int
    ) {
        // Here "key_data" holds a String path, while most other methods put a Serializable under
        // that key. Each target must read the type its own sender writes.
        ARouter.getInstance()
            .build("/operation/share_pet_cert_select_image")
            .withSerializable("petdto", dto)
            .withString("key_data", imagePath)
            .navigation(activity, requestCode)
    }
    
    fun openShareDogSport(
        activity: Activity?,
        bean: ShareDogSportBean?,
        requestCode: Int
    ) {
        // The ShareDogSportBean goes under "petdto", the key other methods use for pet DTOs.
        ARouter.getInstance()
            .build("/operation/share_dog_sport")
            .withSerializable("petdto", bean)
            .navigation(activity, requestCode)
    }

    fun openShareDogSportImage(
        activity: Activity?,
        bean: ShareDogSportBean?,
        imagePath: String?,
        requestCode: Int
    ) {
        // Same as openShareDogSport, plus the image path as a String under "key_data".
        ARouter.getInstance()
            .build("/operation/share_dog_sport_image")
            .withSerializable("petdto", bean)
            .withString("key_data", imagePath)
            .navigation(activity, requestCode)
    }

    fun openMyCustomerProblemPlay(
        activity: Activity?,
        problemId: Int
    ) {
        // No request code is passed, so no result returns to activity.
        ARouter.getInstance()
            .build("/operation/MyCustomerProblemPlay")
            .withInt("id", problemId)
            .navigation(activity)
    }

    fun openCardMoreAccount(
        activity: Activity?,
        petCardNo: String,
        petNo: String
    ) {
        // The card number goes under "pet_card" and the pet under "petNo".
        ARouter.getInstance()
            .build("/operation/card_more_account")
            .withString("pet_card", petCardNo)
            .withString("petNo", petNo)
            .navigation(activity)
    }


    fun openPetTrackNavigation(
        activity: Activity?,
        time: String,
        petHeadId: String,
        latitude: Double,
        longitude: Double,
        address: String
    ) {
        // Keys differ from the parameter names: petHeadId goes as "petHeadUrl" and address as
        // "address_Detail". latitude and longitude are sent as Doubles.
        ARouter.getInstance()
            .build("/operation/pet_track_navigation")
            .withString("time", time)
            .withString("petHeadUrl", petHeadId)
            .withDouble("latitude", latitude)
            .withDouble("longitude", longitude)
            .withString("address_Detail", address)
            .navigation(activity)
    }

    fun openMonitorCardPetList(activity: Activity?, petNo: String) {
        // petNo is sent under "key_pet_no".
        ARouter.getInstance().build("/operation/monitor_card_pet_list")
            .withString("key_pet_no", petNo)
            .navigation(activity)
    }
    
    fun openCardBasicBleFen(context: Context?, cardNo: String, nickname: String) {
        // cardNo and nickname are both non-null strings, each under its own name.
        ARouter.getInstance()
            .build("/operation/card_basic_ble_fen")
            .withString("cardNo", cardNo)
            .withString("nickname", nickname)
            .navigation(context)
    }


    fun openMyInsureList(context: Context?) {
        ARouter.getInstance()
            .build("/operation/MyInsureListActivity")
            .navigation(context)
    }

    fun openNoseprintCaptureHome(
        context: Context?,
        pet: InformationDto,
        taskId: String?,
        cbScheme: String?,
        appCode: String
    ) {
        // The capture and recognize methods send the same four extras and differ only by route.
        // taskId and cbScheme may be null; appCode may not.
        ARouter.getInstance()
            .build("/operation/noseprint_capture_home")
            .withSerializable("petdto", pet)
            .withString("taskid", taskId)
            .withString("cbscheme", cbScheme)
            .withString("appcode", appCode)
            .navigation(context)
    }

    fun openNoseprintRecognizeHome(
        context: Context?,
        pet: InformationDto,
        taskId: String?,
        cbScheme: String?,
        appCode: String
    ) {
        ARouter.getInstance()
            .build("/operation/noseprint_recognize_home")
            .withString("taskid", taskId)
            .withSerializable("petdto", pet)
            .withString("cbscheme", cbScheme)
            .withString("appcode", appCode)
            .navigation(context)
    }

    fun openNoseprintPetSelect(
        context: Context?,
        cityId: Int
    ) {
        // cityId goes under "city_id", the key openTopicPostList also uses.
        ARouter.getInstance()
            .build("/operation/noseprint_pet_select")
            .withInt("city_id", cityId)
            .navigation(context)
    }

    fun openNoseprintPhotos(
        context: Context?,
        petNo: String
    ) {
        // petNo is non-null here, unlike in openPetBindChip.
        ARouter.getInstance()
            .build("/operation/noseprint_photos")
            .withString("key_pet_no", petNo)
            .navigation(context)
    }

    fun openPetCardPlus(context: Context?) {
        ARouter.getInstance()
            .build("/operation/pet_card_plus")
            .navigation(context)
    }

    fun openPetBindChip(
        context: Context?,
        petNo: String?
    ) {
        // petNo may be null; the extra is then null.
        ARouter.getInstance()
            .build("/operation/pet_bind_chip")
            .withString("key_pet_no", petNo)
            .navigation(context)
    }

    fun openRightDetailWebview(
        context: Context?,
        url: String, dto: PetDto?, rightCode: String
    ) {
        // "isShare" is always false here, and rightCode goes under the key "type".
        ARouter.getInstance()
            .build("/operation/right_detail_webview")
            .withString("url", url)
            .withBoolean("isShare", false)
            .withString("type", rightCode)
            .withSerializable("petdto", dto)
            .navigation(context)
    }

    // 芯片绑定成功页面
    fun openPetBindChipSuccess(context: Context?) {
        ARouter.getInstance()
            .build("/operation/pet_bind_chip_success")
            .navigation(context)
    }

}
