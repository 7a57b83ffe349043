/*
 * Holds one response: the latest evaluation, news entries, recommended articles, chosen inquiries,
 * an evaluation count, a background image and banners, with a nested class for each entry shape.
 * The news and banner lists start empty and non-null, while the recommended and inquiry lists are
 * nullable and start null, so callers must check them. IndexMultiBean.setNewListData reads
 * firstpageNewList by reference.
 */
package com.velvivio.zcbproject.bean

import com.velvivio.lbpet.base.rest.entity.BaseReq

class IndexNewBean : BaseReq() {

    var latestEvaluation: LatestEvaluationBean? = null
    var firstpageNewList: MutableList<FirstpageNewListBean> = ArrayList()
    var recommendList: List<RecommendList>? = null
    var chosenInquiryList: List<ChosenInquiryListBean>? = null
    var evaluationTotalNum = 0
    var backgroundImageDetailDTO: BackgroundImageDeta? = null
    var indexBannerList:MutableList<IndexBanner> = ArrayList()

    class LatestEvaluationBean {

        var id = 0
        var title: String? = null
        var briefDesc: String? = null
        var coverUrlSmall: String? = null
    }


    class IndexBanner {

        var id = 0
        var imagepath:String= ""

    }

    class ChosenInquiryListBean {

        var id = 0
        var userId = 0
        /**
         * title, content, replyContent and userHeadId default to a single space, not an empty
         * string, so blank checks must trim.
         */
        var title = " "
        var content = " "
        var createTime:Long = 0
        var userNickname: String? = null
        var readCount = 0
        var likeCount = 0
        var replier = 0
        var replierNickname: String? = null
        var replyTime:Long = 0
        var replyContent = " "
        var likeStatus = 0
        var isChosen = 0
        /**
         * Star-projected, so entries come out untyped and need a cast before use.
         */
        var inquirySupplements: List<*>? = null
        var inquiryFiles: List<InquiryFile>? = null
        var userHeadId = " "

        /**
         * Each attached file carries a numeric type, a nullable URL and the inquiryId it belongs
         * to.
         */
        class InquiryFile {

            var type = 0
            var fileUrl: String? = null
            var inquiryId = 0
        }
    }

    class FirstpageNewListBean {

        var id = 0
        var title: String? = null
    }

    class RecommendList {

        var id = 0
        var title: String? = null
        var author: String? = null
        var createTime:Long = 0
        var publishTime:Long = 0
        var coverUrlSmall: String? = null
    }

    /**
     * Unlike the nested lists, this whole object is nullable through backgroundImageDetailDTO,
     * although its imageurl defaults to empty.
     */
    class BackgroundImageDeta{
        var imageurl:String = ""
    }

}
