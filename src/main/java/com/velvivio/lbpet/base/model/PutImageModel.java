/*
 * Request body for sending one image as Base64 text with its file suffix, built on BaseReq like
 * the other request entities.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

public class PutImageModel extends BaseReq {

    /**
     * fileBase64 : base64图片字
     * suffix : 文件后缀名
     */
    private String fileBase64;

    private String suffix;

    public String getFileBase64() {
        return fileBase64;
    }

    /**
     * Stores the given text as is; nothing here encodes or checks it.
     */
    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
