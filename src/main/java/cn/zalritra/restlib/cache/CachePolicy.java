package cn.zalritra.restlib.cache;

public enum CachePolicy {
    OutlineFirst, // 缓存未过期时直接使用缓存
    OnlineFirst, // 网络优先，请求失败时使用缓存
    Both; // 双重通知
}
