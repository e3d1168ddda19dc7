/* Stand-in for the tablet's native binary-XML parser and serializer (libHandParser.5.so with
   -DHP_VERSION=5, libHandParser.8.so with -DHP_VERSION=8). The data start with a version byte
   (0 for 5, 1 for 8), then records: 3 start tag (int name), 5 attribute (int name, byte type,
   value), 4 end tag (int name), 2 end of document. Numbers are little-endian. Attribute 48 holds
   strokes, written from and read into the stroke engine's Strokes handles. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "epen.h"

#if HP_VERSION == 5
#define VERSION_BYTE 0
#define PARSER(name) Java_com_elnovex_eink_util_binxml_hand_H5XmlParser_native_1##name
#define SERIALIZER(name) Java_com_elnovex_eink_util_binxml_hand_H5XmlSerializer_native_1##name
#else
#define VERSION_BYTE 1
#define PARSER(name) Java_com_elnovex_eink_util_binxml_hand_H8XmlParser_native_1##name
#define SERIALIZER(name) Java_com_elnovex_eink_util_binxml_hand_H8XmlSerializer_native_1##name
#endif

#define STROKES_NAME 48

enum { EV_START_DOCUMENT = 0, EV_END_DOCUMENT = 2, EV_START_TAG = 3, EV_END_TAG = 4, EV_ATTRIBUTE = 5,
       EV_ERROR = 6, EV_VERSION_ERROR = 9 };

/* int handles index these tables (1-based). */
static void **objects;
static int tableSize;
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;

static int newHandle(void *object) {
    pthread_mutex_lock(&tableLock);
    int i;
    for (i = 0; i < tableSize && objects[i] != NULL; i++) {
    }
    if (i == tableSize) {
        int size = tableSize ? tableSize * 2 : 16;
        objects = realloc(objects, size * sizeof(void *));
        memset(objects + tableSize, 0, (size - tableSize) * sizeof(void *));
        tableSize = size;
    }
    objects[i] = object;
    pthread_mutex_unlock(&tableLock);
    return i + 1;
}

static void *lookup(int handle, int take) {
    void *object = NULL;
    pthread_mutex_lock(&tableLock);
    if (handle > 0 && handle <= tableSize) {
        object = objects[handle - 1];
        if (take) objects[handle - 1] = NULL;
    }
    pthread_mutex_unlock(&tableLock);
    return object;
}

/* ---- serializer ---- */

typedef struct {
    unsigned char *data;
    int size, capacity;
} Buffer;

static void put(Buffer *b, const void *bytes, int n) {
    if (b->size + n > b->capacity) {
        while (b->size + n > b->capacity) b->capacity = b->capacity ? b->capacity * 2 : 256;
        b->data = realloc(b->data, b->capacity);
    }
    memcpy(b->data + b->size, bytes, n);
    b->size += n;
}

static void putByte(Buffer *b, int v) {
    unsigned char c = (unsigned char) v;
    put(b, &c, 1);
}

static void putLE(Buffer *b, unsigned long long v, int n) {
    for (int i = 0; i < n; i++) putByte(b, (int) ((v >> (8 * i)) & 0xff));
}

static void putInt(Buffer *b, int v) { putLE(b, (unsigned int) v, 4); }

static void putFloat(Buffer *b, float f) {
    unsigned int u;
    memcpy(&u, &f, 4);
    putLE(b, u, 4);
}

static void putDouble(Buffer *b, double d) {
    unsigned long long u;
    memcpy(&u, &d, 8);
    putLE(b, u, 8);
}

static Buffer *serializer(int h) { return lookup(h, 0); }

static void attributeHeader(Buffer *b, int name, int type) {
    putByte(b, EV_ATTRIBUTE);
    putInt(b, name);
    putByte(b, type);
}

JNIEXPORT jint JNICALL SERIALIZER(newSerializer)(JNIEnv *env, jclass c) {
    return newHandle(calloc(1, sizeof(Buffer)));
}

JNIEXPORT void JNICALL SERIALIZER(reset)(JNIEnv *env, jclass c, jint h) {
    Buffer *b = serializer(h);
    if (b) b->size = 0;
}

JNIEXPORT void JNICALL SERIALIZER(delSerializer)(JNIEnv *env, jclass c, jint h) {
    Buffer *b = lookup(h, 1);
    if (b) {
        free(b->data);
        free(b);
    }
}

JNIEXPORT void JNICALL SERIALIZER(startDocument)(JNIEnv *env, jclass c, jint h) {
    Buffer *b = serializer(h);
    if (b) putByte(b, VERSION_BYTE);
}

JNIEXPORT void JNICALL SERIALIZER(endDocument)(JNIEnv *env, jclass c, jint h) {
    Buffer *b = serializer(h);
    if (b) putByte(b, EV_END_DOCUMENT);
}

JNIEXPORT void JNICALL SERIALIZER(startTag)(JNIEnv *env, jclass c, jint h, jint name) {
    Buffer *b = serializer(h);
    if (b) {
        putByte(b, EV_START_TAG);
        putInt(b, name);
    }
}

JNIEXPORT void JNICALL SERIALIZER(endTag)(JNIEnv *env, jclass c, jint h, jint name) {
    Buffer *b = serializer(h);
    if (b) {
        putByte(b, EV_END_TAG);
        putInt(b, name);
    }
}

/* An int under the strokes name is the handle of the Strokes to write. */
JNIEXPORT void JNICALL SERIALIZER(attribute__III)(JNIEnv *env, jclass c, jint h, jint name, jint value) {
    Buffer *b = serializer(h);
    if (!b) return;
    if (name == STROKES_NAME) {
        EpenStrokes *s = epen_strokes(value);
        int n = s ? s->count : 0;
        attributeHeader(b, name, 5);
        putInt(b, n);
        for (int i = 0; i < n; i++) {
            putFloat(b, s->xy[2 * i]);
            putFloat(b, s->xy[2 * i + 1]);
            putFloat(b, s->pressure[i]);
            putLE(b, (unsigned long long) s->time[i], 8);
        }
    } else {
        attributeHeader(b, name, 1);
        putInt(b, value);
    }
}

JNIEXPORT void JNICALL SERIALIZER(attribute__IIJ)(JNIEnv *env, jclass c, jint h, jint name, jlong value) {
    Buffer *b = serializer(h);
    if (b) {
        attributeHeader(b, name, 2);
        putLE(b, (unsigned long long) value, 8);
    }
}

JNIEXPORT void JNICALL SERIALIZER(attribute__IIF)(JNIEnv *env, jclass c, jint h, jint name, jfloat value) {
    Buffer *b = serializer(h);
    if (b) {
        attributeHeader(b, name, 3);
        putFloat(b, value);
    }
}

JNIEXPORT void JNICALL SERIALIZER(attribute__IID)(JNIEnv *env, jclass c, jint h, jint name, jdouble value) {
    Buffer *b = serializer(h);
    if (b) {
        attributeHeader(b, name, 4);
        putDouble(b, value);
    }
}

#define ARRAY_ATTRIBUTE(sig, jtype, ctype, Name, type, width, writer)                                  \
    JNIEXPORT void JNICALL SERIALIZER(attribute__II_3##sig)(JNIEnv *env, jclass c, jint h, jint name, \
                                                            jtype##Array value) {                    \
        Buffer *b = serializer(h);                                                                    \
        if (!b) return;                                                                               \
        int n = value ? (*env)->GetArrayLength(env, value) : 0;                                       \
        attributeHeader(b, name, type);                                                               \
        putInt(b, n);                                                                                 \
        if (n == 0) return;                                                                           \
        ctype *e = (*env)->Get##Name##ArrayElements(env, value, NULL);                                \
        for (int i = 0; i < n; i++) writer;                                                           \
        (*env)->Release##Name##ArrayElements(env, value, e, JNI_ABORT);                               \
    }

ARRAY_ATTRIBUTE(B, jbyte, jbyte, Byte, 6, 1, putByte(b, e[i]))
ARRAY_ATTRIBUTE(C, jchar, jchar, Char, 7, 2, putLE(b, e[i], 2))
ARRAY_ATTRIBUTE(S, jshort, jshort, Short, 8, 2, putLE(b, (unsigned short) e[i], 2))
ARRAY_ATTRIBUTE(I, jint, jint, Int, 9, 4, putInt(b, e[i]))
ARRAY_ATTRIBUTE(J, jlong, jlong, Long, 10, 8, putLE(b, (unsigned long long) e[i], 8))
ARRAY_ATTRIBUTE(F, jfloat, jfloat, Float, 11, 4, putFloat(b, e[i]))
ARRAY_ATTRIBUTE(D, jdouble, jdouble, Double, 12, 8, putDouble(b, e[i]))

JNIEXPORT jbyteArray JNICALL SERIALIZER(getBuffer)(JNIEnv *env, jclass c, jint h) {
    Buffer *b = serializer(h);
    int n = b ? b->size : 0;
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (n) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) b->data);
    return a;
}

/* ---- parser ---- */

typedef struct {
    unsigned char *data;
    int size, pos;
    int event, name, valueType;
    int valueStart; /* offset of the current attribute's value */
} Parser;

static Parser *parser(int h) { return lookup(h, 0); }

static int has(Parser *p, int n) { return p->pos + n <= p->size; }

static unsigned long long getLE(Parser *p, int at, int n) {
    unsigned long long v = 0;
    for (int i = 0; i < n; i++) v |= (unsigned long long) p->data[at + i] << (8 * i);
    return v;
}

static int getInt(Parser *p, int at) { return (int) (unsigned int) getLE(p, at, 4); }

static float getFloat(Parser *p, int at) {
    unsigned int u = (unsigned int) getLE(p, at, 4);
    float f;
    memcpy(&f, &u, 4);
    return f;
}

static double getDouble(Parser *p, int at) {
    unsigned long long u = getLE(p, at, 8);
    double d;
    memcpy(&d, &u, 8);
    return d;
}

static const int elementWidth[] = { 0, 4, 8, 4, 8, 20, 1, 2, 2, 4, 8, 4, 8 };

/* Bytes of the value of the current attribute, or -1 when it runs past the data. */
static int valueLength(Parser *p) {
    int t = p->valueType;
    if (t >= 1 && t <= 4) return elementWidth[t];
    if (t >= 5 && t <= 12) {
        if (!has(p, 4)) return -1;
        long long n = getInt(p, p->pos);
        if (n < 0) return -1;
        return 4 + (int) (n * elementWidth[t]);
    }
    return -1;
}

static int advance(Parser *p) {
    if (p->event == EV_END_DOCUMENT || p->event == EV_ERROR || p->event == EV_VERSION_ERROR) return p->event;
    if (!has(p, 1)) return p->event = EV_ERROR;
    int record = p->data[p->pos++];
    p->valueType = 0;
    switch (record) {
    case EV_END_DOCUMENT:
        return p->event = EV_END_DOCUMENT;
    case EV_START_TAG:
    case EV_END_TAG:
        if (!has(p, 4)) return p->event = EV_ERROR;
        p->name = getInt(p, p->pos);
        p->pos += 4;
        return p->event = record;
    case EV_ATTRIBUTE: {
        if (!has(p, 5)) return p->event = EV_ERROR;
        p->name = getInt(p, p->pos);
        p->valueType = p->data[p->pos + 4];
        p->pos += 5;
        int n = valueLength(p);
        if (n < 0 || !has(p, n)) return p->event = EV_ERROR;
        p->valueStart = p->pos;
        p->pos += n;
        return p->event = EV_ATTRIBUTE;
    }
    default:
        return p->event = EV_ERROR;
    }
}

JNIEXPORT jint JNICALL PARSER(newParser)(JNIEnv *env, jclass c) {
    return newHandle(calloc(1, sizeof(Parser)));
}

JNIEXPORT void JNICALL PARSER(delParser)(JNIEnv *env, jclass c, jint h) {
    Parser *p = lookup(h, 1);
    if (p) {
        free(p->data);
        free(p);
    }
}

JNIEXPORT void JNICALL PARSER(setInput)(JNIEnv *env, jclass c, jint h, jbyteArray in) {
    Parser *p = parser(h);
    if (!p) return;
    free(p->data);
    p->size = in ? (*env)->GetArrayLength(env, in) : 0;
    p->data = malloc(p->size ? p->size : 1);
    if (p->size) (*env)->GetByteArrayRegion(env, in, 0, p->size, (jbyte *) p->data);
    p->pos = 1;
    p->valueType = 0;
    if (p->size == 0) {
        p->event = EV_ERROR;
    } else {
        p->event = p->data[0] == VERSION_BYTE ? EV_START_DOCUMENT : EV_VERSION_ERROR;
    }
}

JNIEXPORT jint JNICALL PARSER(getEventType)(JNIEnv *env, jclass c, jint h) {
    Parser *p = parser(h);
    return p ? p->event : EV_ERROR;
}

JNIEXPORT jint JNICALL PARSER(next)(JNIEnv *env, jclass c, jint h) {
    Parser *p = parser(h);
    return p ? advance(p) : EV_ERROR;
}

JNIEXPORT jint JNICALL PARSER(getName)(JNIEnv *env, jclass c, jint h) {
    Parser *p = parser(h);
    return p ? p->name : 0;
}

JNIEXPORT jint JNICALL PARSER(getValueType)(JNIEnv *env, jclass c, jint h) {
    Parser *p = parser(h);
    return p && p->event == EV_ATTRIBUTE ? p->valueType : 0;
}

JNIEXPORT void JNICALL PARSER(reset)(JNIEnv *env, jclass c, jint h) {
    Parser *p = parser(h);
    if (p) {
        free(p->data);
        p->data = NULL;
        p->size = p->pos = 0;
        p->event = EV_START_DOCUMENT;
        p->valueType = 0;
    }
}

static Parser *attribute(int h, int type) {
    Parser *p = parser(h);
    return p && p->event == EV_ATTRIBUTE && p->valueType == type ? p : NULL;
}

JNIEXPORT jint JNICALL PARSER(getIntValue)(JNIEnv *env, jclass c, jint h) {
    Parser *p = attribute(h, 1);
    return p ? getInt(p, p->valueStart) : 0;
}

JNIEXPORT jlong JNICALL PARSER(getLongValue)(JNIEnv *env, jclass c, jint h) {
    Parser *p = attribute(h, 2);
    return p ? (jlong) getLE(p, p->valueStart, 8) : 0;
}

JNIEXPORT jfloat JNICALL PARSER(getFloatValue)(JNIEnv *env, jclass c, jint h) {
    Parser *p = attribute(h, 3);
    return p ? getFloat(p, p->valueStart) : 0;
}

JNIEXPORT jdouble JNICALL PARSER(getDoubleValue)(JNIEnv *env, jclass c, jint h) {
    Parser *p = attribute(h, 4);
    return p ? getDouble(p, p->valueStart) : 0;
}

JNIEXPORT void JNICALL PARSER(getStrokeValue)(JNIEnv *env, jclass c, jint h, jint strokes) {
    Parser *p = attribute(h, 5);
    EpenStrokes *s = epen_strokes(strokes);
    if (!p || !s) return;
    int n = getInt(p, p->valueStart), at = p->valueStart + 4;
    epen_strokes_clear(s);
    for (int i = 0; i < n; i++, at += 20) {
        epen_strokes_add(s, getFloat(p, at), getFloat(p, at + 4), getFloat(p, at + 8),
                         (long long) getLE(p, at + 12, 8));
    }
}

static int arrayCount(Parser *p) { return getInt(p, p->valueStart); }

#define ARRAY_VALUE(jtype, Name, type, width, reader)                                             \
    JNIEXPORT jtype##Array JNICALL PARSER(get##Name##ArrayValue)(JNIEnv *env, jclass c, jint h) { \
        Parser *p = attribute(h, type);                                                          \
        int n = p ? arrayCount(p) : 0;                                                           \
        jtype##Array a = (*env)->New##Name##Array(env, n);                                       \
        for (int i = 0; i < n; i++) {                                                            \
            int at = p->valueStart + 4 + i * width;                                              \
            jtype v = (jtype) (reader);                                                          \
            (*env)->Set##Name##ArrayRegion(env, a, i, 1, &v);                                    \
        }                                                                                        \
        return a;                                                                                \
    }

ARRAY_VALUE(jbyte, Byte, 6, 1, p->data[at])
ARRAY_VALUE(jchar, Char, 7, 2, getLE(p, at, 2))
ARRAY_VALUE(jshort, Short, 8, 2, getLE(p, at, 2))
ARRAY_VALUE(jint, Int, 9, 4, getInt(p, at))
ARRAY_VALUE(jlong, Long, 10, 8, getLE(p, at, 8))
ARRAY_VALUE(jfloat, Float, 11, 4, getFloat(p, at))
ARRAY_VALUE(jdouble, Double, 12, 8, getDouble(p, at))
