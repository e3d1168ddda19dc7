/* Stand-in for the tablet's native stroke engine (libepen.so): Strokes point sets and the
   StrokesGenerator that turns pen samples into a filled outline whose width follows the pressure. */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include "epen.h"

#define KIND_STROKES 1
#define KIND_GENERATOR 2
#define KIND_STROKE 3
#define KIND_PATHDATA 4

/* Handles are int in the Java code: they index this table (1-based). */
static void **objects;
static int *kinds;
static int tableSize;
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;

static int newHandle(int kind, void *object) {
    pthread_mutex_lock(&tableLock);
    int i;
    for (i = 0; i < tableSize && objects[i] != NULL; i++) {
    }
    if (i == tableSize) {
        int size = tableSize ? tableSize * 2 : 64;
        objects = realloc(objects, size * sizeof(void *));
        kinds = realloc(kinds, size * sizeof(int));
        memset(objects + tableSize, 0, (size - tableSize) * sizeof(void *));
        tableSize = size;
    }
    objects[i] = object;
    kinds[i] = kind;
    pthread_mutex_unlock(&tableLock);
    return i + 1;
}

static void *lookup(int handle, int kind) {
    void *object = NULL;
    pthread_mutex_lock(&tableLock);
    if (handle > 0 && handle <= tableSize && kinds[handle - 1] == kind) {
        object = objects[handle - 1];
    }
    pthread_mutex_unlock(&tableLock);
    return object;
}

static void *release(int handle, int kind) {
    void *object = NULL;
    pthread_mutex_lock(&tableLock);
    if (handle > 0 && handle <= tableSize && kinds[handle - 1] == kind) {
        object = objects[handle - 1];
        objects[handle - 1] = NULL;
    }
    pthread_mutex_unlock(&tableLock);
    return object;
}

/* ---- strokes ---- */

EpenStrokes *epen_strokes(int handle) {
    return lookup(handle, KIND_STROKES);
}

void epen_strokes_clear(EpenStrokes *s) {
    s->count = 0;
}

void epen_strokes_add(EpenStrokes *s, float x, float y, float pressure, long long time) {
    if (s->count == s->capacity) {
        s->capacity = s->capacity ? s->capacity * 2 : 32;
        s->xy = realloc(s->xy, 2 * s->capacity * sizeof(float));
        s->pressure = realloc(s->pressure, s->capacity * sizeof(float));
        s->time = realloc(s->time, s->capacity * sizeof(long long));
    }
    s->xy[2 * s->count] = x;
    s->xy[2 * s->count + 1] = y;
    s->pressure[s->count] = pressure > 0 ? pressure : s->defaultPressure;
    s->time[s->count] = time;
    s->count++;
}

static EpenStrokes *newStrokes(float defaultPressure) {
    EpenStrokes *s = calloc(1, sizeof(EpenStrokes));
    s->defaultPressure = defaultPressure;
    return s;
}

static void freeStrokes(EpenStrokes *s) {
    if (s) {
        free(s->xy);
        free(s->pressure);
        free(s->time);
        free(s);
    }
}

static void appendRange(EpenStrokes *to, const EpenStrokes *from, int start, int end) {
    if (start < 0) start = 0;
    if (end > from->count) end = from->count;
    for (int i = start; i < end; i++) {
        epen_strokes_add(to, from->xy[2 * i], from->xy[2 * i + 1], from->pressure[i], from->time[i]);
    }
}

static void setRect(JNIEnv *env, jobject rect, float l, float t, float r, float b) {
    jclass cls = (*env)->GetObjectClass(env, rect);
    (*env)->SetFloatField(env, rect, (*env)->GetFieldID(env, cls, "left", "F"), l);
    (*env)->SetFloatField(env, rect, (*env)->GetFieldID(env, cls, "top", "F"), t);
    (*env)->SetFloatField(env, rect, (*env)->GetFieldID(env, cls, "right", "F"), r);
    (*env)->SetFloatField(env, rect, (*env)->GetFieldID(env, cls, "bottom", "F"), b);
}

#define STROKES(name) Java_com_elnovex_epen_Strokes_strokes_1##name

JNIEXPORT jint JNICALL STROKES(init)(JNIEnv *env, jclass c, jfloat k) {
    return newHandle(KIND_STROKES, newStrokes(k));
}

JNIEXPORT jint JNICALL STROKES(sub)(JNIEnv *env, jclass c, jint h, jint start, jint end) {
    EpenStrokes *from = epen_strokes(h);
    EpenStrokes *s = newStrokes(from ? from->defaultPressure : 0.25f);
    if (from) appendRange(s, from, start, end);
    return newHandle(KIND_STROKES, s);
}

JNIEXPORT void JNICALL STROKES(transform)(JNIEnv *env, jclass c, jint h, jfloatArray matrix) {
    EpenStrokes *s = epen_strokes(h);
    float m[9];
    if (!s || (*env)->GetArrayLength(env, matrix) < 9) return;
    (*env)->GetFloatArrayRegion(env, matrix, 0, 9, m);
    for (int i = 0; i < s->count; i++) {
        float x = s->xy[2 * i], y = s->xy[2 * i + 1];
        float w = m[6] * x + m[7] * y + m[8];
        if (w == 0) w = 1;
        s->xy[2 * i] = (m[0] * x + m[1] * y + m[2]) / w;
        s->xy[2 * i + 1] = (m[3] * x + m[4] * y + m[5]) / w;
    }
}

JNIEXPORT jboolean JNICALL STROKES(isEmpty)(JNIEnv *env, jclass c, jint h) {
    EpenStrokes *s = epen_strokes(h);
    return !s || s->count == 0;
}

JNIEXPORT jint JNICALL STROKES(getPointCount)(JNIEnv *env, jclass c, jint h) {
    EpenStrokes *s = epen_strokes(h);
    return s ? s->count : 0;
}

JNIEXPORT jfloatArray JNICALL STROKES(getPoints)(JNIEnv *env, jclass c, jint h) {
    EpenStrokes *s = epen_strokes(h);
    int n = s ? s->count : 0;
    jfloatArray a = (*env)->NewFloatArray(env, 2 * n);
    if (n) (*env)->SetFloatArrayRegion(env, a, 0, 2 * n, s->xy);
    return a;
}

JNIEXPORT jfloatArray JNICALL STROKES(getPressures)(JNIEnv *env, jclass c, jint h) {
    EpenStrokes *s = epen_strokes(h);
    int n = s ? s->count : 0;
    jfloatArray a = (*env)->NewFloatArray(env, n);
    if (n) (*env)->SetFloatArrayRegion(env, a, 0, n, s->pressure);
    return a;
}

JNIEXPORT jlongArray JNICALL STROKES(getEventTimes)(JNIEnv *env, jclass c, jint h) {
    EpenStrokes *s = epen_strokes(h);
    int n = s ? s->count : 0;
    jlongArray a = (*env)->NewLongArray(env, n);
    for (int i = 0; i < n; i++) {
        jlong t = s->time[i];
        (*env)->SetLongArrayRegion(env, a, i, 1, &t);
    }
    return a;
}

JNIEXPORT void JNICALL STROKES(merge)(JNIEnv *env, jclass c, jint h, jint src, jint start, jint end) {
    EpenStrokes *s = epen_strokes(h), *from = epen_strokes(src);
    if (s && from) {
        if (s == from) {
            EpenStrokes *copy = newStrokes(from->defaultPressure);
            appendRange(copy, from, 0, from->count);
            appendRange(s, copy, start, end);
            freeStrokes(copy);
        } else {
            appendRange(s, from, start, end);
        }
    }
}

JNIEXPORT void JNICALL STROKES(getBounds)(JNIEnv *env, jclass c, jint h, jobject bounds) {
    EpenStrokes *s = epen_strokes(h);
    float l = 0, t = 0, r = 0, b = 0;
    for (int i = 0; s && i < s->count; i++) {
        float x = s->xy[2 * i], y = s->xy[2 * i + 1];
        if (i == 0 || x < l) l = x;
        if (i == 0 || x > r) r = x;
        if (i == 0 || y < t) t = y;
        if (i == 0 || y > b) b = y;
    }
    setRect(env, bounds, l, t, r, b);
}

JNIEXPORT void JNICALL STROKES(finalizer)(JNIEnv *env, jclass c, jint h) {
    freeStrokes(release(h, KIND_STROKES));
}

/* ---- generator: samples -> outline ---- */

typedef struct {
    float width, defaultPressure;
    int pentip;
    EpenStrokes *points;
    /* outline: verbs (0 move, 1 line, 2 close) with one point each (close has none) */
    int verbCount, verbCapacity;
    unsigned char *verbs;
    float *verbPoints;
    float dirty[4];
} Generator;

static void addVerb(Generator *g, int verb, float x, float y) {
    if (g->verbCount == g->verbCapacity) {
        g->verbCapacity = g->verbCapacity ? g->verbCapacity * 2 : 64;
        g->verbs = realloc(g->verbs, g->verbCapacity);
        g->verbPoints = realloc(g->verbPoints, 2 * g->verbCapacity * sizeof(float));
    }
    g->verbs[g->verbCount] = (unsigned char) verb;
    g->verbPoints[2 * g->verbCount] = x;
    g->verbPoints[2 * g->verbCount + 1] = y;
    g->verbCount++;
}

/* Half the stroke width at a sample: pen tip 0 follows the pressure, pen tip 1 keeps the width. */
static float halfWidth(const Generator *g, float pressure) {
    float w = g->width / 2;
    if (g->pentip == 0) {
        float f = 0.5f + pressure;
        w *= f < 0.5f ? 0.5f : (f > 1.5f ? 1.5f : f);
    }
    return w < 0.5f ? 0.5f : w;
}

/* The outline: one polygon along the left side of the samples and back along the right side. */
static void buildOutline(Generator *g) {
    EpenStrokes *s = g->points;
    int n = s->count;
    g->verbCount = 0;
    if (n == 0) return;
    if (n == 1) {
        float x = s->xy[0], y = s->xy[1], w = halfWidth(g, s->pressure[0]);
        addVerb(g, 0, x - w, y - w);
        addVerb(g, 1, x + w, y - w);
        addVerb(g, 1, x + w, y + w);
        addVerb(g, 1, x - w, y + w);
        addVerb(g, 2, 0, 0);
        return;
    }
    float *nx = malloc(n * sizeof(float)), *ny = malloc(n * sizeof(float));
    float lastX = 0, lastY = 1;
    for (int i = 0; i < n; i++) {
        int a = i > 0 ? i - 1 : 0, b = i < n - 1 ? i + 1 : n - 1;
        float dx = s->xy[2 * b] - s->xy[2 * a], dy = s->xy[2 * b + 1] - s->xy[2 * a + 1];
        float len = sqrtf(dx * dx + dy * dy);
        if (len > 0) {
            lastX = -dy / len;
            lastY = dx / len;
        }
        nx[i] = lastX;
        ny[i] = lastY;
    }
    for (int i = 0; i < n; i++) {
        float w = halfWidth(g, s->pressure[i]);
        addVerb(g, i == 0 ? 0 : 1, s->xy[2 * i] + nx[i] * w, s->xy[2 * i + 1] + ny[i] * w);
    }
    for (int i = n - 1; i >= 0; i--) {
        float w = halfWidth(g, s->pressure[i]);
        addVerb(g, 1, s->xy[2 * i] - nx[i] * w, s->xy[2 * i + 1] - ny[i] * w);
    }
    addVerb(g, 2, 0, 0);
    free(nx);
    free(ny);
}

/* The area changed by the last sample: the last segment widened by the largest stroke width. */
static void updateDirty(Generator *g) {
    EpenStrokes *s = g->points;
    int n = s->count;
    if (n == 0) {
        memset(g->dirty, 0, sizeof(g->dirty));
        return;
    }
    int a = n > 1 ? n - 2 : 0;
    float w = halfWidth(g, 1.0f) * 1.5f + 1;
    float x0 = s->xy[2 * a], y0 = s->xy[2 * a + 1], x1 = s->xy[2 * (n - 1)], y1 = s->xy[2 * (n - 1) + 1];
    g->dirty[0] = fminf(x0, x1) - w;
    g->dirty[1] = fminf(y0, y1) - w;
    g->dirty[2] = fmaxf(x0, x1) + w;
    g->dirty[3] = fmaxf(y0, y1) + w;
}

#define GEN(name) Java_com_elnovex_epen_StrokesGenerator_strokesGenerator_1##name

static Generator *generator(int h) {
    return lookup(h, KIND_GENERATOR);
}

JNIEXPORT jint JNICALL GEN(init)(JNIEnv *env, jclass c, jfloat width, jint pentip, jfloat defaultPressure) {
    Generator *g = calloc(1, sizeof(Generator));
    g->width = width;
    g->pentip = pentip;
    g->defaultPressure = defaultPressure;
    g->points = newStrokes(defaultPressure);
    return newHandle(KIND_GENERATOR, g);
}

JNIEXPORT void JNICALL GEN(rewind)(JNIEnv *env, jclass c, jint h) {
    Generator *g = generator(h);
    if (g) {
        epen_strokes_clear(g->points);
        g->verbCount = 0;
        memset(g->dirty, 0, sizeof(g->dirty));
    }
}

JNIEXPORT void JNICALL GEN(reset)(JNIEnv *env, jclass c, jint h) {
    GEN(rewind)(env, c, h);
}

JNIEXPORT jboolean JNICALL GEN(isEmpty)(JNIEnv *env, jclass c, jint h) {
    Generator *g = generator(h);
    return !g || g->points->count == 0;
}

JNIEXPORT void JNICALL GEN(setWidth)(JNIEnv *env, jclass c, jint h, jfloat width) {
    Generator *g = generator(h);
    if (g) g->width = width;
}

JNIEXPORT void JNICALL GEN(setPentip)(JNIEnv *env, jclass c, jint h, jint pentip) {
    Generator *g = generator(h);
    if (g) g->pentip = pentip;
}

JNIEXPORT void JNICALL GEN(moveTo)(JNIEnv *env, jclass c, jint h, jfloat x, jfloat y, jfloat p, jlong t) {
    Generator *g = generator(h);
    if (g) {
        epen_strokes_clear(g->points);
        epen_strokes_add(g->points, x, y, p, t);
        buildOutline(g);
        updateDirty(g);
    }
}

JNIEXPORT void JNICALL GEN(lineTo)(JNIEnv *env, jclass c, jint h, jfloat x, jfloat y, jfloat p, jlong t) {
    Generator *g = generator(h);
    if (g) {
        epen_strokes_add(g->points, x, y, p, t);
        buildOutline(g);
        updateDirty(g);
    }
}

JNIEXPORT void JNICALL GEN(getStrokes)(JNIEnv *env, jclass c, jint h, jint strokes) {
    Generator *g = generator(h);
    EpenStrokes *s = epen_strokes(strokes);
    if (g && s) {
        epen_strokes_clear(s);
        appendRange(s, g->points, 0, g->points->count);
    }
}

JNIEXPORT jint JNICALL GEN(countVerbs)(JNIEnv *env, jclass c, jint h) {
    Generator *g = generator(h);
    return g ? g->verbCount : 0;
}

JNIEXPORT void JNICALL GEN(getOutline)(JNIEnv *env, jclass c, jint h, jobject path) {
    Generator *g = generator(h);
    jclass cls = (*env)->GetObjectClass(env, path);
    jmethodID rewind = (*env)->GetMethodID(env, cls, "rewind", "()V");
    jmethodID moveTo = (*env)->GetMethodID(env, cls, "moveTo", "(FF)V");
    jmethodID lineTo = (*env)->GetMethodID(env, cls, "lineTo", "(FF)V");
    jmethodID close = (*env)->GetMethodID(env, cls, "close", "()V");
    (*env)->CallVoidMethod(env, path, rewind);
    for (int i = 0; g && i < g->verbCount && !(*env)->ExceptionCheck(env); i++) {
        float x = g->verbPoints[2 * i], y = g->verbPoints[2 * i + 1];
        if (g->verbs[i] == 0) {
            (*env)->CallVoidMethod(env, path, moveTo, x, y);
        } else if (g->verbs[i] == 1) {
            (*env)->CallVoidMethod(env, path, lineTo, x, y);
        } else {
            (*env)->CallVoidMethod(env, path, close);
        }
    }
}

JNIEXPORT void JNICALL GEN(generateOutline)(JNIEnv *env, jclass c, jint h, jint strokes) {
    Generator *g = generator(h);
    EpenStrokes *s = epen_strokes(strokes);
    if (g) {
        epen_strokes_clear(g->points);
        if (s) appendRange(g->points, s, 0, s->count);
        buildOutline(g);
    }
}

/* pts: x, y pairs; pressures: one per point (may be null); times: one per point (may be null). */
JNIEXPORT void JNICALL GEN(generate)(JNIEnv *env, jclass c, jint h, jfloatArray pts, jfloatArray pressures,
                                     jlongArray times) {
    Generator *g = generator(h);
    if (!g) return;
    int n = (*env)->GetArrayLength(env, pts) / 2;
    float *xy = (*env)->GetFloatArrayElements(env, pts, NULL);
    float *p = pressures ? (*env)->GetFloatArrayElements(env, pressures, NULL) : NULL;
    int np = pressures ? (*env)->GetArrayLength(env, pressures) : 0;
    jlong *t = times ? (*env)->GetLongArrayElements(env, times, NULL) : NULL;
    int nt = times ? (*env)->GetArrayLength(env, times) : 0;
    epen_strokes_clear(g->points);
    for (int i = 0; i < n; i++) {
        epen_strokes_add(g->points, xy[2 * i], xy[2 * i + 1], i < np ? p[i] : 0, i < nt ? t[i] : 0);
    }
    buildOutline(g);
    (*env)->ReleaseFloatArrayElements(env, pts, xy, JNI_ABORT);
    if (p) (*env)->ReleaseFloatArrayElements(env, pressures, p, JNI_ABORT);
    if (t) (*env)->ReleaseLongArrayElements(env, times, t, JNI_ABORT);
}

JNIEXPORT void JNICALL GEN(getDirty)(JNIEnv *env, jclass c, jint h, jobject bounds) {
    Generator *g = generator(h);
    if (g) setRect(env, bounds, g->dirty[0], g->dirty[1], g->dirty[2], g->dirty[3]);
}

JNIEXPORT void JNICALL GEN(finalizer)(JNIEnv *env, jclass c, jint h) {
    Generator *g = release(h, KIND_GENERATOR);
    if (g) {
        freeStrokes(g->points);
        free(g->verbs);
        free(g->verbPoints);
        free(g);
    }
}

/* ---- the older Stroke object and PathHelper's path data: point lists behind handles. The natives
   that take an android.graphics.Path pointer (a 64-bit Skia object here) are not stood in for. ---- */

JNIEXPORT jint JNICALL Java_com_elnovex_epen_Stroke_stroke_1init1(JNIEnv *env, jclass c) {
    return newHandle(KIND_STROKE, newStrokes(0.25f));
}

JNIEXPORT void JNICALL Java_com_elnovex_epen_Stroke_stroke_1finalizer(JNIEnv *env, jclass c, jint h) {
    freeStrokes(release(h, KIND_STROKE));
}

JNIEXPORT jint JNICALL Java_com_elnovex_epen_Stroke_stroke_1newPathData(JNIEnv *env, jclass c) {
    return newHandle(KIND_PATHDATA, newStrokes(0.25f));
}

JNIEXPORT void JNICALL Java_com_elnovex_epen_Stroke_stroke_1releasePathData(JNIEnv *env, jclass c, jint h) {
    freeStrokes(release(h, KIND_PATHDATA));
}

JNIEXPORT jint JNICALL Java_com_elnovex_epen_PathHelper_pathData_1newPathData(JNIEnv *env, jclass c) {
    return newHandle(KIND_PATHDATA, newStrokes(0.25f));
}
