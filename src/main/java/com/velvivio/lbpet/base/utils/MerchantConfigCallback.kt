/*
 * Turns a merchant config response into an app secret for the caller's callback. The first entry's
 * value is decrypted with the region's RSA public key and parsed from JSON, and its appSecret is
 * passed on. Every failure, including request errors, an empty or null list, a null entry or any
 * exception, delivers an empty string instead.
 */
package com.velvivio.lbpet.base.utils

import android.util.Log
import com.google.gson.Gson
import com.velvivio.lbpet.base.config.RegionUrls
import com.velvivio.lbpet.base.dto.MerchantConfigDto
import com.velvivio.lbpet.base.dto.MerchantDecodeConfigDto
import com.velvivio.zcj_common_libs.util.CipherUtils
import cn.zalritra.restlib.RestCallback

internal class MerchantConfigCallback(private val callback: ((String) -> Unit)?): RestCallback<List<MerchantConfigDto>>() {

	fun handleConfigList(configList: List<MerchantConfigDto>?) {
		if (configList == null || configList.isEmpty()) {
			callback?.invoke("")
			return
		}
		// Only the first entry is read; later ones are ignored.
		val config = configList[0]
		if (config == null) {
			callback?.invoke("")
			return
		}
		try {
			val publicKey = RegionUrls.rsaPublicKey
			val decode = CipherUtils.decrypt(config.value, publicKey)
			Log.d("nose====", "success")
			val json = Gson()
			val decodeConfig = json.fromJson(decode, MerchantDecodeConfigDto::class.java)
			callback?.invoke(decodeConfig.appSecret)
		} catch (e: Exception) {
			callback?.invoke("")
		}

	}

	override fun onSuccess(data: List<MerchantConfigDto>?) {
		@Suppress("UNCHECKED_CAST")
		handleConfigList(data)
	}

	override fun onFailure(code: String?, message: String?) {
		callback?.invoke("")
	}
}
