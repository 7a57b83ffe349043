/*
 * Thin wrappers that forward adding a pet and switching pets to OperationRouter, passing every
 * argument through unchanged.
 */
package com.velvivio.lbpet.base.router.pet

import android.app.Activity
import android.content.Context
import com.velvivio.lbpet.base.router.OperationRouter

object PetRouter {

    /**
     * ctx is non-null here, while most other router helpers accept a null Context.
     */
    fun toAddPet(ctx: Context, optType: Int, petId: String?) {
        OperationRouter.openAddPet(ctx, optType, petId)
    }

    // 切换宠物：选中的宠物号由列表页通过事件发回
    fun toSwitchPet(activity: Activity?, petNo: String) {
        OperationRouter.openMonitorCardPetList(activity, petNo)
    }
}
