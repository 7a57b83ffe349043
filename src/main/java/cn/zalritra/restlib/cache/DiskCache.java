/*
 * Stores response strings on disk in a 10 MiB LRU cache, keyed by the MD5 hex of a caller key.
 * Each constructor opens the cache in a "data" folder. put queues writes on one shared background
 * thread, while get reads synchronously on the caller's thread. An entry is saved as its 13-digit
 * timestamp followed by the data, and get splits it back at that position.
 */
package cn.zalritra.restlib.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 缓存磁盘IO操作类
public class DiskCache {

    /**
     * Stays null if opening fails; put and get then do nothing, and get returns an entry with
     * timestamp 0 and null data.
     */
    private DiskLruCache diskLruCache;

    // Runs puts one at a time, in the order they were made. Shared, because ApiRequest opens a
    // new DiskCache for every request.
    private static final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    public DiskCache(Context context) {
        openCache(context);
    }

    // 获取缓存文件
    private File getCacheFile(Context context, String uniqueName) {
        String cachePath;

        // With no context, falls back to the root of external storage.
        if (context == null) {
            cachePath = Environment.getExternalStorageDirectory().getPath();
        } else {
            // Uses the external cache directory when it exists and storage is mounted or not
            // removable; otherwise uses the internal cache directory.
            if (context.getExternalCacheDir() != null && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()))
                cachePath = context.getExternalCacheDir().getPath();
            else cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    // 获取应用程序版本号
    public int getAppVersion(Context context) {
        // Without a context, or when the package can't be found, version 1 is used. DiskLruCache
        // discards its entries when the version passed to open changes, so each app update starts
        // with an empty cache.
        if (context == null) return 1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 1;
    }

    // 打开缓存
    private void openCache(Context context) {
        try {
            File cacheDir = getCacheFile(context, "data");

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // One value per entry (index 0) and a limit of 10 * 1024 * 1024 = 10485760 bytes;
            // least recently used entries are evicted beyond that size.
            diskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, 10 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // key转MD5
    private String hashKey(String key) {
        String cacheKey;

        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(key.getBytes());
            // Gives 32 lowercase hex characters, which fit DiskLruCache's key rules; the hashCode
            // fallback gives a decimal string, possibly with a leading minus sign.
            cacheKey = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }

        return cacheKey;
    }

    // 字节转十六进制
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads values below 0x10, so byte 0x0a becomes "0a" rather than "a", keeping every
            // byte two characters wide.
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }

        return sb.toString();
    }

    // 保存缓存到文件
    public void put(final String key, final CacheEntry entry) {
        // Each put writes on a background thread, so a get right after a put may not see the value
        // yet.
        if (diskLruCache != null) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String keyMD5 = hashKey(key);
                        // edit returns null while another edit of the same key is open, and the
                        // write is then skipped.
                        DiskLruCache.Editor editor = diskLruCache.edit(keyMD5);

                        if (editor != null) {
                            // Null or empty data aborts the edit, so any value already stored for
                            // the key stays as it was.
                            if (entry != null && entry.getData() != null && entry.getData().length() > 0) {
                                // Timestamp 1234567890123 with data {"a":1} is stored as
                                // 1234567890123{"a":1}; get relies on the timestamp being exactly
                                // 13 digits.
                                editor.set(0, entry.getTimestamp() + entry.getData());// 写缓存
                                editor.commit();
                                Log.e("cache", " -> write " + entry.getData());
                            } else {
                                editor.abort();
                            }
                        }

                        diskLruCache.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 获取缓存
    public synchronized CacheEntry get(String key) {
        // Returned unchanged on a miss or a short value, so callers test getData for null or empty
        // rather than testing the entry for null.
        CacheEntry entry = new CacheEntry();

        if (diskLruCache != null) {
            try {
                String keyMD5 = hashKey(key);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(keyMD5);

                if (snapshot != null) {
                    String cache = snapshot.getString(0);

                    // Needs more than 13 characters, so the stored value has at least one data
                    // character after the timestamp.
                    if (cache != null && cache.length() > 13) {
                        entry.setTimestamp(Long.decode(cache.substring(0, 13)));// 解析13位时间戳
                        entry.setData(cache.substring(13, cache.length()));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return entry;
    }

}
