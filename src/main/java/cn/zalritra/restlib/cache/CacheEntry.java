/*
 * Holds one cached response: the millisecond time it was written and its text, which DiskCache
 * stores as one string and splits back into these two fields.
 */
package cn.zalritra.restlib.cache;

public class CacheEntry {

    private long timestamp; // 缓存写入时间
    private String data; // 缓存数据字符串

    // 缓存数据实体
    public CacheEntry(long timestamp, String data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public CacheEntry() {
    }

    // 缓存写入时间
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // 缓存数据内容
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
