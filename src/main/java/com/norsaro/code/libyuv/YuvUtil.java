package com.norsaro.code.libyuv;

public final class YuvUtil {
    static {
        // Runs once, when the class is first used. Every native method below needs it, and a
        // missing library fails class setup with UnsatisfiedLinkError.
        System.loadLibrary("Yuv");
    }

    /**
     * YUV裁剪
     * @param src 原数组
     * @param src_width 原数组宽,
     * @param src_height 原数组高,
     * @param tar 目标数组,
     * @param x x开始剪切点,
     * @param y y开始剪切点,
     * @param width 裁剪width,
     * @param height 裁剪height,
     */
    public native static void yuvCropI420(byte[] src, int src_width, int src_height, byte[] tar,
                                          int x, int y, int width, int height);

    /**
     * YUV缩放
     * @param src 原数组
     * @param src_width 原数组width
     * @param src_height 原数组height
     * @param tar 目标数组
     * @param width 目标width
     * @param height 目标height
     * @param mode 过滤模式
     */
    public native static void yuvScaleI420(byte[] src, int src_width, int src_height, byte[] tar,
                                           int width, int height, int mode);

    /**
     * YUV镜像
     * @param src 原数组,
     * @param width 原数组width,
     * @param height 原数组height
     * @param dst 目标数组
     */
    public native static void yuvMirrorI420(byte[] src, int width, int height, byte[] dst);
    /**
     * YUV旋转
     * @param src 原数组,
     * @param width 原数组width,
     * @param height 原数组height
     * @param dst 目标数组
     * @param degress 旋转角度
     */
    public native static void yuvRotateI420(byte[] src, int width, int height, byte[] dst, int degress);


    /**
     * YUV复合方法
     * @param src 原数组
     * @param src_width 原数组宽,
     * @param src_height 原数组高,
     * @param tar 目标数组,
     * @param width 目标width,
     * @param height 目标height,
     * @param degress 旋转角度,
     * @param mode 过滤模式,
     * @param mirror 是否镜像
     */
    public native static void yuvCompress(byte[] src, int src_width, int src_height, byte[] tar,
                                          int width, int height,
                                          int degress,
                                          int mode,
                                          boolean mirror);
    /**
     * NV21裁剪，超出原图范围时返回null
     */
    public static byte[] clipNV21(byte[] src, int src_width, int src_height,int x, int y, int width,
                         int height) {

        // Checked against the requested values. Rounding down below only shrinks them, so the clip
        // stays inside the source.
        if (x > src_width || y > src_height || (width + x) > src_width || (height + y) > src_height) {
            return null;
        }

        // 宽高和起始坐标点转为4的倍数
        x = (x / 4) * 4;
        y = (y / 4) * 4;
        width = (width / 4) * 4;
        height = (height / 4) * 4;

        int scale = width * height;

        // NV21 holds a full Y plane plus interleaved VU rows at half height. For 640x480 that is
        // 307200 + 153600 = 460800 bytes.
        byte[] out = new byte[scale + scale / 2];

        // Chosen so the first chroma row, at i = y, lands exactly at scale: scale - (y/2)*width +
        // (y/2)*width.
        int nv21 = scale - y / 2 * width;
        // The source VU plane starts after src_width*src_height luma bytes. Adding an even x keeps
        // V/U pairs in order.
        int nv21X = x + src_width * src_height;
        for (int i = y; i < height + y; i++) {
            System.arraycopy(src, i * src_width + x, out, (i - y ) * width, width);
            // One VU row serves two luma rows, so chroma is copied only on even rows.
            if (i % 2 == 0) {
                System.arraycopy(src, nv21X + (i >> 1) * src_width,
                        out, nv21 + (i >> 1) * width, width);
            }
        }
        return out;
    }
    /**
     * NV21格式yuv转I420
     */
    public native static void yuvNV21ToI420(byte[] src, int width, int height, byte[] tar);

    /**
     * I420格式yuv转NV21
     */
    public native static void yuvI420ToNV21(byte[] src, int width, int height, byte[] tar);
}
