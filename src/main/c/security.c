/* Native side of com.landaren.security.ZSAgent: the standard CRC-32 (reflected polynomial
 * 0xEDB88320), the value java.util.zip.CRC32 gives. */
#include <jni.h>
#include <stdint.h>

static uint32_t crc_table[256];
static int crc_table_ready = 0;

static void fill_crc_table(void)
{
    for (uint32_t n = 0; n < 256; n++) {
        uint32_t c = n;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) ? 0xEDB88320u ^ (c >> 1) : c >> 1;
        }
        crc_table[n] = c;
    }
    crc_table_ready = 1;
}

JNIEXPORT void JNICALL Java_com_landaren_security_ZSAgent_CRC32_1init(JNIEnv *env, jclass cls, jobject obj)
{
    fill_crc_table();
}

JNIEXPORT jlong JNICALL Java_com_landaren_security_ZSAgent_CRC32_1internal(JNIEnv *env, jclass cls,
                                                                          jbyteArray buffer, jint size)
{
    if (!crc_table_ready) {
        fill_crc_table();
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    uint32_t c = 0xFFFFFFFFu;
    for (jint i = 0; i < size; i++) {
        c = crc_table[(c ^ (uint8_t) bytes[i]) & 0xFF] ^ (c >> 8);
    }
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
    return (jlong) (c ^ 0xFFFFFFFFu);
}
