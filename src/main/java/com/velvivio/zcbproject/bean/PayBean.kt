/*
 * Plain holder: productId starts at 0 and orderNo at null.
 */
package com.velvivio.zcbproject.bean

/**
 * H5 下单页传来的支付参数
 */
class PayBean {
    var productId = 0
    var orderNo: String? = null
}
