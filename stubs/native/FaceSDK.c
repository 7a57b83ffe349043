/*
 * Stand-in for the native nose-detection engine libFaceSDK.so (com.jalrovia.sdk.FaceDriver),
 * which can't be had here. It lets the Java code load and run: init answers FAILED with no handle,
 * and detection finds no nose.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_jalrovia_sdk_FaceDriver_init(JNIEnv *env, jclass cls, jstring path, jobject errorCode) {
    jclass codeClass = (*env)->GetObjectClass(env, errorCode);
    jfieldID code = (*env)->GetFieldID(env, codeClass, "code", "I");
    (*env)->SetIntField(env, errorCode, code, -1);
    return 0;
}

JNIEXPORT void JNICALL Java_com_jalrovia_sdk_FaceDriver_unInit(JNIEnv *env, jclass cls, jlong handle) {
}

static jobjectArray noNoses(JNIEnv *env) {
    jclass info = (*env)->FindClass(env, "com/jalrovia/sdk/NoseInfo");
    return (*env)->NewObjectArray(env, 0, info, NULL);
}

JNIEXPORT jobjectArray JNICALL Java_com_jalrovia_sdk_FaceDriver_detect(JNIEnv *env, jclass cls, jlong handle,
        jbyteArray data, jint w, jint h, jint imgType, jint angle) {
    return noNoses(env);
}

JNIEXPORT jobjectArray JNICALL Java_com_jalrovia_sdk_FaceDriver_detectWithPath(JNIEnv *env, jclass cls, jlong handle, jstring path) {
    return noNoses(env);
}

JNIEXPORT jstring JNICALL Java_com_jalrovia_sdk_FaceDriver_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in");
}
