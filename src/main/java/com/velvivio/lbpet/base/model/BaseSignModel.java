/*
 * Adds a random nonce and a signature to NoticeRequest. generateSign turns the whole object,
 * subclass fields included, into a map through a JSON round trip. It then passes that map to
 * SignUtils.sign with RegionUrls.rsaPublicKey. Fields must be set before generateSign runs for
 * their values to be covered.
 */
package com.velvivio.lbpet.base.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivio.lbpet.base.config.RegionUrls;
import com.velvivio.zcj_common_libs.http.request.NoticeRequest;
import com.velvivio.zcj_common_libs.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseSignModel extends NoticeRequest {
    private String json;
    private String nonce;
    private String noseSign;

    public String getNoseSign() {
        return noseSign;
    }

    public void setNoseSign(String noseSign) {
        this.noseSign = noseSign;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * 生成随机 nonce，并用本对象的全部字段计算签名
     */
    public void generateSign() {
        // The nonce is assigned before serializing so that it is itself part of the signed map.
        nonce = SignUtils.randomString(10);
        Gson gson = new Gson();
        // Gson's default output skips null fields, and the Map read back holds numbers as Double.
        // So an unset String never appears, and an int 5 is passed on as 5.0. noseSign is in the
        // map too when it already holds a value from an earlier call.
        noseSign = SignUtils.sign(gson.<Map<String, Object>>fromJson(gson.toJson(this),
                new TypeToken<HashMap<String, Object>>() {
                }.getType()), RegionUrls.rsaPublicKey);
    }
}
