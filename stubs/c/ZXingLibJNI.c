/* Stand-in for libZXingLibJNI (native QR/BQ decoder with an NCNN detector), which is not to be had.
 * It hands the pixels to com.brarivik.encoding.NativeQrReader (ZXing core); the bocode is the first
 * 16 UTF-8 bytes of the QR text as hex; NCNN always reports "not available". */
#include <jni.h>

#define QR_OK 0
#define QR_NOT_FOUND 1      /* errorCode and return value when no QR code is found */
#define NCNN_UNAVAILABLE -1 /* no NCNN engine (and no model files) in the stand-in */
#define CODE_BYTES 16

/* Reads a QR code from pixels and fills result (a QRInfo): text, bocodeText (hex of the 16-byte
 * code), errorCode. rsText is left as it is. */
static jint decode_into(JNIEnv *env, jintArray pixels, jint width, jint height, jobject result)
{
    static const char HEX[] = "0123456789ABCDEF";
    /* Looked up on every call: FindClass resolves with the calling class's loader, and each
     * Robolectric sandbox has its own loader, so nothing is cached. */
    jclass reader = (*env)->FindClass(env, "com/brarivik/encoding/NativeQrReader");
    if (reader == NULL)
        return QR_NOT_FOUND; /* NoClassDefFoundError is thrown on return */
    jmethodID decode = (*env)->GetStaticMethodID(env, reader, "decode", "([III)Ljava/lang/String;");
    jmethodID codeBytes = (*env)->GetStaticMethodID(env, reader, "codeBytes", "(Ljava/lang/String;)[B");
    if (decode == NULL || codeBytes == NULL)
        return QR_NOT_FOUND; /* NoSuchMethodError is thrown on return */

    jclass infoClass = (*env)->GetObjectClass(env, result);
    jfieldID errorCode = (*env)->GetFieldID(env, infoClass, "errorCode", "I");
    jfieldID textField = (*env)->GetFieldID(env, infoClass, "text", "Ljava/lang/String;");
    jfieldID bocodeField = (*env)->GetFieldID(env, infoClass, "bocodeText", "Ljava/lang/String;");
    if (errorCode == NULL || textField == NULL || bocodeField == NULL)
        return QR_NOT_FOUND;

    jstring text = (jstring)(*env)->CallStaticObjectMethod(env, reader, decode, pixels, width, height);
    if ((*env)->ExceptionCheck(env))
        return QR_NOT_FOUND; /* the Java exception is thrown on return */
    if (text == NULL) {
        (*env)->SetIntField(env, result, errorCode, QR_NOT_FOUND);
        return QR_NOT_FOUND;
    }

    jbyteArray code = (jbyteArray)(*env)->CallStaticObjectMethod(env, reader, codeBytes, text);
    if ((*env)->ExceptionCheck(env))
        return QR_NOT_FOUND;
    jbyte bytes[CODE_BYTES];
    (*env)->GetByteArrayRegion(env, code, 0, CODE_BYTES, bytes);
    char hex[2 * CODE_BYTES + 1];
    for (int i = 0; i < CODE_BYTES; i++) {
        unsigned char b = (unsigned char)bytes[i];
        hex[2 * i] = HEX[b >> 4];
        hex[2 * i + 1] = HEX[b & 0x0F];
    }
    hex[2 * CODE_BYTES] = '\0';

    (*env)->SetObjectField(env, result, textField, text);
    (*env)->SetObjectField(env, result, bocodeField, (*env)->NewStringUTF(env, hex));
    (*env)->SetIntField(env, result, errorCode, QR_OK);
    return QR_OK;
}

JNIEXPORT jint JNICALL
Java_com_brarivik_encoding_ZXingDecode_Decode(JNIEnv *env, jclass cls, jintArray pixels,
                                              jint width, jint height, jobject result)
{
    (void)cls;
    return decode_into(env, pixels, width, height, result);
}

JNIEXPORT jint JNICALL
Java_com_brarivik_encoding_ZXingDecode_DecodeUnified(JNIEnv *env, jclass cls, jintArray pixels,
                                                     jint width, jint height, jobject result)
{
    (void)cls;
    return decode_into(env, pixels, width, height, result);
}

/* The budget is ignored: the stand-in makes one ZXing TRY_HARDER pass, the same as DecodeUnified. */
JNIEXPORT jint JNICALL
Java_com_brarivik_encoding_ZXingDecode_DecodeUnifiedBudget(JNIEnv *env, jclass cls, jintArray pixels,
                                                           jint width, jint height, jobject result,
                                                           jint budget)
{
    (void)cls;
    (void)budget;
    return decode_into(env, pixels, width, height, result);
}

JNIEXPORT jint JNICALL
Java_com_brarivik_encoding_ZXingDecode_InitNCNNFromMemory(JNIEnv *env, jclass cls, jbyteArray paramData,
                                                          jint paramLen, jbyteArray binData, jint binLen)
{
    (void)env; (void)cls; (void)paramData; (void)paramLen; (void)binData; (void)binLen;
    return NCNN_UNAVAILABLE;
}

JNIEXPORT jint JNICALL
Java_com_brarivik_encoding_ZXingDecode_InitNCNNFromAsset(JNIEnv *env, jclass cls, jobject assetManager,
                                                         jstring paramFile, jstring binFile)
{
    (void)env; (void)cls; (void)assetManager; (void)paramFile; (void)binFile;
    return NCNN_UNAVAILABLE;
}

JNIEXPORT jint JNICALL
Java_com_brarivik_encoding_ZXingDecode_InitNCNNFromFile(JNIEnv *env, jclass cls, jstring paramPath,
                                                        jstring binPath)
{
    (void)env; (void)cls; (void)paramPath; (void)binPath;
    return NCNN_UNAVAILABLE;
}

JNIEXPORT void JNICALL
Java_com_brarivik_encoding_ZXingDecode_CleanupNCNN(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
}

JNIEXPORT void JNICALL
Java_com_brarivik_encoding_ZXingDecode_SetNCNNThreads(JNIEnv *env, jclass cls, jint nThreads)
{
    (void)env; (void)cls; (void)nThreads;
}

JNIEXPORT jboolean JNICALL
Java_com_brarivik_encoding_ZXingDecode_IsNCNNAvailable(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    return JNI_FALSE;
}
