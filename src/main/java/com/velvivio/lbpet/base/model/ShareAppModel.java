package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 分享内容查询
 */
public class ShareAppModel extends BaseReq {
}
