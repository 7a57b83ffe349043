package com.velvivio.lbpet.base.helper.prompt

import android.content.Context
import com.velvivio.lbpet.base.utils.ToastUtils

/**
 * Prompts shown when a request can't reach the network.
 */
object NetworkPrompt {

    @JvmStatic
    fun showNetworkError(context: Context?) {
        ToastUtils.showToastInternal("网络连接失败，请检查网络设置")
    }
}
