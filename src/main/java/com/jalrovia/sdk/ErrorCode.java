package com.jalrovia.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;    //成功
    public static final int FAILED = -1;    // 失败
    // 鼻部定位初始化失败
    /**
     * No permissions for reading or writing external storage
     * 无权限读写外置存储卡
     */
    public static final int ERROR_NO_PERMISSIONS_FOR_STORAGE = -10000;
    /**
     * IO error while copy modules from assets to external storage
     * assets模型文件拷贝到外置存储的时候出现IO错误
     */
    public static final int ERROR_IO_STREAM_FOR_COPY_MODULES = -10001;

    /**
     * A mutable holder, so native init can return a code alongside the handle.
     */
    public int code;
}
