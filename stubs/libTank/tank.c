/*
 * Stand-in for the native library Tank, which is not in the tree: the JNI side of
 * tech.a2m2.tank.javabean.HelloNative. encode() packs the object's public fields into bytes that
 * the app sends to the machine inside a command; decode() fills the fields back from such bytes.
 * The layout is this stand-in's own (the stand-in machine, stubs/tech/a2m2/tank/standin, reads it):
 *
 *   'T' 'K' 1 0                      magic and layout version
 *   24 x i32 LE                      Class, locate, Dir, side, fixture, Wide, Thickness, Thick,
 *                                    Length, depth, x, Nose, Groove, Key_Ser_Num, X_Diff, Y_Diff,
 *                                    PZ_r, XD_r, LipsA, LipsAX, LipsB, LipsBX, topX, topY
 *   6 x (u16 LE count, count x i32 LE)
 *                                    ToothSA, ToothWideSA, AhNum, ToothSB, ToothWideSB, BhNum;
 *                                    count 0xFFFF stands for a null array
 *
 * Build (JVM, for Robolectric; finds the JDK from javac):
 *   JAVA_HOME=$(dirname $(dirname $(readlink -f $(which javac))))
 *   mkdir -p target/native
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o target/native/libTank.so stubs/libTank/tank.c
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define NULL_COUNT 0xFFFF

static const char *const INT_FIELDS[] = {
    "Class", "locate", "Dir", "side", "fixture", "Wide", "Thickness", "Thick",
    "Length", "depth", "x", "Nose", "Groove", "Key_Ser_Num", "X_Diff", "Y_Diff",
    "PZ_r", "XD_r", "LipsA", "LipsAX", "LipsB", "LipsBX", "topX", "topY"
};
#define INT_COUNT ((int) (sizeof(INT_FIELDS) / sizeof(INT_FIELDS[0])))

static const char *const ARRAY_FIELDS[] = {
    "ToothSA", "ToothWideSA", "AhNum", "ToothSB", "ToothWideSB", "BhNum"
};
#define ARRAY_COUNT ((int) (sizeof(ARRAY_FIELDS) / sizeof(ARRAY_FIELDS[0])))

static void put_i32(unsigned char *p, jint v) {
    unsigned int u = (unsigned int) v;
    p[0] = (unsigned char) u;
    p[1] = (unsigned char) (u >> 8);
    p[2] = (unsigned char) (u >> 16);
    p[3] = (unsigned char) (u >> 24);
}

static jint get_i32(const unsigned char *p) {
    return (jint) ((unsigned int) p[0] | ((unsigned int) p[1] << 8)
                   | ((unsigned int) p[2] << 16) | ((unsigned int) p[3] << 24));
}

static void put_u16(unsigned char *p, int v) {
    p[0] = (unsigned char) v;
    p[1] = (unsigned char) (v >> 8);
}

static int get_u16(const unsigned char *p) {
    return p[0] | (p[1] << 8);
}

JNIEXPORT jbyteArray JNICALL
Java_tech_a2m2_tank_javabean_HelloNative_encode(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jintArray arrays[ARRAY_COUNT];
    jsize counts[ARRAY_COUNT];
    jsize size = 4 + 4 * INT_COUNT;
    int i;

    for (i = 0; i < ARRAY_COUNT; i++) {
        jfieldID id = (*env)->GetFieldID(env, cls, ARRAY_FIELDS[i], "[I");
        if (id == NULL) {
            return NULL;
        }
        arrays[i] = (jintArray) (*env)->GetObjectField(env, self, id);
        counts[i] = arrays[i] == NULL ? 0 : (*env)->GetArrayLength(env, arrays[i]);
        size += 2 + 4 * counts[i];
    }

    unsigned char *buf = malloc((size_t) size);
    if (buf == NULL) {
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        (*env)->ThrowNew(env, oom, "libTank: encode");
        return NULL;
    }
    unsigned char *p = buf;
    *p++ = 'T';
    *p++ = 'K';
    *p++ = 1;
    *p++ = 0;
    for (i = 0; i < INT_COUNT; i++) {
        jfieldID id = (*env)->GetFieldID(env, cls, INT_FIELDS[i], "I");
        if (id == NULL) {
            free(buf);
            return NULL;
        }
        put_i32(p, (*env)->GetIntField(env, self, id));
        p += 4;
    }
    for (i = 0; i < ARRAY_COUNT; i++) {
        if (arrays[i] == NULL) {
            put_u16(p, NULL_COUNT);
            p += 2;
            continue;
        }
        put_u16(p, counts[i]);
        p += 2;
        jint *values = (*env)->GetIntArrayElements(env, arrays[i], NULL);
        if (values == NULL) {
            free(buf);
            return NULL;
        }
        jsize j;
        for (j = 0; j < counts[i]; j++) {
            put_i32(p, values[j]);
            p += 4;
        }
        (*env)->ReleaseIntArrayElements(env, arrays[i], values, JNI_ABORT);
    }

    jbyteArray out = (*env)->NewByteArray(env, size);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) buf);
    }
    free(buf);
    return out;
}

static void bad_bytes(JNIEnv *env, const char *why) {
    jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    (*env)->ThrowNew(env, iae, why);
}

JNIEXPORT void JNICALL
Java_tech_a2m2_tank_javabean_HelloNative_decode(JNIEnv *env, jobject self, jbyteArray bytes) {
    if (bytes == NULL) {
        bad_bytes(env, "libTank: decode of null");
        return;
    }
    jsize size = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    const unsigned char *p = (const unsigned char *) data;
    const unsigned char *end = p + size;
    jclass cls = (*env)->GetObjectClass(env, self);
    int i;

    if (size < 4 + 4 * INT_COUNT || p[0] != 'T' || p[1] != 'K' || p[2] != 1) {
        (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
        bad_bytes(env, "libTank: not an encoded key");
        return;
    }
    p += 4;
    for (i = 0; i < INT_COUNT; i++) {
        jfieldID id = (*env)->GetFieldID(env, cls, INT_FIELDS[i], "I");
        if (id == NULL) {
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
            return;
        }
        (*env)->SetIntField(env, self, id, get_i32(p));
        p += 4;
    }
    for (i = 0; i < ARRAY_COUNT; i++) {
        jfieldID id = (*env)->GetFieldID(env, cls, ARRAY_FIELDS[i], "[I");
        if (id == NULL) {
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
            return;
        }
        if (end - p < 2) {
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
            bad_bytes(env, "libTank: encoded key cut short");
            return;
        }
        int count = get_u16(p);
        p += 2;
        if (count == NULL_COUNT) {
            (*env)->SetObjectField(env, self, id, NULL);
            continue;
        }
        if (end - p < 4L * count) {
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
            bad_bytes(env, "libTank: encoded key cut short");
            return;
        }
        jintArray array = (*env)->NewIntArray(env, count);
        if (array == NULL) {
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
            return;
        }
        int j;
        for (j = 0; j < count; j++) {
            jint v = get_i32(p);
            (*env)->SetIntArrayRegion(env, array, j, 1, &v);
            p += 4;
        }
        (*env)->SetObjectField(env, self, id, array);
        (*env)->DeleteLocalRef(env, array);
    }
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
}
