/*
 * Stand-in for the native libyuv wrapper libYuv.so (com.norsaro.code.libyuv.YuvUtil), which can't be had
 * here. It does the same pixel work in plain C for the calls the camera code makes: NV21 <-> I420, rotate
 * (0/90/180/270, also -90), mirror and crop of I420 frames (4:2:0, even sizes).
 */
#include <jni.h>

typedef unsigned char u8;

static void rotatePlane(const u8 *src, int w, int h, u8 *dst, int degrees) {
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            u8 v = src[y * w + x];
            switch (degrees) {
                case 90: dst[x * h + (h - 1 - y)] = v; break;
                case 180: dst[(h - 1 - y) * w + (w - 1 - x)] = v; break;
                case 270: dst[(w - 1 - x) * h + y] = v; break;
                default: dst[y * w + x] = v; break;
            }
        }
    }
}

static void mirrorPlane(const u8 *src, int w, int h, u8 *dst) {
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            dst[y * w + (w - 1 - x)] = src[y * w + x];
        }
    }
}

static void cropPlane(const u8 *src, int srcW, u8 *dst, int dstW, int dstH, int left, int top) {
    for (int y = 0; y < dstH; y++) {
        for (int x = 0; x < dstW; x++) {
            dst[y * dstW + x] = src[(top + y) * srcW + left + x];
        }
    }
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvNV21ToI420(JNIEnv *env, jclass cls,
        jbyteArray src, jint w, jint h, jbyteArray tar) {
    u8 *in = (u8 *) (*env)->GetByteArrayElements(env, src, NULL);
    u8 *out = (u8 *) (*env)->GetByteArrayElements(env, tar, NULL);
    int ySize = w * h, cSize = (w / 2) * (h / 2);
    for (int i = 0; i < ySize; i++) out[i] = in[i];
    for (int i = 0; i < cSize; i++) {
        out[ySize + cSize + i] = in[ySize + 2 * i];     /* V */
        out[ySize + i] = in[ySize + 2 * i + 1];         /* U */
    }
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, tar, (jbyte *) out, 0);
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvI420ToNV21(JNIEnv *env, jclass cls,
        jbyteArray src, jint w, jint h, jbyteArray tar) {
    u8 *in = (u8 *) (*env)->GetByteArrayElements(env, src, NULL);
    u8 *out = (u8 *) (*env)->GetByteArrayElements(env, tar, NULL);
    int ySize = w * h, cSize = (w / 2) * (h / 2);
    for (int i = 0; i < ySize; i++) out[i] = in[i];
    for (int i = 0; i < cSize; i++) {
        out[ySize + 2 * i] = in[ySize + cSize + i];     /* V */
        out[ySize + 2 * i + 1] = in[ySize + i];         /* U */
    }
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, tar, (jbyte *) out, 0);
}

/* The result is h x w for 90 and 270 degrees. */
JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvRotateI420(JNIEnv *env, jclass cls,
        jbyteArray src, jint w, jint h, jbyteArray dst, jint degrees) {
    u8 *in = (u8 *) (*env)->GetByteArrayElements(env, src, NULL);
    u8 *out = (u8 *) (*env)->GetByteArrayElements(env, dst, NULL);
    int d = ((degrees % 360) + 360) % 360;
    int ySize = w * h, cSize = (w / 2) * (h / 2);
    rotatePlane(in, w, h, out, d);
    rotatePlane(in + ySize, w / 2, h / 2, out + ySize, d);
    rotatePlane(in + ySize + cSize, w / 2, h / 2, out + ySize + cSize, d);
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, (jbyte *) out, 0);
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvMirrorI420(JNIEnv *env, jclass cls,
        jbyteArray src, jint w, jint h, jbyteArray dst) {
    u8 *in = (u8 *) (*env)->GetByteArrayElements(env, src, NULL);
    u8 *out = (u8 *) (*env)->GetByteArrayElements(env, dst, NULL);
    int ySize = w * h, cSize = (w / 2) * (h / 2);
    mirrorPlane(in, w, h, out);
    mirrorPlane(in + ySize, w / 2, h / 2, out + ySize);
    mirrorPlane(in + ySize + cSize, w / 2, h / 2, out + ySize + cSize);
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, (jbyte *) out, 0);
}

/* Arguments after the target, as the camera code passes them: crop width, crop height, left, top. */
JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvCropI420(JNIEnv *env, jclass cls,
        jbyteArray src, jint w, jint h, jbyteArray tar, jint dstW, jint dstH, jint left, jint top) {
    u8 *in = (u8 *) (*env)->GetByteArrayElements(env, src, NULL);
    u8 *out = (u8 *) (*env)->GetByteArrayElements(env, tar, NULL);
    int ySize = w * h, cSize = (w / 2) * (h / 2);
    int dySize = dstW * dstH, dcSize = (dstW / 2) * (dstH / 2);
    left &= ~1;
    top &= ~1;
    if (left >= 0 && top >= 0 && left + dstW <= w && top + dstH <= h) {
        cropPlane(in, w, out, dstW, dstH, left, top);
        cropPlane(in + ySize, w / 2, out + dySize, dstW / 2, dstH / 2, left / 2, top / 2);
        cropPlane(in + ySize + cSize, w / 2, out + dySize + dcSize, dstW / 2, dstH / 2, left / 2, top / 2);
    }
    (*env)->ReleaseByteArrayElements(env, src, (jbyte *) in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, tar, (jbyte *) out, 0);
}
