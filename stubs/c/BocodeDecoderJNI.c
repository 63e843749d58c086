/* Stand-in for libBocodeDecoderJNI (proprietary bocode dot/circle decoder and binarizer), which is not
 * to be had. Instead it reads a QR symbol in the same image through com.brarivik.encoding.NativeQrReader
 * (ZXing core) and gives the first 16 UTF-8 bytes of its text as the code; the binarizer is a plain
 * global threshold. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* BocodeDecodingError ordinals */
#define BDE_OK 0
#define BDE_BINARIZER 15       /* the binarizer holds no image */
#define BDE_NOTFOUND_CIRCLE 21 /* nothing found: here, no QR symbol in the image */
#define CODE_BYTES 16

typedef struct {
    int errorCorrect; /* stored only; the stand-in does no error correction of its own */
} Decoder;

typedef struct {
    int algorithm; /* stored only; getBinaryImage always uses the global threshold */
    int thresholdPercent;
    jint *pixels; /* copy of the ARGB image given to setImage */
    int width;
    int height;
} Binarizer;

/* Reads a QR symbol from pixels and puts the 16-byte code into code. */
static jint read_code(JNIEnv *env, jintArray pixels, jint width, jint height, jbyte code[CODE_BYTES])
{
    /* Looked up on every call: FindClass resolves with the calling class's loader, and each
     * Robolectric sandbox has its own loader, so nothing is cached. */
    jclass reader = (*env)->FindClass(env, "com/brarivik/encoding/NativeQrReader");
    if (reader == NULL)
        return BDE_NOTFOUND_CIRCLE; /* NoClassDefFoundError is thrown on return */
    jmethodID decode = (*env)->GetStaticMethodID(env, reader, "decode", "([III)Ljava/lang/String;");
    jmethodID codeBytes = (*env)->GetStaticMethodID(env, reader, "codeBytes", "(Ljava/lang/String;)[B");
    if (decode == NULL || codeBytes == NULL)
        return BDE_NOTFOUND_CIRCLE; /* NoSuchMethodError is thrown on return */

    jstring text = (jstring)(*env)->CallStaticObjectMethod(env, reader, decode, pixels, width, height);
    if (text == NULL || (*env)->ExceptionCheck(env))
        return BDE_NOTFOUND_CIRCLE;
    jbyteArray bytes = (jbyteArray)(*env)->CallStaticObjectMethod(env, reader, codeBytes, text);
    if ((*env)->ExceptionCheck(env))
        return BDE_NOTFOUND_CIRCLE;
    (*env)->GetByteArrayRegion(env, bytes, 0, CODE_BYTES, code);
    return BDE_OK;
}

JNIEXPORT jlong JNICALL
Java_com_brisalio_encoding_BinaryDecoder2_CreateNativeDecoder(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    return (jlong)(intptr_t)calloc(1, sizeof(Decoder));
}

JNIEXPORT void JNICALL
Java_com_brisalio_encoding_BinaryDecoder2_DestroyDecoder(JNIEnv *env, jclass cls, jlong ptr)
{
    (void)env; (void)cls;
    free((Decoder *)(intptr_t)ptr);
}

/* Stores the level and returns the previous one. */
JNIEXPORT jbyte JNICALL
Java_com_brisalio_encoding_BinaryDecoder2_setErrorCorrect(JNIEnv *env, jclass cls, jlong ptr, jint level)
{
    (void)env; (void)cls;
    Decoder *decoder = (Decoder *)(intptr_t)ptr;
    int previous = decoder->errorCorrect;
    decoder->errorCorrect = level;
    return (jbyte)previous;
}

/* Decodes the image held by the binarizer; writes min(maxLen, 16) code bytes into out. */
JNIEXPORT jint JNICALL
Java_com_brisalio_encoding_BinaryDecoder2_decodeBinarizer(JNIEnv *env, jclass cls, jlong ptr,
                                                          jbyteArray out, jint maxLen, jlong binaryPtr)
{
    (void)cls; (void)ptr;
    Binarizer *binarizer = (Binarizer *)(intptr_t)binaryPtr;
    if (binarizer->pixels == NULL)
        return BDE_BINARIZER;
    jsize count = (jsize)binarizer->width * binarizer->height;
    jintArray pixels = (*env)->NewIntArray(env, count);
    if (pixels == NULL)
        return BDE_NOTFOUND_CIRCLE; /* OutOfMemoryError is thrown on return */
    (*env)->SetIntArrayRegion(env, pixels, 0, count, binarizer->pixels);

    jbyte code[CODE_BYTES];
    jint ret = read_code(env, pixels, binarizer->width, binarizer->height, code);
    if (ret == BDE_OK)
        (*env)->SetByteArrayRegion(env, out, 0, maxLen < CODE_BYTES ? maxLen : CODE_BYTES, code);
    return ret;
}

/* Callers pass (pixels, width, height, out); writes the 16 code bytes into out. */
JNIEXPORT jint JNICALL
Java_com_brisalio_encoding_BinaryDecoder2_decodeUnified(JNIEnv *env, jclass cls, jintArray pixels,
                                                        jint width, jint height, jbyteArray out)
{
    (void)cls;
    jbyte code[CODE_BYTES];
    jint ret = read_code(env, pixels, width, height, code);
    if (ret == BDE_OK)
        (*env)->SetByteArrayRegion(env, out, 0, CODE_BYTES, code);
    return ret;
}

JNIEXPORT jlong JNICALL
Java_com_brisalio_encoding_ImageBinarizer_createImageBinarizer(JNIEnv *env, jclass cls, jint thresholdPercent)
{
    (void)env; (void)cls;
    Binarizer *binarizer = calloc(1, sizeof(Binarizer));
    binarizer->thresholdPercent = thresholdPercent;
    return (jlong)(intptr_t)binarizer;
}

JNIEXPORT void JNICALL
Java_com_brisalio_encoding_ImageBinarizer_destroyImageBinarizer(JNIEnv *env, jclass cls, jlong ptr)
{
    (void)env; (void)cls;
    Binarizer *binarizer = (Binarizer *)(intptr_t)ptr;
    free(binarizer->pixels);
    free(binarizer);
}

JNIEXPORT void JNICALL
Java_com_brisalio_encoding_ImageBinarizer_setAlgorithm(JNIEnv *env, jclass cls, jlong ptr, jbyte algorithm)
{
    (void)env; (void)cls;
    ((Binarizer *)(intptr_t)ptr)->algorithm = algorithm;
}

JNIEXPORT void JNICALL
Java_com_brisalio_encoding_ImageBinarizer_setThresholdPercent(JNIEnv *env, jclass cls, jlong ptr,
                                                              jint thresholdPercent)
{
    (void)env; (void)cls;
    ((Binarizer *)(intptr_t)ptr)->thresholdPercent = thresholdPercent;
}

/* Keeps a copy of the width*height ARGB pixels. */
JNIEXPORT void JNICALL
Java_com_brisalio_encoding_ImageBinarizer_setImage(JNIEnv *env, jclass cls, jlong ptr, jintArray pixels,
                                                   jint width, jint height)
{
    (void)cls;
    Binarizer *binarizer = (Binarizer *)(intptr_t)ptr;
    free(binarizer->pixels);
    binarizer->pixels = malloc(sizeof(jint) * (size_t)width * (size_t)height);
    (*env)->GetIntArrayRegion(env, pixels, 0, width * height, binarizer->pixels);
    binarizer->width = width;
    binarizer->height = height;
}

/* Luminance as ZXing's RGBLuminanceSource computes it: (R + 2G + B) / 4. */
static int luminance(jint argb)
{
    int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
    return (r + 2 * g + b) / 4;
}

/* Fills matrix[y][x] with 1 (dark) where the luminance is below min + thresholdPercent% of the
 * image's luminance range, else 0; rows and columns beyond the image or the matrix are skipped. */
JNIEXPORT jint JNICALL
Java_com_brisalio_encoding_ImageBinarizer_getBinaryImage(JNIEnv *env, jclass cls, jlong ptr,
                                                         jobjectArray matrix)
{
    (void)cls;
    Binarizer *binarizer = (Binarizer *)(intptr_t)ptr;
    if (binarizer->pixels == NULL)
        return BDE_BINARIZER;
    int w = binarizer->width, h = binarizer->height;
    int lo = 255, hi = 0;
    for (long i = 0; i < (long)w * h; i++) {
        int y = luminance(binarizer->pixels[i]);
        if (y < lo) lo = y;
        if (y > hi) hi = y;
    }
    int threshold = lo + (hi - lo) * binarizer->thresholdPercent / 100;

    jsize rows = (*env)->GetArrayLength(env, matrix);
    if (rows > h)
        rows = h;
    jbyte *line = malloc((size_t)(w > 0 ? w : 1));
    for (jsize y = 0; y < rows; y++) {
        jbyteArray row = (jbyteArray)(*env)->GetObjectArrayElement(env, matrix, y);
        jsize cols = (*env)->GetArrayLength(env, row);
        if (cols > w)
            cols = w;
        for (jsize x = 0; x < cols; x++)
            line[x] = luminance(binarizer->pixels[(long)y * w + x]) < threshold ? 1 : 0;
        (*env)->SetByteArrayRegion(env, row, 0, cols, line);
        (*env)->DeleteLocalRef(env, row);
    }
    free(line);
    return BDE_OK;
}
