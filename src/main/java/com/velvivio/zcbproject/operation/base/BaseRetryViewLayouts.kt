/*
 * Supplies the error-retry, empty and loading layout resources that a RetryViewCallback asks for;
 * subclasses may override any of the three.
 */
package com.velvivio.zcbproject.operation.base

import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback

open class BaseRetryViewLayouts :
    RetryViewCallback() {

    override fun getRetryLayoutId(): Int {
        return R.layout.base_error_retry
    }

    override fun getEmptyLayoutId(): Int {
        return R.layout.base_empty
    }

    override fun getLoadingLayoutId(): Int {
        return R.layout.base_loading
    }
}
