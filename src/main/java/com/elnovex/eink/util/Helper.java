/*
 * Static helpers for pen ink: gesture tests on a stroke's flat x,y point array (a small tap, a
 * leftward near-level line, a caret-like mark), threshold comparisons of floats and rectangles
 * with a row-first rectangle order, matrix mapping of points and rectangles, Java object
 * serialization, and conversion of a root graphics node to and from bytes through HandInkBuilder.
 * Several methods write into static scratch objects that every call shares, so results must be
 * copied before the next call, and calls from several threads at once would overwrite each other's
 * values.
 */
package com.elnovex.eink.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.elnovex.eink.builder.InkInputStream;
import com.elnovex.eink.builder.InkOutputStream;
import com.elnovex.eink.builder.hand.HandInkBuilder;
import com.elnovex.eink.builder.impl.InkSerializeReadStream;
import com.elnovex.eink.builder.impl.InkSerializeWriteStream;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.epen.Strokes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Comparator;

public class Helper {

    /**
     * Scratch pair for transform; shared by every call.
     */
    private static float[] transformBuffer = new float[2];

    /**
     * Holds the intersection in mostlyInArea so that call allocates nothing; overwritten on each
     * call.
     */
    private static RectF intersectRect = new RectF();

    /**
     * Returned as is by getAngleSincos, so each call overwrites the point an earlier caller may
     * still hold.
     */
    static final PointF scratchPoint = new PointF();

    /**
     * Scratch pair for mapPoint; shared by every call.
     */
    static final float[] mapBuffer = new float[2];

    /**
     * Points are interleaved x,y; the box starts as 1x1 at the first point and grows to cover the
     * rest, and counts as a tap when both sides are under 15, e.g. (10,10),(20,18) gives 10 by 8
     * and returns true. Null or empty points return false.
     */
    public static boolean isPointTouch(Strokes strokes) {
        float[] points = strokes.getPoints();
        if (points != null && points.length > 0) {
            RectF r = new RectF();
            final int MIN_LEN = 15;
            r.set(points[0], points[1], points[0] + 1, points[1] + 1);
            for (int i = 2; i < points.length; i = i + 2)
                r.union(points[i], points[i + 1]);
            return r.width() < MIN_LEN && r.height() < MIN_LEN;
        }

        return false;
    }

    /**
     * Needs at least 5 points, a last x not greater than the first x, first and last y within 12
     * of each other, and every y within 6 of their mean, e.g. start (100,50) and end (40,54) give
     * mean 52, so each y must lie in 46..58.
     */
    public static boolean isDeleteSymbol(Strokes strokes) {
        float[] points = strokes.getPoints();
        if (points.length < 10)
            return false;

        final int MAX_Y_DELTA = 6;
        final int MAX_Y_FEYNGE = 12;

        if (points[0] < points[points.length - 2]) return false;

        if (Math.abs(points[points.length - 1] - points[1]) > MAX_Y_FEYNGE) return false;

        float avgY = (points[1] + points[points.length - 1]) / 2;
        // Index 1 + 2i is the y of point i.
        for (int i = 0; i < points.length / 2; i++) {
            if (Math.abs(points[1 + i * 2] - avgY) > MAX_Y_DELTA) return false;
        }

        return true;
    }

    /**
     * Returns the tip of a caret-like mark or null; x steps are summed into a running total capped
     * at 10 in the travel direction, and the stroke is rejected once the total passes 5 the other
     * way, e.g. moving right to the cap and then 16 left gives -6 and returns null.
     */
    public static PointF isInsertSymbol(Strokes strokes) {

        float[] points = strokes.getPoints();
        if (points.length < 10)
            return null;

        final int X_LEFT_FEYNGE = 10;
        final int X_RIGHT_FEYNGE = 5;

        // Equal first and last x count as leftward.
        boolean goright = points[0] - points[points.length - 2] < 0;
        // Both hold array indices of y values, so index - 1 is that point's x.
        int maxIndex = 1;
        int minIndex = 1;
        float yBaseStatus = points[1];
        float xFeynge = 0;

        for (int i = 2; i < points.length; i = i + 2) {
            xFeynge += points[i] - points[i - 2];
            if (goright) {
                if (xFeynge < -X_RIGHT_FEYNGE)
                    return null;

                if (xFeynge > X_LEFT_FEYNGE)
                    xFeynge = X_LEFT_FEYNGE;
            } else {
                if (xFeynge > X_RIGHT_FEYNGE)
                    return null;

                if (xFeynge < -X_LEFT_FEYNGE)
                    xFeynge = -X_LEFT_FEYNGE;
            }
            if (points[maxIndex] < points[i + 1])
                maxIndex = i + 1;

            if (points[minIndex] > points[i + 1])
                minIndex = i + 1;

            yBaseStatus += points[i + 1];
        }

        // Multiplying by 2 and dividing by the array length divides the y sum by the point count,
        // e.g. 5 points with y summing to 250 give 250 * 2 / 10 = 50.
        yBaseStatus = yBaseStatus * 2 / points.length;

        // First y above the mean needs the last y above it and the lowest y below it; the answer
        // is the lowest-y point with y reduced by 10.
        if (points[1] > yBaseStatus) {
            if (points[points.length - 1] > yBaseStatus && points[minIndex] < yBaseStatus)
                return new PointF(points[minIndex - 1], points[minIndex] - X_LEFT_FEYNGE);
        } else {
            // A first y equal to the mean lands here and fails the first test; otherwise the
            // answer is the highest-y point unchanged.
            if (points[1] < yBaseStatus && points[points.length - 1] < yBaseStatus
                    && points[maxIndex] > yBaseStatus)
                return new PointF(points[maxIndex - 1], points[maxIndex]);
        }
        return null;
    }

    /**
     * 相交部分面积大于第二个矩形面积的一半。
     */
    public static boolean mostlyInArea(RectF a, RectF b) {
        RectF r = intersectRect;
        // Returns false when the rectangles do not overlap, leaving intersectRect unchanged.
        if (r.setIntersect(a, b)) {
            float w = r.width();
            float h = r.height();
            // Only b's area is used, so the test is not symmetric: b 10x10 with an 8x7 overlap
            // gives 112 > 100, true.
            return 2 * w * h > b.width() * b.height();
        }
        return false;
    }

    /**
     * Raw comparator that casts both arguments to RectF, so other element types throw
     * ClassCastException.
     */
    public static Comparator getRectComparator(final float threshold) {
        return new Comparator() {
            public final int compare(Object a, Object b) {
                return compareTo((RectF) a, (RectF) b, threshold);
            }
        };
    }

    /**
     * Strict: a difference exactly equal to threshold is not equal.
     */
    public static boolean equals(float a, float b, float threshold) {
        return Math.abs(a - b) < threshold;
    }

    public static boolean larger(float a, float b, float threshold) {
        return a - b > threshold;
    }

    public static boolean smaller(float a, float b, float threshold) {
        return a - b < -threshold;
    }

    public static boolean equals(RectF r1, RectF r2, float threshold) {
        return Math.abs(r1.left - r2.left) < threshold
                && Math.abs(r1.top - r2.top) < threshold
                && Math.abs(r1.right - r2.right) < threshold
                && Math.abs(r1.bottom - r2.bottom) < threshold;
    }

    /**
     * Orders by top, then bottom, then left: a key clearly smaller gives -1, clearly larger gives
     * 1, within threshold moves to the next key; the last step truncates the right difference to
     * int, so gaps under 1 give 0. With threshold 5, tops 100 and 103 tie and bottoms 120 and 130
     * give -1.
     */
    public static int compareTo(RectF r1, RectF r2, float threshold) {
        int c = -1;
        if (!smaller(r1.top, r2.top, threshold))
            if (equals(r1.top, r2.top, threshold))
                if (!smaller(r1.bottom, r2.bottom, threshold))
                    if (equals(r1.bottom, r2.bottom, threshold))
                        if (!smaller(r1.left, r2.left, threshold))
                            if (equals(r1.left, r2.left, threshold))
                                c = (int) (r1.right - r2.right);
                            else
                                c = 1;
                        else
                            c = -1;
                    else
                        c = 1;
                else
                    c = -1;
            else
                c = 1;
        else
            c = -1;
        return c;
    }

    /**
     * Source is read fully before target is written, so both may be the same point.
     */
    public static void transform(Matrix matrix, PointF source, PointF target) {
        transformBuffer[0] = source.x;
        transformBuffer[1] = source.y;
        matrix.mapPoints(transformBuffer);
        target.x = transformBuffer[0];
        target.y = transformBuffer[1];
    }

    /**
     * ObjectOutputStream.close also closes the given stream; IOException, including
     * NotSerializableException, is rethrown as RuntimeException, while close failures are dropped.
     */
    public static void serialize(Serializable obj, OutputStream outputStream) {
        if (outputStream == null) {
            throw new IllegalArgumentException("The OutputStream must not be null");
        }
        ObjectOutputStream out = null;
        try {
            // stream closed in the finally
            out = new ObjectOutputStream(outputStream);
            out.writeObject(obj);

        } catch (IOException ex) {
            throw new RuntimeException(ex);

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                // ignore close exception
            }
        }
    }

    public static byte[] serialize(Serializable obj) {
        // 512 is only the starting capacity; the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        serialize(obj, baos);
        return baos.toByteArray();
    }

    /**
     * Closes the given stream when done; a missing class or I/O failure becomes RuntimeException,
     * and the caller must cast the result.
     */
    public static Object deserialize(InputStream inputStream) {
        if (inputStream == null) {
            throw new IllegalArgumentException("The InputStream must not be null");
        }
        ObjectInputStream in = null;
        try {
            // stream closed in the finally
            in = new ObjectInputStream(inputStream);
            return in.readObject();

        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                // ignore close exception
            }
        }
    }

    public static Object deserialize(byte[] objectData) {
        if (objectData == null) {
            throw new IllegalArgumentException("The byte[] must not be null");
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(objectData);
        return deserialize(bais);
    }

    /**
     * Computes the sin and cos of the angle between vector {O, A} and vector {O, B}.
     * The result is stored in a shared point: x holds the sin, y holds the cos.
     *
     * @param origin the origin point of the two vectors
     * @param start  the end point of the vector {O, A}
     * @param end    the end point of the vector {O, B}
     */
    public static PointF getAngleSincos(PointF origin, PointF start, PointF end) {
        // Sin is the 2D cross product and cos the dot product, both divided by the product of the
        // vector lengths, e.g. origin (0,0), A (1,0), B (0,1) give sin 1 and cos 0; a zero-length
        // vector makes both NaN.
        final float ox = origin.x;
        final float oy = origin.y;
        final float ax = start.x;
        final float ay = start.y;
        final float bx = end.x;
        final float by = end.y;

        final float dxa = ax - ox;
        final float dya = ay - oy;
        final float dxb = bx - ox;
        final float dyb = by - oy;
        final float lengthMul = (float) Math.sqrt((dxa * dxa + dya * dya)
                * (dxb * dxb + dyb * dyb));
        // The sign of sin gives the turn direction from OA to OB.
        scratchPoint.x = (dyb * dxa - dxb * dya) / lengthMul; // sin
        scratchPoint.y = (dxa * dxb + dya * dyb) / lengthMul; // cos
        return scratchPoint;
    }

    /**
     * Goes through the shared mapBuffer, so result may be any point, including one being read
     * elsewhere.
     */
    public static void mapPoint(float x, float y, Matrix matrix, PointF result) {
        mapBuffer[0] = x;
        mapBuffer[1] = y;
        matrix.mapPoints(mapBuffer);
        result.set(mapBuffer[0], mapBuffer[1]);
    }

    public static void mapRect(RectF rect, Matrix matrix, RectF result) {
        if (result != null) {
            result.set(rect);
        }

        // A null matrix leaves result as a plain copy of rect.
        if (matrix != null) {
            matrix.mapRect(result);
        }
    }
    
    /**
     * Creates a rectangle from two corner points in any order.
     *
     * @param x1 The x coordinate of the first point to create
     *           the {@code RectF}. Should be left or right side.
     * @param y1 The y coordinate of the first point to create
     *           the {@code RectF}. Should be up or down side.
     * @param x2 The x coordinate of the second point to create
     *           the {@code RectF}. Should be left or right side.
     * @param y2 The y coordinate of the second point to create
     *           the {@code RectF}. Should be up or down side.
     * @return a rectangle of given params.
     * @see RectF#sort()
     */
    public static RectF getComputedRectangle(float x1, float y1, float x2, float y2) {
        final RectF rectF = new RectF(x1, y1, x2, y2);
        // sort swaps values so that left <= right and top <= bottom.
        rectF.sort();
        return rectF;
    }

    /**
     * Creates a square from two corner points; its side is the shorter of the
     * horizontal and vertical distances between the points.
     *
     * @see Helper#getComputedRectangle(float, float, float, float)
     */
    public static RectF getComputedSquare(float x1, float y1, float x2, float y2) {
        // Each of the four branches covers one direction from the first point to the second; all
        // keep (x1, y1) as a corner and return a sorted square whose side is the smaller distance,
        // e.g. (10,10),(0,4) gives (4,4,10,10).
        float left = x1;
        float top = y1;
        float right = x2;
        float bottom = y2;

        if (left > right && top > bottom) {
            float width = left - right;
            float height = top - bottom;
            if (width < height) {
                top = bottom + (height - width);
                bottom = top + width;
                left = right;
                right = right + width;
            } else {
                left = right + (width - height);
                right = left + height;
                top = bottom;
                bottom = bottom + height;
            }
        } else if (left > right && top <= bottom) {
            float width = left - right;
            float height = bottom - top;
            if (width < height) {
                bottom = top + width;
                left = right;
                right = left + width;
            } else {
                left = right + (width - height);
                right = left + height;
                bottom = top + height;
            }
        } else if (left <= right && top > bottom) {
            float width = right - left;
            float height = top - bottom;
            if (width < height) {
                top = bottom + (height - width);
                bottom = top + width;
                right = left + width;
            } else {
                top = bottom;
                bottom = top + height;
                right = left + height;
            }
        } else {
            float width = right - left;
            float height = bottom - top;
            if (width < height) {
                bottom = top + width;
                right = left + width;
            } else {
                bottom = top + height;
                right = left + height;
            }
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Fills a new editable root from the bytes through HandInkBuilder; any read failure becomes
     * RuntimeException, and close failures are only printed.
     */
    public static RootGraphicsNode loadToRootNode(byte[] resource) {
        RootGraphicsNode root = GraphicsNodeFactory
                .newEditableRootGraphicsNode();
        HandInkBuilder builder = null;
        InkInputStream stream = null;
        try {
            builder = new HandInkBuilder();
            stream = new InkSerializeReadStream(resource);
            builder.read(stream, root);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return root;
    }

    /**
     * Returns null when writing throws IOException, which is printed; other exceptions propagate.
     */
    public static byte[] getGraphicsNodeBytes(RootGraphicsNode rootNode) {
        byte[] data = null;
        HandInkBuilder builder = null;
        InkOutputStream stream = null;
        try {
            builder = new HandInkBuilder();
            stream = new InkSerializeWriteStream();
            builder.write(rootNode, stream);
            // The cast holds because the stream was just created as InkSerializeWriteStream; bytes
            // are taken before the stream is closed.
            data = ((InkSerializeWriteStream) stream).toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
