/*
 * Static helpers that convert bytes to and from hex text, compute an 8-bit additive checksum and
 * decode a little-endian 32-bit int.
 */
package com.velvivio.lbpet.component.bluetooth.util;

/**
 * Byte计算工具类
 */
public class ByteUtils {

    /**
     * Description: 将字节数组转换成字符串
     * @param byteArray  字节数组
     * @return 字符串
     */
    public static String bytesToHex(byte[] byteArray) {
        String hexString="";
        for(int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF stops sign extension, so (byte)-1 gives "ff" rather than
            // "ffffffff"; single digits get a leading zero, and {0x0A, -1} yields "0AFF".
            String temp = Integer.toHexString(0xFF&byteArray[i]);
            temp=temp.length()==1? "0"+temp: temp;
            hexString+=temp.toUpperCase();
        }
        return hexString;
    }

    /**
     * Description: 将字符串转换成字节数组
     * @param hexString  字节数组字符串
     * @return 转换后的字节数组
     */
    public static byte[] hexToBytes(final String hexString) {

        if (hexString==null||hexString.length()==0){
            return null;
        }
        char[] hexs=hexString.toCharArray();
        // An odd length drops the last character, and a non-hex pair makes parseInt throw
        // NumberFormatException; "0aFF" gives {0x0A, -1}.
        byte[] bts=new byte[hexs.length / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt("" + hexs[2 * i] + hexs[2 * i + 1],16);
        }
        return bts;
    }

    /**
     * Description: 将字节数组转换成带空格的字符串
     * @param byteArray  字节数组
     * @return 字符串
     */
    public static  String bytesToSpacedHex(byte[] byteArray) {
        String hexString = "";
        for (int i = 0; i < byteArray.length; i++) {
            String temp = Integer.toHexString(0xFF&byteArray[i]);
            temp = temp.length() == 1 ? "0" + temp : temp;
            // Every byte, the last included, is followed by a space: {0x0A, -1} gives "0A FF ".
            hexString += temp.toUpperCase() + " ";
        }

        return hexString;
    }

    /**
     * 校验和检测
     * @param temp 需校验数组
     * @param wipe_amount 末尾需排除的字节数
     * @return 校验和
     */
    public static byte checksum(byte[] temp, int wipe_amount) {
        byte sum = 0;

        // Sums all but the last wipe_amount bytes in a byte, so the total wraps mod 256: 0x10 +
        // 0xF5 = 0x105 returns 0x05, and a wipe_amount at or above the length returns 0.
        for (int i = 0; i < temp.length-wipe_amount; i++) {
            sum +=(temp[i] & 0xFF);
        }
        return sum;
    }

    /**
     * 小端序的数组转为uint32内容
     * @param byteArray 需要被翻译的内容
     * @return 32位内容
     */
    public static int bytesToIntLittleEndian(byte[] byteArray) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Reads only indices 3 down to 0, so the array needs at least four bytes; {01, 02, 03,
            // 04} gives 0x04030201, and a last byte of 0x80 or more gives a negative int.
            value = (value << 8) | (byteArray[3 - i] & 0xFF);
        }
        return value;
    }
}
