package com.valrelin.noseprint.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * AES in ECB mode without padding (Md5Utils.AES_TRANSFORMATION) with the key's bytes, so the
     * key must be 16, 24 or 32 bytes and the data a multiple of 16 bytes, as a 32 character MD5
     * hex string is. Returns the cipher text in Base64 without line breaks; a bad key or data
     * length throws.
     */
    public static String encrypt(String data, String key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(Md5Utils.AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
