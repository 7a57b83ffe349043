/*
 * Holds a pet's identity details and motion totals, together with a list of per-entry motion
 * records. Each nullable String property passes its stored value through StringUtils.nullToEmpty
 * on every read, while its setter stores the value unchanged. The numeric fields default to 0. The
 * class has no behaviour beyond these accessors, so its fields can be set in any order.
 */
package com.velvivio.lbpet.base.dto

import com.velvivio.lbpet.base.utils.StringUtils

class SportDotDataDto {
    /**
     * petHeadId :
     * petNickname : 测试猫
     * breed : 8
     * breedOther :
     * petNo : ZCAT00000003
     * birthday : 0
     * motionMillisecond : 0
     * achieveMotionMillisecond : 0
     * tips : 当前位置不定位的点数据被过滤掉
     * motionStatisticsDayList : [{"motionMillisecond":0,"achieveMotionMillisecond":0,"date":"09/01","tips":""}]
     */
    var petHeadId: String? = null
        get() = StringUtils.nullToEmpty(field)
        set(value) {
            field = value
        }

    var petNickname: String? = null
        get() = StringUtils.nullToEmpty(field)
        set(value) {
            field = value
        }

    var breed: Int = 0

    var breedOther: String? = null
        get() = StringUtils.nullToEmpty(field)
        set(value) {
            field = value
        }

    var petNo: String? = null
        get() = StringUtils.nullToEmpty(field)
        set(value) {
            field = value
        }

    /**
     * Declared non-null with a default of "0", but reads still pass through
     * StringUtils.nullToZero; its setter is the default one, so any String is stored as given.
     */
    var birthday: String = "0"
        get() = StringUtils.nullToZero(field)

    /**
     * Both motion totals are Long and start at 0, matching the zero values shown in the sample
     * above.
     */
    var motionMillisecond: Long = 0

    var achieveMotionMillisecond: Long = 0

    var tips: String? = null
        get() = StringUtils.nullToEmpty(field)
        set(value) {
            field = value
        }
    /**
     * Starts as an empty ArrayList, so callers can iterate over it or add to it without a null
     * check.
     */
    var motionStatisticsDayList: MutableList<MotionStatisticsDayListBean> = ArrayList()

    /**
     * Each entry repeats the two Long motion fields and adds date and tips strings; reads of those
     * strings also pass through StringUtils.nullToEmpty.
     */
    class MotionStatisticsDayListBean {
        /**
         * motionMillisecond : 0
         * achieveMotionMillisecond : 0
         * date : 09/01
         * tips :
         */

        var motionMillisecond: Long = 0

        var achieveMotionMillisecond: Long = 0

        var date: String? = null
            get() = StringUtils.nullToEmpty(field)
            set(value) {
                field = value
            }

        var tips: String? = null
            get() = StringUtils.nullToEmpty(field)
            set(value) {
                field = value
            }
    }
}
