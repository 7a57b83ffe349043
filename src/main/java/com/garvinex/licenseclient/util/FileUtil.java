/*
 * Static helpers for files on the device: existence checks that log misses, folder and file
 * creation, loading a properties file, and choosing a base storage path. readConfig calls
 * isExisted before opening anything, and failures come back as false or null rather than as
 * exceptions.
 */
package com.garvinex.licenseclient.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class FileUtil {
    /** 配置文件名称 */
    public static final String CONFIG_FILE = "/GarviNexLicenseConfig.properties";

    /** 判断文件是否存在 */
    public static boolean isExisted(String file) {
        File f = new File(file);
        if(f.exists()) {
            return true;
        } else {
            Log.e("FileUtil", file + "不存在");
            return false;
        }
    }

    /** 创建文件夹 */
    public static boolean createFolder(String folder) {
        File f = new File(folder);
        // mkdirs also returns false when the folder already exists, so false does not by itself
        // mean the folder is missing.
        return f.mkdirs();
    }

    /** 创建文件 */
    public static boolean createFile(String file) {
        File f = new File(file);
        // An existing file counts as success; the boolean from createNewFile is ignored, so only
        // an IOException yields false.
        if(!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileUtil", "创建文件" + file + "失败");
                return false;
            }
        }
        return true;
    }

    /** 读取配置文件 */
    public static Properties readConfig(String configFile) {
        // A missing file is logged by isExisted and gives null before any stream is opened.
        if(!isExisted(configFile)) return null;
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            properties.load(inputStream);
            return properties;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("FileUtil", "配置文件" + configFile + "不存在");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FileUtil", "从FileInputStream中加载" + configFile + "内容失败");
            return null;
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileUtil", "FileInputStream" + configFile + "关闭失败");
                    return null;
                }
            }
        }
    }

    public static String getSDPath() {
        String isSD = Environment.getExternalStorageState() ;

        // When external storage is not mounted, the path falls back to the system root directory
        // instead of failing.
        if (isSD.equals(Environment.MEDIA_MOUNTED)) {
            return   Environment.getExternalStorageDirectory().getAbsolutePath();
        }else {
            return Environment.getRootDirectory().getAbsolutePath();
        }
    }
}
