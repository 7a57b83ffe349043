/*
 * Builds a request signature: the parameters are sorted by key, joined as key=value pairs with &,
 * and hashed with MD5 to lowercase hex. That hex is then RSA-encrypted with the given Base64
 * public key and returned as Base64. randomString separately produces random alphanumeric strings.
 */
package com.velvivio.zcj_common_libs.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * 请求参数签名：参数按 key 排序拼接后取 MD5，再用 RSA 公钥加密
 */
public class SignUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // 随机字符串
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // SecureRandom picks each character uniformly from the 62 letters and digits; length 0
            // gives an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    // 签名，失败时返回空串
    public static String sign(Map<String, Object> params, String rsaPublicKey) {
        StringBuilder content = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order and is built outside the try, so a
        // null map or null key throws instead of returning an empty string. For example, {b=2,
        // a=1, c=null} yields a=1&b=2, because null values and the noseSign key are skipped.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null || "noseSign".equals(entry.getKey())) continue;
            if (content.length() > 0) content.append('&');
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x gives two lowercase hex digits per byte, 32 characters in all.
            for (byte b : md5) hex.append(String.format("%02x", b));

            // The key is X.509-encoded. PKCS#1 padding adds random bytes, so the same parameters
            // give a different result on each call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(cipher.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
