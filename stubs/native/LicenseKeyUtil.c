/*
 * Stand-in for the native licence library libLicenseKeyUtil.so, which can't be had here.
 * It lets com.garvinex.licenseclient.jni.LicenseKeyUtil load and run, and it always answers
 * "not licensed": no licence info, no machine code, and every licence it is given is refused.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_garvinex_licenseclient_jni_LicenseKeyUtil_getAlgoName(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "MD5");
}

JNIEXPORT jstring JNICALL Java_com_garvinex_licenseclient_jni_LicenseKeyUtil_getAuth(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_garvinex_licenseclient_jni_LicenseKeyUtil_checkAuth(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_garvinex_licenseclient_jni_LicenseKeyUtil_setAuth(JNIEnv *env, jclass cls, jstring msg) {
    return -1;
}

/* the data is signed as it is */
JNIEXPORT jstring JNICALL Java_com_garvinex_licenseclient_jni_LicenseKeyUtil_procData(JNIEnv *env, jclass cls, jstring raw) {
    return raw;
}
