/* Stand-in for the handwriting recognition engine app: its recognizer. */
package com.elnovex.stub.recognizer;

import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.impl.FloatArrayRecognizerImpl;

/**
 * Reads every stroke as one character by its shape: a dot 丶, a flat line 一, an upright line 丨,
 * anything else 口. Each character's input range is its stroke (first and last stroke, first and
 * last point).
 */
public class ShapeRecognizer extends FloatArrayRecognizerImpl implements SimpleRecognizer {
    private String text = "";
    private InputRange[] ranges = new InputRange[0];

    @Override
    protected int recognizeStrokes(float[][] strokes) {
        StringBuilder sb = new StringBuilder();
        ranges = new InputRange[strokes.length];
        for (int i = 0; i < strokes.length; i++) {
            sb.append(shape(strokes[i]));
            ranges[i] = new StrokeRange(i, strokes[i].length / 2 - 1);
        }
        text = sb.toString();
        return 0;
    }

    private static char shape(float[] xy) {
        float left = xy[0], right = xy[0], top = xy[1], bottom = xy[1];
        for (int i = 2; i < xy.length; i += 2) {
            left = Math.min(left, xy[i]);
            right = Math.max(right, xy[i]);
            top = Math.min(top, xy[i + 1]);
            bottom = Math.max(bottom, xy[i + 1]);
        }
        float w = right - left, h = bottom - top;
        if (w <= 8 && h <= 8) {
            return '丶';
        }
        return w >= 3 * h ? '一' : h >= 3 * w ? '丨' : '口';
    }

    @Override
    public Result getResult() {
        final String result = text;
        final InputRange[] resultRanges = ranges;
        return new Result() {
            @Override
            public String getText() {
                return result;
            }

            @Override
            public String[] getCandidates() {
                return new String[] { result };
            }

            @Override
            public String[][] getSegments() {
                String[][] segments = new String[result.length()][];
                for (int i = 0; i < segments.length; i++) {
                    segments[i] = new String[] { result.substring(i, i + 1) };
                }
                return segments;
            }

            @Override
            public InputRange[] getInputRanges() {
                return resultRanges;
            }
        };
    }

    @Override
    public void clear() {
        super.clear();
        text = "";
        ranges = new InputRange[0];
    }

    @Override
    public void setRecognitionMode(int recognitionMode) {
    }

    @Override
    public void setCandidateCount(int count) {
    }

    @Override
    public void setMaxStrokes(int count) {
    }

    @Override
    public void setInputType(int inputType) {
    }

    @Override
    public void setLanguage(int language) {
    }

    @Override
    public void dispose() {
        clear();
    }

    /** One stroke: getStart/getLeft give the stroke, getEnd/getTop its first and last point. */
    private static final class StrokeRange implements InputRange {
        private final int stroke;
        private final int lastPoint;

        StrokeRange(int stroke, int lastPoint) {
            this.stroke = stroke;
            this.lastPoint = lastPoint;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getStart(int index) {
            return stroke;
        }

        @Override
        public int getEnd(int index) {
            return 0;
        }

        @Override
        public int getLeft(int index) {
            return stroke;
        }

        @Override
        public int getTop(int index) {
            return lastPoint;
        }
    }
}
