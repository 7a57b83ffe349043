package com.velvivio.lbpet.base.utils;

import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names and places for pictures saved to the album: a picture's name is the MD5 of its url
 * plus the url's suffix, and a download in progress carries the temp suffix.
 */
public class FileHelper {

    public static String getAlbumDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
    }

    public static String getMd5Name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }

    // ".gif" for "http://x/y/a.gif?w=1"; ".jpg" when the url names no suffix
    public static String getFileSuffix(String url) {
        String path = url == null ? "" : url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return ".jpg";
        }
        return path.substring(dot);
    }

    public static String getTempSuffix() {
        return ".temp";
    }

    public static boolean fileExists(String dir, String name) {
        return new File(dir, name).isFile();
    }
}
