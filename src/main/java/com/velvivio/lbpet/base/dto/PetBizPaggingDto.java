/*
 * Declares only an empty nested ContentBean; neither class holds any data.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 宠物业务分页
 */
public class PetBizPaggingDto {

    public static class ContentBean {
    }
}
