/*
 * Helpers that open app pages through ARouter. Each one builds a route path, attaches any extras
 * and navigates from the given context, or hands off to OperationRouter where that class already
 * wraps the page. The nested objects group the entries by caller, and CertShareLauncher.openSearch
 * just delegates to the top-level openSearch.
 */
package com.velvivio.lbpet.base.navigation

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.router.OperationRouter

/**
 * Entries of the tab pages and lists that open other pages; routes without an OperationRouter
 * method are built here.
 */
object NavigationHub {

    // 消息中心
    fun openMessageCenter(context: Context?) {
        ARouter.getInstance().build("/operation/my_message").navigation(context)
    }

    // 搜索
    fun openSearch(context: Context?) {
        ARouter.getInstance().build("/operation/search").navigation(context)
    }

    object CertShareLauncher {

        // 饲养护理 / 狗狗训练 等分类文章
        fun openCategory(catId: Int, context: Context?) {
            // Extra keys such as catid are plain strings and must match exactly what the receiving
            // page reads.
            ARouter.getInstance().build("/operation/petbehavior").withInt("catid", catId).navigation(context)
        }

        // 能不能吃
        fun openCanEat(context: Context?) {
            ARouter.getInstance().build("/operation/foodrecomment").navigation(context)
        }

        // 养育指南
        fun openRaisingGuide(context: Context?) {
            ARouter.getInstance().build("/operation/breedmathod").navigation(context)
        }

        fun openDoctorList(context: Context?) {
            ARouter.getInstance().build("/operation/doctor_list").navigation(context)
        }

        fun openDoctorDetail(context: Context?, doctorId: Int) {
            OperationRouter.openDoctorInfo(context, doctorId)
        }

        fun openClassVideo(context: Context?, id: Int, doctorId: Int?) {
            OperationRouter.openDoctorVideoDetail(context, id, doctorId)
        }

        fun openSearch(context: Context?) {
            NavigationHub.openSearch(context)
        }

        // 动态壁纸详情
        fun openDetail(context: Context?, id: Int, tagId: Int) {
            // Both wallpaper routes pass id and tagId as int extras; only the path differs between
            // the dynamic detail and the sliding image detail.
            ARouter.getInstance().build("/operation/wallpaper_details")
                .withInt("id", id)
                .withInt("tagId", tagId)
                .navigation(context)
        }

        // 图片壁纸滑动详情
        fun openSlider(context: Context?, id: Int, tagId: Int) {
            ARouter.getInstance().build("/operation/wallpaper_image_details")
                .withInt("id", id)
                .withInt("tagId", tagId)
                .navigation(context)
        }

        // 求购详情
        fun launchDetail(context: Context?, id: Int) {
            OperationRouter.openTobuyDetail(context, id)
        }

        // 犬证H5
        fun openUrl(context: Context?, url: String) {
            // The url goes out unchanged in the url extra; CertApplyHelper.startCertApply calls
            // this with an empty string when it has no city address.
            ARouter.getInstance().build("/operation/cert_webview").withString("url", url).navigation(context)
        }

        // 训练视频
        fun launch(context: Context?, id: Long) {
            // The launch overloads are told apart by parameter types: a single Long id picks the
            // training-video list, while the form with a nullable Int contentType first opens a
            // content detail.
            ARouter.getInstance().build("/operation/train_video_list").withLong("id", id).navigation(context)
        }

        // 按内容类型打开帖子详情
        fun launch(context: Context?, contentType: Int?, id: Long?, ismy: Int? = 0, showMore: Int? = 0) {
            // ismy and showMore default to 0 when omitted; an explicit null is forwarded unchanged
            // to OperationRouter.
            OperationRouter.openContentLifeDetail(context, contentType, id, ismy, showMore)
        }

        // 分享犬证
        fun share(context: Context?, pet: PetDto?) {
            // withSerializable takes a Serializable, so PetDto must implement it; a null pet is
            // still put into the route.
            ARouter.getInstance().build("/operation/share_pet_cert").withSerializable("petdto", pet).navigation(context)
        }
    }

    object CertRouter {

        // A null id leaves the "id" extra out.
        fun gotoCouponDetail(activity: Activity?, id: Long?) {
            ARouter.getInstance().build("/operation/coupon_detail").withSerializable("id", id).navigation(activity)
        }

        fun gotoMerchantList(activity: Activity?, id: String?) {
            ARouter.getInstance().build("/operation/merchant_list").withString("id", id).navigation(activity)
        }

        // 医生课程视频
        fun launch(activity: Activity?, id: Int, doctorId: Int? = 0, keyword: String? = "") {
            // keyword defaults to an empty string and doctorId to 0, unlike
            // CertShareLauncher.openClassVideo, which has no default for doctorId and passes no
            // keyword.
            OperationRouter.openDoctorVideoDetail(activity, id, doctorId, keyword)
        }
    }
}
