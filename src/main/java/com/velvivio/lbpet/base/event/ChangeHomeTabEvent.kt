/*
 * Carries one home tab index, normally one of the companion constants 0 to 5, in a mutable
 * position field.
 */
package com.velvivio.lbpet.base.event

class ChangeHomeTabEvent(var position: Int) {
    companion object {
        val HOME_TAB_RECOMMEND = 0
        val HOME_TAB_TRANSFER = 1
        //  首页爱宠tab
        val HOME_TAB_PETLOVE = 2
        val HOME_TAB_FINDPET = 3
        //  首页资讯tab
        val HOME_TAB_NEWS = 4
        //  首页动态tab
        val HOME_TAB_MOMENT = 5
    }
}
