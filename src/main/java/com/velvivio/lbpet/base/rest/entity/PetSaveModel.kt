package com.velvivio.lbpet.base.rest.entity

/**
 * 登记提交的宠物信息部分
 */
class PetSaveModel
