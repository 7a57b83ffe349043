/*
 * Builds a signed config request for an app code and hands the callback the decrypted app secret,
 * or an empty string on any failure.
 */
package com.velvivio.lbpet.base.utils

import android.content.Context
import com.velvivio.lbpet.base.model.MerchantConfigModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory

class MerchantConfigLoader {

	fun fetchAppSecret(context: Context, appCode: String, callback: (String) -> Unit) {
		val model = MerchantConfigModel().apply {
			setAppCode(appCode)
			generateSign()
		}
		ApiServiceFactory.create(context).listMerchantConfigs(model, MerchantConfigCallback(callback))
	}
}
