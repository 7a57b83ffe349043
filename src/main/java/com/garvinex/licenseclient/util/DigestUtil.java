/*
 * Hashes a string and returns it as lowercase hex, using an algorithm name fetched from
 * LicenseKeyUtil and cached in a static field; HttpUtil uses it for its sn header.
 */
package com.garvinex.licenseclient.util;

import com.garvinex.licenseclient.jni.LicenseKeyUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成数字摘要
 */
public class DigestUtil {
    private static String algorithm; /** 摘要算法 */

    public static String digest(String str) {
        MessageDigest md;
        byte[] digestData;
        try {
            // The name is looked up only on the first call and reused afterwards; a name the
            // platform lacks becomes a RuntimeException below.
            if(algorithm == null) algorithm = LicenseKeyUtil.getAlgoName();
            md = MessageDigest.getInstance(algorithm);
            md.update(str.getBytes());
            digestData = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个算法！");
        }
        // Signum 1 keeps the value non-negative, so the hex has no minus sign, but toString drops
        // leading zero digits.
        BigInteger bi = new BigInteger(1, digestData);
        String digest = bi.toString(16);
        for (int i = 0; i < 32 - digest.length(); i++) {
            digest = "0" + digest;
        }
        return digest;
    }

}
