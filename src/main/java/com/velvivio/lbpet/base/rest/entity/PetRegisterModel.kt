package com.velvivio.lbpet.base.rest.entity

/**
 * 登记提交的登记信息部分
 */
class PetRegisterModel
