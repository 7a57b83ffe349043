// Stand-in for the common library's CipherUtils (absent from the tree): its only caller decrypts the merchant's
// hidden app secret for the nose-print licence, which is not decoded here, so decryption always refuses and the
// caller falls back to an empty secret (the licence path runs up to its refusal).
package com.velvivio.zcj_common_libs.util;

public class CipherUtils {
    public static String decrypt(String data, String publicKey) {
        throw new UnsupportedOperationException("decryption is not available");
    }
}
