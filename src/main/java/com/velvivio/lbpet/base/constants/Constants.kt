package com.velvivio.lbpet.base.constants

/**
 * 页面间传参的键和 H5 地址（与 RegionUrls 同一开发域名）
 */
object Constants {
    /** 订单号（Intent/Bundle 键） */
    const val KEY_ORDER_NO = "key_order_no"

    /** 商品 ID（Intent/Bundle 键） */
    const val KEY_PRODUCT_ID = "key_product_id"

    /** 壁纸设置教程 H5 */
    const val WALLPAPERS_ETTINGH5 = "http://h5-dev.petcare.example/wallpaper/setting"

    /** 小可爱想买 H5 */
    const val XIAO_KE_AI_TO_BUY_URL = "http://h5-dev.petcare.example/tobuy"
}
