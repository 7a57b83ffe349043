/*
 * Holds one merchant's detail record as a tree of mutable beans with default values. The top-level
 * class carries the shop's own fields plus lists of labels, doctor cases, doctors, media files and
 * coupons, and each list is typed by a nested bean class. Doctors hold their own case list, and
 * each coupon holds a detail object, so the data goes two levels below the root. Every property
 * has a default, so each class can be built with its no-argument constructor and filled field by
 * field. The only logic is in a few string getters that pass the stored value through
 * StringUtils.nullToEmpty on every read.
 */
package com.velvivio.lbpet.base.dto

import com.velvivio.lbpet.base.utils.StringUtils

import java.util.ArrayList

class MerChanDetailDto {

    var id: String = ""
    var name: String = ""
    var shortName: String = ""
    /**
     * The getter applies StringUtils.nullToEmpty each time tel is read, while the backing field
     * keeps whatever was assigned. The same pattern covers address, picAddress and businessHours,
     * but not name, shortName, businessCircleName or picCover.
     */
    var tel: String = ""
        get() = StringUtils.nullToEmpty(field)
    /**
     * The region ids default to 0 and are plain Ints, with no range check here.
     */
    var districtId = 0
    var provinceId = 0
    var cityId = 0
    var streetId = 0
    var communityId = 0
    var address //详细地址
            : String = ""
        get() = StringUtils.nullToEmpty(field)
    /**
     * Coordinates default to 0.0, so nothing here tells an unset position apart from a real one at
     * 0.0.
     */
    var longitude = 0.0
    var latitude = 0.0
    var businessCircleName //商圈名称
            : String = ""
    var picAddress //店铺背景照片
            : String = ""
        get() = StringUtils.nullToEmpty(field)
    var picCover //店铺SQ照片
            : String = ""
    var type = 0
    var authBeauticianNum // 美容师认证数量
            = 0
    var authTrainerNum = 0 // 训导师认证数量
    var authDoctorNum // 兽医认证数量
            = 0
    var businessHours //营业时间
            : String = ""
        get() = StringUtils.nullToEmpty(field)
    var status // 状态
            = 0
    var sort = 0
    var note // 备注
            : String = ""
    var recommend // 是否推荐
            = 0
    var certNo // 营业执照号
            : String = ""
    var cityName // 所属城市
            : String = ""
    var updateTime //更新时间
            : String = ""

    /**
     * Each list default is a fresh ArrayList for each instance, so no two DTOs share a list. The
     * declared type is the read-only List, so code holding this type replaces a list rather than
     * adding to it.
     */
    var labelDTOS: List<LabelDTOSBean> = ArrayList()
    var merchantDoctorCaseDTOList: List<MerchantDoctorCaseDTOListBean> = ArrayList()
    var merchantDoctorDTOList: List<MerchantDoctorDTOListBean> = ArrayList()
    var merchantFileDTOList: List<MerchantFileDTOListBean> = ArrayList()
    var couponDTOS: List<CouponDTOSBean> = ArrayList()
    /**
     * This list reuses CouponDTOSBean, so the user's coupons and the shop's coupons have one
     * shape.
     */
    var userCouponDetailDTOS: List<CouponDTOSBean> = ArrayList()
    /**
     * The nested classes are not inner, so each bean holds no reference to an outer DTO and can be
     * created on its own.
     */
    class LabelDTOSBean {
        var id = 0
        var merchantId: Long = 0
        var label: String = ""
        var status = 0
        var createBy: String = ""
        var updateBy: String = ""

    }

    /**
     * This class has the same twelve fields as
     * MerchantDoctorDTOListBean.MerchantDoctorCaseDTOSBean, but the two are distinct types, so a
     * list of one cannot be assigned where the other is expected.
     */
    class MerchantDoctorCaseDTOListBean {
        var id = 0
        var doctorId = 0
        var petBreeds: String = ""
        var serviceName: String = ""
        var petInfo: String = ""
        var price: String = ""
        var serviceTime: String = ""
        var beforeImgUrl: String = ""
        var afterImgUrl: String = ""
        var status = 0
        var createBy: String = ""
        var updateBy: String = ""

    }

    class MerchantDoctorDTOListBean {
        var id: Long = 0
        var merchantId: Long = 0
        var doctorId: Long = 0
        var merchantName: String = ""
        var status = 0
        var createBy: String = ""
        var updateBy: String = ""
        var name: String = ""
        var tel: String = ""
        var imgUrl: String = ""
        /**
         * workYear is nullable, and its getter still has type String?, so callers keep the
         * nullable type even though each read goes through StringUtils.nullToEmpty.
         */
        var workYear //工作年限
                : String? = ""

            get() = StringUtils.nullToEmpty(field)
        var skilled: String = ""
        var aptitude: String = ""
        var brief: String = ""
        /**
         * picCover is nullable and has no custom getter, so a null assigned to it is returned as
         * null.
         */
        var picCover: String? = ""
        var doctorCategory = 0
        /**
         * title follows the same pattern as workYear: it is nullable and routed through
         * StringUtils.nullToEmpty on read.
         */
        var title: String? = "" //职位

            get() = StringUtils.nullToEmpty(field)

        var haveVideo = false
        /**
         * Each doctor carries its own case list, separate from the merchant-level
         * merchantDoctorCaseDTOList.
         */
        var merchantDoctorCaseDTOS: List<MerchantDoctorCaseDTOSBean> = ArrayList()

        class MerchantDoctorCaseDTOSBean {
            var id = 0
            var doctorId = 0
            var petBreeds: String = ""
            var serviceName: String = ""
            var petInfo: String = ""
            var price: String = ""
            var serviceTime: String = ""
            var beforeImgUrl: String = ""
            var afterImgUrl: String = ""
            var status = 0
            var createBy: String = ""
            var updateBy: String = ""

        }

    }

    class MerchantFileDTOListBean {
        var fileId = 0
        var imgUrl: String = ""
        var videoUrl: String = ""
        var type = 0
        var videoDisplayType //视频显示类型
                = 0
    }

    class CouponDTOSBean{

        var couponId:Long = 0
        var title: String = ""
        var icon: String = ""
        var couponType = 0
        var usableType //可用类型
                = 0
        var applyProductType //使用商品类型
                = 0
        var applyProduct // 适用商品
                : String = ""
        var applyMch //适用商户
                : String = ""

        var applyMchName //适用商户
                : String = ""
        var ruleExplain // 使用规则
                : String = ""
        var usableDetail // 可用类型详细
                : String = ""
        var validType // 有效期类型
                = 0
        var validDays // 有效天数
                = 0
        var validStartTime // 有效开始时间
                : String = ""
        var validEndTime // 有效结束时间
                : String = ""
        var validTime // 有效期日期
                : String = ""

        var status //状态
                = 0
        var quota = 0
        var usedCount //可使用次数
                = 0
        var takeCount //已领取次数
                = 0
        var used//已使用
                = 0
        var usedAmount //使用金额
                = 0
        /**
         * usedAmount is an Int, usedAmountDiscount is a Double and enableAmount is a Long, so
         * arithmetic across these fields needs explicit conversion.
         */
        var usedAmountDiscount //优惠金额
                = 0.0

        var tenantId: String = ""
        var createTime: String = ""
        var updateTime: String = ""
        var useAmountStr: String = ""
        var withSpecial //是否与特价商品共用
                = 0
        /**
         * isReceive exists only on this outer coupon bean, not on CouponDetailDto.
         */
        var isReceive = false
        var serviceDescription: String = ""
        var enableAmount: Long = 0 //可用金额
        var id: Long = 0;

        /**
         * Each coupon gets a new CouponDetailDto by default, so reading couponDetailDTO right
         * after construction gives an empty detail rather than null.
         */
        var couponDetailDTO : CouponDetailDto = CouponDetailDto();

        /**
         * This class repeats the outer coupon's fields except couponId, isReceive and the nested
         * detail reference itself.
         */
        class CouponDetailDto{

            var title: String = ""
            var icon: String = ""
            var couponType = 0
            var usableType //可用类型
                    = 0
            var applyProductType //使用商品类型
                    = 0
            var applyProduct // 适用商品
                    : String = ""
            var applyMch //适用商户
                    : String = ""
            var applyMchName //适用商户
                    : String = ""
            var ruleExplain // 使用规则
                    : String = ""
            var usableDetail // 可用类型详细
                    : String = ""
            var validType // 有效期类型
                    = 0
            var validDays // 有效天数
                    = 0
            var validStartTime // 有效开始时间
                    : String = ""
            var validEndTime // 有效结束时间
                    : String = ""
            var validTime // 有效期日期
                    : String = ""
            var status //状态
                    = 0
            var quota = 0
            var usedCount //可使用次数
                    = 0
            var takeCount //已领取次数
                    = 0
            var used//已使用
                    = 0
            var usedAmount //使用金额
                    = 0
            var usedAmountDiscount //优惠金额
                    = 0.0

            var tenantId: String = ""
            var createTime: String = ""
            var updateTime: String = ""
            var useAmountStr: String = ""
            var withSpecial //是否与特价商品共用
                    = 0
            var serviceDescription: String = ""
            var enableAmount: Long = 0 //可用金额
            var id: Long = 0;

        }
    }
}
