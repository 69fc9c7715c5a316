/* Stand-in for the vendor's RTC native library (not available), for the one native the tree declares
 * in it: JNILogCompress.nativeLZCompress, the log archive compressor, done here with zlib. */
#include <jni.h>
#include <zlib.h>

JNIEXPORT jint JNICALL Java_org_zallenor_log_JNILogCompress_nativeLZCompress(JNIEnv *env, jclass cls,
        jbyteArray src, jint srcLen, jbyteArray dst) {
    uLongf dstLen = (uLongf) (*env)->GetArrayLength(env, dst);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
    int rc = compress2((Bytef *) out, &dstLen, (const Bytef *) in, (uLong) srcLen, Z_BEST_COMPRESSION);
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, out, 0);
    return rc == Z_OK ? (jint) dstLen : -1;
}
