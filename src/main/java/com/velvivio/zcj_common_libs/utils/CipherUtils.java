package com.velvivio.zcj_common_libs.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 服务端下发的加密配置：Base64 密文用 RSA 公钥分段解密
 */
public class CipherUtils {
    private static final int BLOCK = 128;

    public static String decrypt(String data, String rsaPublicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += BLOCK) {
            out.write(cipher.doFinal(bytes, i, Math.min(BLOCK, bytes.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
