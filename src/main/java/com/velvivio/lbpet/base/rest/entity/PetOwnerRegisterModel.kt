package com.velvivio.lbpet.base.rest.entity

/**
 * 登记提交的犬主信息部分
 */
class PetOwnerRegisterModel
