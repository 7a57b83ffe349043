/*
 * Copies launch extras into a FoodDetailActivity when ARouter injects it: the int extra "id" fills
 * petId and the long extra "pushId" fills pushId, each keeping the field's current value when the
 * extra is absent.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FoodDetailActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null
	override fun inject(`object`: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		// The cast is unconditional, so injecting any other object throws ClassCastException.
		val target = `object` as FoodDetailActivity
		target.petId = target.intent.getIntExtra("id", target.petId)
		target.pushId = target.intent.getLongExtra("pushId", target.pushId)
	}
}
