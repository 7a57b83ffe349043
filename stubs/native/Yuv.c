/*
 * Stand-in for the app's native libYuv.so (com.norsaro.code.libyuv.YuvUtil), which isn't in the sources.
 * It hands the called conversions on to Debian's libyuv.
 */
#include <jni.h>
#include <libyuv.h>

#define PLANES(p, w, h) p, w, p + (w) * (h), (w) / 2, p + (w) * (h) + ((w) / 2) * ((h) / 2), (w) / 2

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvCropI420(JNIEnv *env, jclass cls, jbyteArray src,
        jint src_width, jint src_height, jbyteArray tar, jint x, jint y, jint width, jint height) {
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *t = (*env)->GetByteArrayElements(env, tar, NULL);
    uint8_t *in = (uint8_t *) s, *out = (uint8_t *) t;
    int cw = src_width / 2, ch = src_height / 2;
    uint8_t *u = in + src_width * src_height, *v = u + cw * ch;
    I420Copy(in + y * src_width + x, src_width,
             u + (y / 2) * cw + x / 2, cw,
             v + (y / 2) * cw + x / 2, cw,
             PLANES(out, width, height), width, height);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, tar, t, 0);
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvMirrorI420(JNIEnv *env, jclass cls, jbyteArray src,
        jint width, jint height, jbyteArray dst) {
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, dst, NULL);
    I420Mirror(PLANES((uint8_t *) s, width, height), PLANES((uint8_t *) d, width, height), width, height);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, d, 0);
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvRotateI420(JNIEnv *env, jclass cls, jbyteArray src,
        jint width, jint height, jbyteArray dst, jint degrees) {
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, dst, NULL);
    int turned = (degrees / 90) % 2 != 0;
    int dw = turned ? height : width, dh = turned ? width : height;
    I420Rotate(PLANES((uint8_t *) s, width, height), PLANES((uint8_t *) d, dw, dh), width, height,
               (enum RotationMode) (((degrees % 360) + 360) % 360));
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, d, 0);
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvNV21ToI420(JNIEnv *env, jclass cls, jbyteArray src,
        jint width, jint height, jbyteArray tar) {
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *t = (*env)->GetByteArrayElements(env, tar, NULL);
    uint8_t *in = (uint8_t *) s;
    NV21ToI420(in, width, in + width * height, width, PLANES((uint8_t *) t, width, height), width, height);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, tar, t, 0);
}

JNIEXPORT void JNICALL Java_com_norsaro_code_libyuv_YuvUtil_yuvI420ToNV21(JNIEnv *env, jclass cls, jbyteArray src,
        jint width, jint height, jbyteArray tar) {
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *t = (*env)->GetByteArrayElements(env, tar, NULL);
    uint8_t *out = (uint8_t *) t;
    I420ToNV21(PLANES((uint8_t *) s, width, height), out, width, out + width * height, width, width, height);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, tar, t, 0);
}
