package com.velvivio.lbpet.base.rest.entity

/**
 * 请求体基类：无参接口直接传 BaseReq()，各请求实体继承它
 */
open class BaseReq
