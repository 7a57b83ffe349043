/*
 * Builds preference key names by putting the app's package code or the logged-in user's name in
 * front of fixed suffixes.
 */
package com.velvivio.lbpet.base.config

import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.utils.localstore.LocalData

/**
 * Every key is fixed when the object is first initialised.
 */
object PrefKeys {
    /**更新app 的存储键 */
    @JvmStatic
    var updateAppKey: String = CommBaseApplication.getInstance().packageCode().toString() + "updateApp"
        private set

    /**选中宠物 ID 的存储键 */
    private var selectPetIdKey: String = LocalData.getLoginUser().username + "selectPetId"

    /**选中位置的存储键 */
    private var selectPositionKey: String = LocalData.getLoginUser().username + "selectPostion"

}
