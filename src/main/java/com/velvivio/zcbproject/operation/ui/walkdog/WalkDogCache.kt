/*
 * Stores one WalkPetAddModel as Gson JSON in PrefsStore under a key built from the logged-in
 * user's id. Reading returns null when the stored string is empty or cannot be parsed, so callers
 * get either a usable model or nothing.
 */
package com.velvivio.zcbproject.operation.ui.walkdog

import android.text.TextUtils
import com.google.gson.Gson
import com.velvivio.lbpet.base.model.WalkPetAddModel
import com.velvivio.lbpet.base.utils.PrefsStore
import com.velvivio.lbpet.base.utils.localstore.LocalData
import com.velvivio.zcj_common_libs.utils.Logger

/**
 * 遛狗订单提交的数据缓存到本地，按登录用户区分
 */
object WalkDogCache {
    fun saveWalkDogModel(model: WalkPetAddModel) {
        val key = cacheKey
        Logger.log("save WalkDogModel :$model")
        PrefsStore.getInstance().putString(key, Gson().toJson(model))
    }

    /**
     * Parse errors are printed and turned into null instead of being thrown.
     */
    val walkDogModel: WalkPetAddModel?
        get() {
            val key = cacheKey
            val strDataJson =
                PrefsStore.getInstance().getStringOrDefault(key, "")
            if (TextUtils.isEmpty(strDataJson)) {
                return null
            }
            try {
                val model = Gson().fromJson<WalkPetAddModel>(strDataJson, WalkPetAddModel::class.java)
                Logger.log("getWalkDogModel:$model")
                return model
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    fun clearWalkDogCache() {
        Logger.log("clearWalkDogCache ")
        val key = cacheKey
        // Writing an empty string, rather than removing the key, makes the getter's isEmpty check
        // return null.
        PrefsStore.getInstance().putString(key, "")
    }

    /**
     * Computed on each access, so after a user switch the cache reads a different key. For
     * example, user id 42 gives "walkDogModel42".
     */
    private val cacheKey: String
        private get() = "walkDogModel" + LocalData.getLoginUser().userId
}
