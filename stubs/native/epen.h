/* Stand-in for the tablet's native stroke engine (shared part): stroke point sets behind int handles. */
#ifndef EPEN_H
#define EPEN_H

typedef struct {
    int count, capacity;
    float *xy;          /* 2 * count: x, y */
    float *pressure;    /* count */
    long long *time;    /* count */
    float defaultPressure;
} EpenStrokes;

/* The strokes behind a Strokes.handle, or NULL. */
EpenStrokes *epen_strokes(int handle);
void epen_strokes_clear(EpenStrokes *s);
void epen_strokes_add(EpenStrokes *s, float x, float y, float pressure, long long time);

#endif
