/* Stand-in for the game's native side (its C++ and FMOD, libfmod.so): no game, no sound.
 * Each native that JNIHelper calls reports its name and arguments through android.util.Log
 * under the tag "native", so a run shows what reached the native side. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...) {
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "native"), (*env)->NewStringUTF(env, text));
}

static const char *chars(JNIEnv *env, jstring string) {
    return string ? (*env)->GetStringUTFChars(env, string, NULL) : "null";
}

JNIEXPORT void JNICALL Java_com_priberen_utils_JNIHelper_initActivity(JNIEnv *env, jobject self) {
    report(env, "initActivity()");
}

JNIEXPORT void JNICALL Java_com_priberen_utils_JNIHelper_dialogResult(JNIEnv *env, jobject self, jint button,
                                                                       jlong callbackID) {
    report(env, "dialogResult(%d, %lld)", button, (long long) callbackID);
}

JNIEXPORT void JNICALL Java_com_priberen_utils_JNIHelper_purchaseResult(JNIEnv *env, jobject self, jboolean success,
                                                                         jboolean cancelled, jstring token,
                                                                         jstring errorCode, jlong callbackID) {
    const char *tokenChars = chars(env, token), *errorChars = chars(env, errorCode);
    report(env, "purchaseResult(%s, %s, %s, %s, %lld)", success ? "true" : "false", cancelled ? "true" : "false",
           tokenChars, errorChars, (long long) callbackID);
    if (token) (*env)->ReleaseStringUTFChars(env, token, tokenChars);
    if (errorCode) (*env)->ReleaseStringUTFChars(env, errorCode, errorChars);
}

JNIEXPORT void JNICALL Java_com_priberen_utils_JNIHelper_playAdCallback(JNIEnv *env, jobject self, jint result,
                                                                         jlong callbackID) {
    report(env, "playAdCallback(%d, %lld)", result, (long long) callbackID);
}

JNIEXPORT void JNICALL Java_com_priberen_utils_JNIHelper_verifyCallback(JNIEnv *env, jobject self, jint result,
                                                                         jlong callbackID) {
    report(env, "verifyCallback(%d, %lld)", result, (long long) callbackID);
}
