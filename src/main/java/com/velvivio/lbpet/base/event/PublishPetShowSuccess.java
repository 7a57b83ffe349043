package com.velvivio.lbpet.base.event;

/**
 * 发布宠物社交成功后通知更新动态列表
 */

public class PublishPetShowSuccess {

}
