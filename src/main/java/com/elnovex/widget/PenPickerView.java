/*
 * Pen picker panel shown in its own window: five pen slots, each with a colour and width kept in
 * SharedPreferences named by ownerPackage, plus a colour swatch grid, a width seek bar and a
 * preview drawn from sample strokes. The constructor scales swatch sizes and calls initViews,
 * which loads every slot from preferences and builds the swatches, seek bar, preview and window
 * layout parameters. Clicks and drags reach the PenPickerView$1, $2 and $4 listeners, which change
 * the package-private fields and call renderPreview or previewColor; those redraw, write the
 * selection back through saveSelection, then notify changeListener or the attached callback.
 * selectedIndex, from 0 to 4, indexes penViews, widthRanges, the swatch tables and the sample
 * stroke sets alike. handleIntent adds the window and onAttach removes it.
 */
package com.elnovex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elnovex.eink.R;
import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesLibrary;
import com.elnovex.penpanel.PenManager;
import com.elnovex.penpanel.PenPanel;

import java.io.ByteArrayOutputStream;

/**
 * Implements PenPanel for callers: getPens, setPen and updatePen read and write the same per-slot
 * preference keys that the panel's own controls use.
 */
public class PenPickerView extends LinearLayout implements PenPanel {
    private static final int BLACK = -16777216;
    private static final int BLUE = -15304743;
    private static final int DKBLUE = -16769447;
    private static final int GRAY = -9539986;
    private static final int RED = -2002059520;
    /**
     * alternateWidths is the default width table for the listed owner packages on devices other
     * than "b8g"; see getDefaultWidths.
     */
    private static final float[] alternateWidths = {1, 2, 3, 8, 30};
    private static final int[] defaultColors = {GRAY, BLACK, DKBLUE, -6743808, RED};
    /**
     * defaultWidths applies to every other owner package on devices other than "b8g".
     */
    private static final float[] defaultWidths = {1, 2, 2, 8, 30};
    /**
     * specialColors differs from defaultColors only at slot 2, BLUE instead of DKBLUE.
     */
    private static final int[] specialColors = {GRAY, BLACK, BLUE, -6743808, RED};
    /**
     * specialWidths is used on device "b8g" for every owner package.
     */
    private static final float[] specialWidths = {1.7f, 3.5f, 4.2f, 8, 30};
    /**
     * One view per slot, in the order of R.id.pen_0 to pen_4; the array index equals the slot
     * number and the value initViews stores with setPenAlpha.
     */
    final PenImageView[] penViews = new PenImageView[5];
    /**
     * Display density, read in scaleSwatchSizes before initViews runs; it scales swatch sizes,
     * swatch padding and the width penAdapter reports.
     */
    float density;
    RelativeLayout swatchContainer;
    /**
     * After initViews and after each slot click this is penViews[selectedIndex];
     * getCurrentPenIndex and penAdapter read it.
     */
    PenImageView selectedPen;
    int[] swatchIndexes = {0, 0, 0, 0, 0};
    /**
     * Selected slot, 0 to 4, persisted as "PenIndex"; every per-pen table here is indexed by it,
     * so a value outside that range breaks rebuildSwatches, initWidthSeekBar and the array
     * lookups.
     */
    int selectedIndex = 0;
    int swatchIndex = 0;
    int alpha = 255;
    /**
     * Per slot the seek bar's {minimum, maximum} width in tenths; for example slot 3's {80, 240}
     * covers widths 8.0 to 24.0.
     */
    final float[][] widthRanges = {{5, 30}, {15, 45}, {20, 90}, {80, 240}, {10, 600}};
    SeekBar widthSeekBar;
    /**
     * Wrapper views of the current swatch grid, replaced by each rebuildSwatches call and scanned
     * by the swatch click handler.
     */
    View[] swatchViews;
    private WindowManager windowManager;
    /**
     * Built by initViews from the measured panel size and used by handleIntent to add the window.
     */
    private WindowManager.LayoutParams layoutParams;
    private final Context context;
    /**
     * Names the SharedPreferences file every pref helper uses, selects the default tables and is
     * returned by getName.
     */
    private final String ownerPackage;
    /**
     * Set by attach; null until then, so dismissCallback does nothing during construction.
     */
    private PenPanel.Callback callback;
    /**
     * Built once and handed out by getCurrentPen; it reads selectedPen on each call, so it follows
     * later selections.
     */
    private final PenPanel.Pen penAdapter = new PenPickerView$3(this);
    private int selectedColor = 0;
    /**
     * Width of the selected pen at the moment it was selected; initWidthSeekBar derives the bar
     * position from it, while seek bar moves update only the pen view.
     */
    float selectedWidth = 0;
    // Swatch colour, width and height per pen; sizes are scaled by the display density.
    private final int[][] swatchesPen0 = {{-16777216, 42, 42}, {-9539986, 42, 42}, {-592138, 42, 42}, {-15304743, 42, 42},
            {-16769447, 42, 42}, {-10869120, 42, 42}, {-6743808, 42, 42}, {-3390464, 42, 42}, {-1662697, 42, 42},
            {-256, 42, 42}, {-5570816, 42, 42}, {-16737971, 42, 42}};
    /**
     * swatchesPen0 to swatchesPen3 hold equal values but must stay separate arrays:
     * scaleSwatchSizes multiplies each table's sizes in place, so a shared array would be scaled
     * more than once.
     */
    private final int[][] swatchesPen2 = {{-16777216, 42, 42}, {-9539986, 42, 42}, {-592138, 42, 42}, {-15304743, 42, 42},
            {-16769447, 42, 42}, {-10869120, 42, 42}, {-6743808, 42, 42}, {-3390464, 42, 42}, {-1662697, 42, 42},
            {-256, 42, 42}, {-5570816, 42, 42}, {-16737971, 42, 42}};
    private final int[][] swatchesPen1 = {{-16777216, 42, 42}, {-9539986, 42, 42}, {-592138, 42, 42}, {-15304743, 42, 42},
            {-16769447, 42, 42}, {-10869120, 42, 42}, {-6743808, 42, 42}, {-3390464, 42, 42}, {-1662697, 42, 42},
            {-256, 42, 42}, {-5570816, 42, 42}, {-16737971, 42, 42}};
    private final int[][] swatchesPen3 = {{-16777216, 42, 42}, {-9539986, 42, 42}, {-592138, 42, 42}, {-15304743, 42, 42},
            {-16769447, 42, 42}, {-10869120, 42, 42}, {-6743808, 42, 42}, {-3390464, 42, 42}, {-1662697, 42, 42},
            {-256, 42, 42}, {-5570816, 42, 42}, {-16737971, 42, 42}};
    /**
     * Slot 4's table keeps the same sizes with its own twelve colours; every table needs exactly
     * twelve entries for the two rows rebuildSwatches lays out.
     */
    private final int[][] swatchesPen4 = {{-2013265920, 42, 42}, {-2006028690, 42, 42}, {-1997080842, 42, 42},
            {-2011793447, 42, 42}, {-2013258151, 42, 42}, {-2007357824, 42, 42}, {-2003232512, 42, 42},
            {-1999879168, 42, 42}, {-1998151401, 42, 42}, {-1996488960, 42, 42}, {-2002059520, 42, 42},
            {-2013226675, 42, 42}};
    private ImageView previewView;
    private PenPickerView$OnPenChangedListener changeListener;
    /**
     * Combined preview path of the selected slot, set only by renderPreview and redrawn in a new
     * colour by previewColor; it is null until renderPreview first runs.
     */
    private Path strokePath;
    // Sample strokes for the width preview: x/y pairs and matching pressures, four strokes per pen.
    float[] shape2Coords0 = {64.5F, 24.875F, 66.0F, 24.75F, 67.3125F, 24.5625F, 68.4375F, 24.5F, 69.9375F, 24.0F, 71.0625F, 24.0F,
            72.4375F, 23.75F, 73.4375F, 23.875F, 74.4375F, 24.0F, 75.75F, 24.375F, 77.125F, 25.5F, 76.4375F, 26.8125F,
            75.25F, 28.1875F};
    /**
     * The shapeN arrays serve slot N in renderPreview; every coordinate is below 135, the side of
     * the preview bitmap, so the sample points lie inside it.
     */
    float[] shape2Weights0 = {0.0546875F, 0.3359375F, 0.59375F, 0.68359375F, 0.76953125F, 0.84375F, 0.89453125F, 0.921875F,
            0.9453125F, 0.94921875F, 0.921875F, 0.375F, 0.00390625F};
    float[] shape2Coords1 = {60.25F, 42.9375F, 59.6875F, 44.1875F, 61.75F, 42.875F, 63.625F, 42.3125F, 65.375F, 41.4375F, 67.375F,
            40.9375F, 68.875F, 40.4375F, 70.3125F, 40.3125F, 71.5625F, 40.375F, 73.1875F, 42.0625F, 73.5625F, 43.75F,
            73.6875F, 46.25F, 73.625F, 49.375F, 73.625F, 53.3125F, 73.5625F, 58.125F, 73.4375F, 63.8125F, 73.5F,
            69.9375F, 73.5625F, 76.4375F, 73.75F, 83.0625F, 74.0F, 89.375F, 74.1875F, 95.25F, 74.3125F, 100.4375F,
            74.375F, 104.75F, 74.375F, 108.0F, 74.25F, 110.3125F, 73.875F, 111.5625F, 72.4375F, 111.8125F, 71.25F,
            110.9375F, 68.0F, 107.3125F, 62.875F, 102.0F, 59.75F, 99.1875F, 56.4375F, 96.0F, 53.0625F, 92.5625F};
    float[] shape2Weights1 = {0.06640625F, 0.30859375F, 0.578125F, 0.64453125F, 0.68359375F, 0.7109375F, 0.73828125F, 0.75390625F,
            0.78125F, 0.8125F, 0.828125F, 0.83203125F, 0.83984375F, 0.83984375F, 0.83984375F, 0.83203125F, 0.8125F,
            0.79296875F, 0.76953125F, 0.75390625F, 0.734375F, 0.71875F, 0.703125F, 0.6953125F, 0.6953125F, 0.6953125F,
            0.69921875F, 0.703125F, 0.703125F, 0.578125F, 0.42578125F, 0.171875F, 0.00390625F};
    float[] shape2Coords2 = {34.375F, 76.25F, 36.5F, 73.5625F, 40.6875F, 70.625F, 43.25F, 69.25F, 46.0625F, 67.6875F, 48.875F,
            66.3125F, 51.5F, 65.125F, 55.5625F, 63.875F, 56.5F, 67.125F, 53.875F, 71.3125F, 52.0625F, 74.125F, 50.0F,
            77.3125F, 48.0F, 80.8125F, 46.0F, 84.3125F, 44.1875F, 87.6875F, 42.625F, 90.8125F, 41.4375F, 93.4375F,
            40.5625F, 96.25F, 44.875F, 91.3125F};
    float[] shape2Weights2 = {0.44921875F, 0.5703125F, 0.7421875F, 0.80078125F, 0.83984375F, 0.859375F, 0.875F, 0.875F, 0.86328125F,
            0.84375F, 0.83203125F, 0.83984375F, 0.83203125F, 0.83984375F, 0.83984375F, 0.83984375F, 0.83984375F,
            0.78125F, 0.00390625F};
    float[] shape2Coords3 = {90.75F, 56.4375F, 91.4375F, 57.6875F, 90.625F, 59.1875F, 88.375F, 60.6875F, 86.8125F, 61.5F, 84.875F,
            62.625F, 83.0F, 63.875F, 81.0F, 65.3125F, 78.9375F, 66.9375F, 76.875F, 68.6875F, 75.125F, 70.25F, 73.625F,
            71.75F, 72.5F, 73.0625F, 71.625F, 74.0625F, 73.375F, 75.1875F, 74.875F, 75.625F, 76.9375F, 76.3125F,
            79.625F, 76.9375F, 82.875F, 77.75F, 86.9375F, 78.5F, 91.5F, 79.1875F, 96.875F, 79.6875F, 102.5625F, 80.0F,
            108.3125F, 79.9375F, 114.8125F, 79.3125F, 120.875F, 78.6875F, 126.8125F, 77.5F, 132.5F, 76.125F};
    float[] shape2Weights3 = {0.20703125F, 0.4765625F, 0.69921875F, 0.828125F, 0.87109375F, 0.90234375F, 0.921875F, 0.93359375F,
            0.9453125F, 0.94921875F, 0.95703125F, 0.9609375F, 0.9609375F, 0.96484375F, 0.984375F, 0.99609375F,
            0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.98828125F,
            0.8359375F, 0.52734375F, 0.21875F, 0.00390625F};
    float[] shape0Coords0 = {63.0F, 21.375F, 64.4375F, 21.125F, 66.6875F, 20.75F, 68.3125F, 21.0F, 69.75F, 20.9375F, 71.375F,
            21.3125F, 72.8125F, 21.4375F, 74.0625F, 21.75F, 75.125F, 22.0F, 76.6875F, 22.75F, 77.3125F, 24.8125F,
            76.625F, 25.875F, 75.0F, 27.3125F};
    float[] shape0Weights0 = {0.17578125F, 0.42578125F, 0.66796875F, 0.75F, 0.8203125F, 0.8515625F, 0.8828125F, 0.8984375F,
            0.91015625F, 0.9140625F, 0.8359375F, 0.4375F, 0.00390625F};
    float[] shape0Coords1 = {60.0625F, 43.9375F, 61.6875F, 43.5625F, 63.0F, 43.0625F, 64.5625F, 42.25F, 66.5F, 41.9375F, 68.25F,
            41.625F, 69.875F, 41.6875F, 71.25F, 42.0F, 72.25F, 42.875F, 73.0F, 44.125F, 73.4375F, 45.9375F, 73.625F,
            48.375F, 73.625F, 51.5625F, 73.625F, 55.5625F, 73.5625F, 60.3125F, 73.4375F, 65.6875F, 73.375F, 71.4375F,
            73.4375F, 77.1875F, 73.5625F, 82.9375F, 73.75F, 88.0625F, 73.875F, 92.75F, 74.0F, 96.5F, 74.0F, 99.5F,
            74.0625F, 101.5F, 73.9375F, 102.875F, 73.0F, 104.0F, 70.75F, 103.375F, 66.8125F, 101.25F, 64.25F, 99.8125F,
            61.4375F, 98.0625F, 58.375F, 96.0F};
    float[] shape0Weights1 = {0.125F, 0.375F, 0.609375F, 0.6484375F, 0.6640625F, 0.67578125F, 0.68359375F, 0.69140625F, 0.7109375F,
            0.7265625F, 0.73828125F, 0.74609375F, 0.75F, 0.75390625F, 0.7578125F, 0.7578125F, 0.7578125F, 0.75390625F,
            0.74609375F, 0.74609375F, 0.74609375F, 0.74609375F, 0.7421875F, 0.7421875F, 0.74609375F, 0.7421875F,
            0.6953125F, 0.53125F, 0.34375F, 0.078125F, 0.00390625F};
    float[] shape0Coords2 = {38.625F, 78.625F, 38.125F, 75.8125F, 39.9375F, 73.1875F, 43.5F, 70.1875F, 48.25F, 66.5625F, 50.8125F,
            64.8125F, 55.5F, 61.625F, 58.8125F, 60.0F, 59.6875F, 63.5F, 57.8125F, 68.25F, 56.375F, 71.0F, 54.75F,
            74.25F, 53.0625F, 77.5F, 51.3125F, 80.875F, 49.5F, 84.0625F, 47.875F, 87.0625F, 46.3125F, 89.8125F, 43.875F,
            94.125F, 47.0625F, 91.0F, 49.375F, 88.125F, 52.0625F, 84.875F};
    float[] shape0Weights2 = {0.21484375F, 0.43359375F, 0.71875F, 0.859375F, 0.94140625F, 0.96484375F, 0.9765625F, 0.96484375F,
            0.91796875F, 0.9296875F, 0.94140625F, 0.953125F, 0.96484375F, 0.9765625F, 0.984375F, 0.99609375F,
            0.99609375F, 0.99609375F, 0.4765625F, 0.1875F, 0.00390625F};
    float[] shape0Coords3 = {83.6875F, 57.5F, 87.625F, 56.0625F, 89.4375F, 56.25F, 88.625F, 58.1875F, 86.3125F, 60.125F, 84.625F,
            61.375F, 82.8125F, 62.875F, 80.9375F, 64.5F, 78.9375F, 66.25F, 76.8125F, 68.0F, 74.8125F, 69.75F, 72.9375F,
            71.375F, 71.1875F, 72.875F, 69.875F, 74.0625F, 68.625F, 75.0625F, 67.0625F, 76.125F, 68.1875F, 75.625F,
            70.3125F, 75.0625F, 71.5F, 74.875F, 72.9375F, 74.8125F, 74.6875F, 74.875F, 76.5625F, 75.1875F, 78.875F,
            75.875F, 81.375F, 76.75F, 84.4375F, 77.625F, 87.6875F, 78.6875F, 91.875F, 79.625F, 96.375F, 80.375F,
            101.25F, 80.8125F, 106.375F, 80.6875F, 111.5625F, 80.25F, 117.0625F, 78.875F, 122.25F, 77.5F, 127.375F,
            75.8125F, 131.875F, 73.9375F};
    float[] shape0Weights3 = {0.23828125F, 0.484375F, 0.68359375F, 0.8515625F, 0.91796875F, 0.9453125F, 0.9609375F, 0.9765625F,
            0.984375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F,
            0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F,
            0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.9609375F, 0.67578125F,
            0.36328125F, 0.05078125F, 0.00390625F};
    float[] shape1Coords0 = {59.0F, 25.4375F, 59.375F, 23.3125F, 61.5625F, 22.25F, 63.1875F, 22.1875F, 65.0F, 21.6875F, 66.9375F,
            21.75F, 68.625F, 21.6875F, 70.125F, 21.9375F, 71.6875F, 22.125F, 73.0625F, 22.4375F, 74.125F, 22.8125F,
            75.5F, 24.125F, 75.4375F, 25.5625F, 75.3125F, 26.8125F, 74.5625F, 27.9375F};
    float[] shape1Weights0 = {0.1015625F, 0.359375F, 0.63671875F, 0.734375F, 0.8125F, 0.859375F, 0.90234375F, 0.9140625F, 0.9296875F,
            0.9375F, 0.94140625F, 0.92578125F, 0.85546875F, 0.49609375F, 0.00390625F};
    float[] shape1Coords1 = {60.0F, 42.625F, 59.125F, 45.25F, 60.125F, 45.0625F, 61.3125F, 44.5F, 63.0625F, 44.125F, 64.5625F,
            43.5625F, 66.3125F, 43.1875F, 67.625F, 42.8125F, 68.9375F, 42.8125F, 69.9375F, 43.0F, 71.125F, 44.5625F,
            71.25F, 46.0625F, 71.1875F, 48.125F, 71.0625F, 50.875F, 70.9375F, 54.375F, 70.8125F, 58.6875F, 70.625F,
            63.9375F, 70.5625F, 69.75F, 70.5F, 76.0F, 70.5625F, 82.25F, 70.6875F, 88.1875F, 70.8125F, 93.6875F,
            70.8125F, 98.5625F, 70.8125F, 102.5F, 70.8125F, 105.3125F, 70.6875F, 107.375F, 70.375F, 108.5625F, 69.0F,
            109.375F, 67.9375F, 109.0625F, 64.75F, 106.9375F, 59.9375F, 102.875F, 57.4375F, 100.3125F, 54.5625F,
            97.3125F, 51.6875F, 93.875F};
    float[] shape1Weights1 = {0.02734375F, 0.2578125F, 0.484375F, 0.5234375F, 0.5625F, 0.59375F, 0.62109375F, 0.640625F, 0.65234375F,
            0.67578125F, 0.71484375F, 0.73046875F, 0.7421875F, 0.75F, 0.7578125F, 0.75390625F, 0.73828125F, 0.71484375F,
            0.69140625F, 0.66796875F, 0.6484375F, 0.6328125F, 0.6171875F, 0.609375F, 0.6171875F, 0.625F, 0.6328125F,
            0.640625F, 0.64453125F, 0.64453125F, 0.50390625F, 0.2734375F, 0.01171875F, 0.00390625F};
    float[] shape1Coords2 = {36.5625F, 74.0F, 37.3125F, 70.9375F, 40.0625F, 68.6875F, 44.25F, 65.5625F, 46.8125F, 64.0F, 51.6875F,
            61.875F, 55.6875F, 61.125F, 57.9375F, 64.0625F, 56.625F, 68.4375F, 55.1875F, 71.0625F, 53.4375F, 74.1875F,
            51.5F, 77.375F, 49.375F, 80.6875F, 47.375F, 84.0F, 45.5F, 87.0625F, 43.75F, 89.8125F, 41.5625F, 93.75F,
            43.625F, 91.0F, 45.6875F, 88.4375F, 48.1875F, 85.375F, 50.9375F, 81.8125F};
    float[] shape1Weights2 = {0.25F, 0.54296875F, 0.77734375F, 0.875F, 0.89453125F, 0.9140625F, 0.921875F, 0.94140625F, 0.94140625F,
            0.94921875F, 0.9375F, 0.9453125F, 0.93359375F, 0.94140625F, 0.9296875F, 0.93359375F, 0.9296875F, 0.6328125F,
            0.359375F, 0.08984375F, 0.00390625F};
    float[] shape1Coords3 = {83.0625F, 56.3125F, 87.9375F, 54.5F, 89.875F, 54.0F, 91.0625F, 53.625F, 92.125F, 53.5625F, 92.75F,
            54.75F, 92.3125F, 55.75F, 91.5625F, 56.875F, 90.375F, 58.25F, 88.75F, 59.75F, 86.8125F, 61.4375F, 84.5F,
            63.25F, 82.1875F, 65.0625F, 79.875F, 67.0F, 77.5625F, 68.875F, 75.3125F, 70.5625F, 73.25F, 72.1875F,
            71.3125F, 73.75F, 69.75F, 75.0F, 68.625F, 76.0F, 67.625F, 76.6875F, 67.75F, 77.75F, 68.9375F, 77.875F,
            70.3125F, 78.125F, 72.25F, 78.5625F, 74.75F, 79.1875F, 77.75F, 80.0625F, 81.25F, 81.0625F, 85.375F, 82.125F,
            90.125F, 83.0625F, 95.5F, 83.5625F, 101.625F, 83.625F, 107.875F, 83.375F, 114.8125F, 82.3125F, 121.3125F,
            81.0F, 127.8125F, 79.25F, 133.9375F, 77.375F};
    float[] shape1Weights3 = {0.03125F, 0.30078125F, 0.578125F, 0.66796875F, 0.75F, 0.8203125F, 0.83984375F, 0.8515625F, 0.86328125F,
            0.875F, 0.87890625F, 0.88671875F, 0.8984375F, 0.90625F, 0.91015625F, 0.91796875F, 0.92578125F, 0.92578125F,
            0.9296875F, 0.9296875F, 0.9296875F, 0.94921875F, 0.9609375F, 0.97265625F, 0.98828125F, 0.99609375F,
            0.99609375F, 0.99609375F, 0.99609375F, 0.99609375F, 0.97265625F, 0.93359375F, 0.87109375F, 0.70703125F,
            0.41015625F, 0.11328125F, 0.00390625F};
    float[] shape3Coords0 = {62.0F, 23.875F, 66.3125F, 21.8125F, 67.5625F, 22.0625F, 68.6875F, 22.5F, 70.0F, 23.0625F, 71.0625F,
            23.5625F, 72.625F, 24.4375F, 71.4375F, 26.1875F};
    float[] shape3Weights0 = {0.9140625F, 0.94140625F, 0.9609375F, 0.96875F, 0.96875F, 0.96484375F, 0.953125F, 0.046875F};
    float[] shape3Coords1 = {57.4375F, 45.8125F, 61.375F, 44.8125F, 63.375F, 44.4375F, 65.1875F, 43.9375F, 67.125F, 43.75F,
            68.4375F, 43.6875F, 69.625F, 44.1875F, 71.0F, 46.375F, 71.1875F, 48.375F, 71.1875F, 51.0F, 71.0625F,
            54.125F, 70.875F, 58.0F, 70.625F, 62.4375F, 70.375F, 67.4375F, 70.125F, 72.9375F, 70.0F, 78.6875F, 69.9375F,
            84.5F, 69.9375F, 89.875F, 69.875F, 94.9375F, 69.875F, 99.25F, 69.75F, 103.0625F, 69.75F, 105.8125F,
            69.6875F, 107.9375F, 69.4375F, 109.1875F, 67.8125F, 109.625F, 63.875F, 107.0F, 59.3125F, 103.625F, 56.6875F,
            101.625F, 53.8125F, 99.3125F, 51.125F, 96.5625F, 48.125F, 93.625F};
    float[] shape3Weights1 = {0.60546875F, 0.6484375F, 0.671875F, 0.6953125F, 0.7109375F, 0.72265625F, 0.734375F, 0.75390625F,
            0.7578125F, 0.7578125F, 0.7578125F, 0.75390625F, 0.75F, 0.7265625F, 0.6953125F, 0.65625F, 0.62109375F,
            0.5859375F, 0.55078125F, 0.515625F, 0.48828125F, 0.47265625F, 0.46484375F, 0.46484375F, 0.46875F,
            0.5078125F, 0.45703125F, 0.34375F, 0.109375F, 0.00390625F, 0.00390625F};
    float[] shape3Coords2 = {31.6875F, 75.375F, 34.0625F, 71.1875F, 38.0F, 67.75F, 42.9375F, 64.4375F, 47.625F, 62.375F, 51.1875F,
            62.1875F, 52.4375F, 66.0625F, 51.0625F, 71.0F, 49.8125F, 74.125F, 48.4375F, 77.5625F, 47.0F, 81.1875F,
            45.5F, 84.9375F, 44.0625F, 88.625F, 42.8125F, 92.125F, 41.75F, 95.3125F, 41.0625F, 97.9375F, 40.4375F,
            100.875F, 43.875F, 96.625F, 48.125F, 91.1875F, 51.0625F, 87.6875F, 54.5F, 84.1875F};
    float[] shape3Weights2 = {0.453125F, 0.5703125F, 0.72265625F, 0.78515625F, 0.8046875F, 0.8046875F, 0.8125F, 0.8203125F,
            0.82421875F, 0.828125F, 0.828125F, 0.828125F, 0.83203125F, 0.83203125F, 0.83203125F, 0.828125F, 0.82421875F,
            0.64453125F, 0.20703125F, 0.00390625F, 0.00390625F};
    float[] shape3Coords3 = {82.6875F, 61.8125F, 88.75F, 57.6875F, 91.0F, 56.5F, 92.875F, 55.1875F, 94.4375F, 54.3125F, 92.8125F,
            56.1875F, 91.625F, 57.375F, 90.0625F, 58.9375F, 88.125F, 60.6875F, 86.0F, 62.8125F, 83.8125F, 64.8125F,
            81.5F, 67.0F, 79.1875F, 69.3125F, 76.875F, 71.5F, 74.75F, 73.5625F, 72.875F, 75.375F, 71.1875F, 76.9375F,
            70.0F, 78.125F, 69.0F, 79.0625F, 70.3125F, 79.4375F, 71.5F, 79.4375F, 73.1875F, 79.6875F, 75.375F, 80.125F,
            78.0F, 80.875F, 81.125F, 81.6875F, 84.875F, 82.6875F, 89.1875F, 83.6875F, 93.9375F, 84.75F, 99.375F,
            85.625F, 105.0625F, 86.375F, 110.8125F, 87.0625F, 116.75F, 87.0F, 122.6875F, 86.9375F, 128.6875F, 86.375F,
            134.25F, 85.5F};
    float[] shape3Weights3 = {0.2421875F, 0.44140625F, 0.5703125F, 0.65234375F, 0.7578125F, 0.8515625F, 0.8671875F, 0.8828125F,
            0.890625F, 0.8984375F, 0.91015625F, 0.91796875F, 0.92578125F, 0.9296875F, 0.9375F, 0.94140625F, 0.94140625F,
            0.94140625F, 0.94140625F, 0.94140625F, 0.9453125F, 0.953125F, 0.95703125F, 0.9609375F, 0.96484375F,
            0.9609375F, 0.9609375F, 0.953125F, 0.93359375F, 0.89453125F, 0.828125F, 0.53125F, 0.234375F, 0.00390625F,
            0.00390625F};
    float[] shape4Coords0 = {63.375F, 19.0625F, 68.6875F, 19.5F, 70.0F, 20.0625F, 71.125F, 20.9375F, 72.1875F, 21.8125F, 73.25F,
            22.8125F, 74.5625F, 24.375F, 75.125F, 25.8125F};
    float[] shape4Weights0 = {0.58984375F, 0.6328125F, 0.66796875F, 0.6875F, 0.6953125F, 0.68359375F, 0.5625F, 0.0625F};
    float[] shape4Coords1 = {51.3125F, 46.1875F, 57.4375F, 43.9375F, 59.6875F, 43.8125F, 61.8125F, 43.6875F, 64.0F, 43.9375F,
            65.8125F, 44.5F, 67.5F, 45.5F, 68.625F, 46.8125F, 69.375F, 48.6875F, 69.875F, 51.1875F, 70.125F, 54.1875F,
            70.25F, 57.875F, 70.1875F, 62.0625F, 70.0F, 66.75F, 69.75F, 71.9375F, 69.5F, 77.3125F, 69.375F, 82.8125F,
            69.25F, 88.1875F, 69.1875F, 93.3125F, 69.0F, 97.9375F, 68.8125F, 101.9375F, 68.6875F, 105.1875F, 68.5625F,
            107.8125F, 68.3125F, 109.875F, 68.0625F, 111.125F, 66.375F, 111.5F, 63.375F, 108.1875F, 59.5625F, 104.5F,
            55.125F, 100.5F};
    float[] shape4Weights1 = {0.64453125F, 0.703125F, 0.73046875F, 0.75390625F, 0.76171875F, 0.7578125F, 0.75F, 0.7421875F,
            0.7265625F, 0.71484375F, 0.71484375F, 0.71484375F, 0.71484375F, 0.7109375F, 0.70703125F, 0.69921875F,
            0.6953125F, 0.69140625F, 0.6875F, 0.6875F, 0.68359375F, 0.68359375F, 0.68359375F, 0.6796875F, 0.67578125F,
            0.64453125F, 0.61328125F, 0.48046875F, 0.00390625F};
    float[] shape4Coords2 = {30.8125F, 76.75F, 37.5625F, 71.1875F, 42.0625F, 68.875F, 45.6875F, 67.5625F, 47.1875F, 70.3125F,
            45.3125F, 74.1875F, 44.125F, 76.8125F, 43.0625F, 79.8125F, 42.0F, 82.8125F, 41.0625F, 86.0F, 40.1875F,
            88.9375F, 39.4375F, 91.6875F, 38.375F, 96.0F, 37.6875F, 98.6875F};
    float[] shape4Weights2 = {0.67578125F, 0.70703125F, 0.73828125F, 0.7421875F, 0.75F, 0.76171875F, 0.76171875F, 0.765625F,
            0.765625F, 0.765625F, 0.76953125F, 0.76953125F, 0.75390625F, 0.5859375F};
    float[] shape4Coords3 = {87.5625F, 60.375F, 90.1875F, 59.1875F, 92.375F, 58.1875F, 93.6875F, 57.6875F, 94.6875F, 58.875F,
            92.875F, 60.5F, 91.5625F, 61.5625F, 89.6875F, 63.0F, 87.75F, 64.5625F, 85.5F, 66.3125F, 83.3125F, 68.1875F,
            81.0F, 70.0625F, 78.75F, 71.9375F, 76.4375F, 73.75F, 74.375F, 75.375F, 72.5F, 76.6875F, 71.0F, 77.75F,
            70.0F, 78.5625F, 71.875F, 78.75F, 73.4375F, 78.75F, 75.25F, 78.9375F, 77.4375F, 79.4375F, 80.1875F, 80.375F,
            83.25F, 81.5625F, 87.0F, 83.0F, 91.375F, 84.625F, 96.8125F, 86.125F, 102.375F, 87.4375F, 108.875F, 88.25F,
            115.375F, 88.75F, 121.9375F, 88.6875F, 128.6875F, 87.9375F};
    float[] shape4Weights3 = {0.00390625F, 0.00390625F, 0.17578125F, 0.4140625F, 0.5F, 0.57421875F, 0.6171875F, 0.6484375F,
            0.671875F, 0.6875F, 0.69921875F, 0.70703125F, 0.71484375F, 0.71875F, 0.72265625F, 0.7265625F, 0.7265625F,
            0.73046875F, 0.7421875F, 0.75390625F, 0.765625F, 0.7734375F, 0.78125F, 0.78515625F, 0.78125F, 0.76953125F,
            0.74609375F, 0.6875F, 0.55859375F, 0.28515625F, 0.0078125F, 0.00390625F};

    /**
     * Order matters: StrokesLibrary.install runs before initViews builds preview paths through
     * StrokesFactory, and scaleSwatchSizes sets density and swatch sizes before rebuildSwatches
     * reads them. The inflated layout is added as this LinearLayout's only child, and initViews
     * then finds all controls inside it.
     */
    @SuppressLint("InflateParams")
    public PenPickerView(Context context, String ownerPackage) {
        super(context, null);
        this.context = context;
        this.ownerPackage = ownerPackage;
        StrokesLibrary.install(context);
        addView(((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pen_picker, null, false));
        scaleSwatchSizes(context);
        this.initViews();
    }

    /**
     * Builds one stroke outline from x/y pairs and pressures at the given width. The factory is a
     * shared instance, so the width is set right before each generatePath call; WINDING fill keeps
     * overlapping parts filled when renderPreview merges four strokes.
     */
    private static Path buildStrokePath(float[] coords, float[] weights, float strokeWidth) {
        StrokesFactory factory = StrokesFactory.getInstance();
        factory.setWidth(strokeWidth);
        Path path = factory.generatePath(coords, weights);
        path.setFillType(Path.FillType.WINDING);
        return path;
    }

    /**
     * Swaps in the normal or selected icon by view id for the five pen views; a view with any
     * other id is left unchanged.
     */
    static void setSwatchIcon(View view, boolean selected) {
        ImageView imageView = (ImageView) view;
        int id = imageView.getId();
        if (id == R.id.pen_0) {
            imageView.setImageResource(selected ? R.drawable.pen_0_selected : R.drawable.pen_0_normal);
        } else if (id == R.id.pen_1) {
            imageView.setImageResource(selected ? R.drawable.pen_1_selected : R.drawable.pen_1_normal);
        } else if (id == R.id.pen_3) {
            imageView.setImageResource(selected ? R.drawable.pen_3_selected : R.drawable.pen_3_normal);
        } else if (id == R.id.pen_4) {
            imageView.setImageResource(selected ? R.drawable.pen_4_selected : R.drawable.pen_4_normal);
        } else if (id == R.id.pen_2) {
            imageView.setImageResource(selected ? R.drawable.pen_2_selected : R.drawable.pen_2_normal);
        }
    }

    /**
     * Scales the width and height of every swatch entry in place, truncating to int: 42 at density
     * 1.5 becomes 63, at density 1.33 it becomes 55. It runs once from the constructor; a second
     * call would scale the sizes again. The loop bound from swatchesPen1 relies on all five tables
     * having twelve entries.
     */
    private void scaleSwatchSizes(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        for (int index = 0; index < swatchesPen1.length; index++) {
            swatchesPen0[index][1] = (int) ((float) swatchesPen0[index][1] * density);
            swatchesPen0[index][2] = (int) ((float) swatchesPen0[index][2] * density);
            swatchesPen1[index][1] = (int) ((float) swatchesPen1[index][1] * density);
            swatchesPen1[index][2] = (int) ((float) swatchesPen1[index][2] * density);
            swatchesPen2[index][1] = (int) ((float) swatchesPen2[index][1] * density);
            swatchesPen2[index][2] = (int) ((float) swatchesPen2[index][2] * density);
            swatchesPen3[index][1] = (int) ((float) swatchesPen3[index][1] * density);
            swatchesPen3[index][2] = (int) ((float) swatchesPen3[index][2] * density);
            swatchesPen4[index][1] = (int) ((float) swatchesPen4[index][1] * density);
            swatchesPen4[index][2] = (int) ((float) swatchesPen4[index][2] * density);
        }
    }

    /**
     * Makes slot index current: saveSelection writes "PenIndex" and the slot's colour and width
     * first, because initViews reloads selectedIndex and every pen from preferences and would
     * otherwise restore the old slot.
     */
    private void selectPen(int index, float width) {
        this.selectedIndex = index;
        saveSelection(getIntPref(context , "PenColor" + index, getDefaultColors()[index]), width);
        initViews();
    }

    /**
     * Loads every slot from preferences and rebuilds the whole panel state; it runs from the
     * constructor and again on every selectPen, each time attaching new click listeners,
     * rebuilding swatches and recreating the window layout parameters.
     */
    private void initViews() {
        this.penViews[0] = (PenImageView) findViewById(R.id.pen_0);
        this.penViews[1] = (PenImageView) findViewById(R.id.pen_1);
        this.penViews[2] = (PenImageView) findViewById(R.id.pen_2);
        this.penViews[3] = (PenImageView) findViewById(R.id.pen_3);
        this.penViews[4] = (PenImageView) findViewById(R.id.pen_4);
        for (int index = 0; index < 5; index++) {
            this.penViews[index].setPenAlpha(index);
            this.penViews[index].setPenColor(getIntPref(context, this.penViews[index].getName(), getDefaultColors()[index]));
            this.penViews[index].setPenWidth(getFloatPref(context, this.penViews[index].getName(), getDefaultWidths()[index]));
            this.penViews[index].setOnClickListener(new PenPickerView$1(this));
        }
        this.swatchContainer = (RelativeLayout) findViewById(R.id.swatch_container);
        // Slot 1 is selected when no "PenIndex" has been saved.
        this.selectedIndex = getIntPref(this.context, "PenIndex", 1);
        // The per-slot "PenColorN" and "PenWidthN" keys, written by saveSelection and setPen, give
        // each pen its final colour and width, falling back to the package and device default
        // tables.
        for (int index = 0; index < 5; index++) {
            int color = getIntPref(this.context, "PenColor" + index, getDefaultColors()[index]);
            this.penViews[index].setPenColor(color);
            float width = getFloatPref(this.context, "PenWidth" + index, getDefaultWidths()[index]);
            this.penViews[index].setPenWidth(width);
            // All icons are reset to normal first so that exactly one, set just below, shows as
            // selected.
            PenPickerView.setSwatchIcon(this.penViews[index], false);
        }
        PenPickerView.setSwatchIcon(this.penViews[this.selectedIndex], true);
        this.selectedPen = this.penViews[this.selectedIndex];
        this.selectedColor = this.selectedPen.getColor();
        this.selectedWidth = this.selectedPen.getPenWidth();
        // rebuildSwatches needs selectedIndex and the pen's colour for its highlight; previewView
        // must be found before renderPreview; and renderPreview must run before previewColor
        // because it creates the strokePath that previewColor redraws.
        rebuildSwatches();
        this.previewView = (ImageView) findViewById(R.id.preview_image);
        initWidthSeekBar();
        // Both preview calls also save the selection and, with no change listener, call
        // dismissCallback, which does nothing while callback is still null.
        renderPreview(this.selectedWidth);
        previewColor(this.selectedColor);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // The measured size of the inflated layout becomes the window's width and height below.
        measure(-2, -2);
        // FLAG_WATCH_OUTSIDE_TOUCH lets the window receive a MotionEvent for touches outside it,
        // which reaches onTouchEvent.
        this.layoutParams = new WindowManager.LayoutParams(getMeasuredWidth(), getMeasuredHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.layoutParams.setTitle("PenPanel");
        this.layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        this.layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        // Centered horizontally by the gravity; the real display size sets the y offset.
        Point point = new Point();
        this.windowManager.getDefaultDisplay().getRealSize(point);
        // With horizontal-center gravity x is an offset from the center, so 0 keeps it centered.
        this.layoutParams.x = 0;
        // y is the real display height minus the window height, negated: a 1872-pixel display with
        // a 600-pixel window gives y = -1272.
        this.layoutParams.y = -(point.y - this.layoutParams.height);
    }

    /**
     * Recreates the swatch grid for the selected pen, placing each swatch by absolute margins
     * inside the RelativeLayout. selectedIndex must be 0 to 4; any other value leaves swatches null
     * and fails at swatches.length.
     */
    @SuppressLint("InflateParams")
    final void rebuildSwatches() {
        int[][] swatches;
        int padding;
        int rows;
        this.swatchIndexes[this.selectedIndex] = 0;
        switch (this.selectedIndex) {
            case 0:
                swatches = this.swatchesPen0;
                break;
            case 1:
                swatches = this.swatchesPen1;
                break;
            case 2:
                swatches = this.swatchesPen2;
                break;
            case 3:
                swatches = this.swatchesPen3;
                break;
            case 4:
                swatches = this.swatchesPen4;
                break;
            default:
                swatches = null;
                break;
        }
        // Old swatches are removed first so each call leaves only the current slot's grid in the
        // container.
        this.swatchContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Sized from the table so the swatch click handler iterates exactly the swatches built
        // here.
        this.swatchViews = new View[swatches.length];
        // Up to six swatches per row.
        if (swatches.length <= 6) {
            rows = 1;
        }
        else {
            rows = 2;
        }
        // Five units of spacing scaled by density: 10 pixels at density 2.
        padding = (int) (5.0f * this.density);
        // Table entry k lands in row k / 6, column k % 6, at index row * 6 + j; with twelve
        // entries row 0 fills 0 to 5 and row 1 fills 6 to 11.
        for (int row = 0; row < rows; row++) {
            for (int j = 0; j < 6; j++) {
                // The break only stops a one-row table shorter than six; a table with more than
                // six entries must have exactly twelve, since row 1 always visits indexes 6 to 11.
                if (j == swatches.length) {
                    break;
                }
                this.swatchViews[row*6+j] = inflater.inflate(R.layout.pen_swatch, null);
                RelativeLayout.LayoutParams layoutParams;
                // Width and height come from the first-row entry of the same column, while colours
                // below come from the actual entry; this relies on every entry having the same
                // size.
                if (j == 0) {
                    layoutParams = new RelativeLayout.LayoutParams(swatches[j][1], swatches[j][2]);
                    layoutParams.leftMargin = padding;
                    // Rows are one swatch height plus one padding apart: at density 1 row 0 sits
                    // at 5 and row 1 at 42 + 5 + 5 = 52.
                    layoutParams.topMargin = (swatches[j][2] * row) + padding + (padding * row);
                }
                else {
                    layoutParams = new RelativeLayout.LayoutParams(swatches[j][1], swatches[j][2]);
                    // Columns after the first advance by width plus padding plus 2: at density 1
                    // with 42-pixel swatches, column 1 is at 42 + 10 + 2 = 54 and column 2 at 84 +
                    // 15 + 4 = 103, 49 apart like columns 0 and 1.
                    layoutParams.leftMargin = (swatches[j - 1][1] * j) + (padding * (j + 1)) + (j * 2);
                    layoutParams.topMargin = (swatches[j][2] * row) + padding + (padding * row);
                }
                // ORing with -16777216 sets the top eight bits, the alpha byte of an Android
                // colour int, so the wrapper background is opaque even when the table colour's
                // alpha is not full, while the inner pen view gets the unmodified value.
                this.swatchViews[row *6+j].setBackgroundColor(-16777216 | swatches[row *6+j][0]);
                PenImageView view = (PenImageView) this.swatchViews[row *6+j].findViewById(R.id.swatch_pen);
                view.setLayoutParams(new RelativeLayout.LayoutParams(swatches[j][1], swatches[j][2]));
                view.setPenColor(swatches[row *6+j][0]);
                // The whole int, alpha included, is compared, so a swatch is highlighted only when
                // it equals the pen's colour exactly; if none matches, no swatch shows selected.
                if (view.getColor() == this.penViews[this.selectedIndex].getColor()) {
                    view.setBackgroundResource(R.drawable.swatch_selected);
                }
                else {
                    view.setBackgroundResource(R.drawable.swatch_normal);
                }
                // Each swatch gets its own listener; clicks reach PenPickerView$4 with the inner
                // pen view, whose colour is then previewed.
                view.setOnClickListener(new PenPickerView$4(this));
                // The wrapper, not the inner view, is placed with the computed margins.
                this.swatchContainer.addView(this.swatchViews[row *6+j], layoutParams);
            }
        }
    }

    /**
     * Sets the bar's range and position for the selected slot: max is the range width and progress
     * the width in tenths minus the minimum, e.g. slot 1 {15, 45} with width 2 gives max 30,
     * progress 5. A width below the minimum gives a negative progress, which SeekBar clamps to 0.
     * The listener is attached before setProgress, so a change of position runs onProgressChanged,
     * which re-renders the preview and saves the width.
     */
    final void initWidthSeekBar() {
        this.widthSeekBar = (SeekBar) findViewById(R.id.width_seek_bar);
        this.widthSeekBar.setMax((int) (this.widthRanges[this.selectedIndex][1] - this.widthRanges[this.selectedIndex][0]));
        this.widthSeekBar.setOnSeekBarChangeListener(new PenPickerView$2(this));
        this.widthSeekBar.setProgress((int) ((this.selectedWidth * 10.0f) - this.widthRanges[this.selectedIndex][0]));
    }

    /**
     * Draws the selected slot's four sample strokes at strokeWidth in the pen's colour into a new
     * 135-pixel square bitmap and shows it, then stores the width on the pen, saves the selection
     * and notifies. It runs on slot switches, seek bar moves and from initViews.
     */
    void renderPreview(float strokeWidth) {
        Bitmap bitmap = Bitmap.createBitmap(135, 135, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.setBitmap(bitmap);
        // A fresh path each call so strokes of an earlier slot or width are not kept; the field
        // holds it for previewColor.
        this.strokePath = new Path();
        this.strokePath.setFillType(Path.FillType.WINDING);
        // There is no default case: an index outside 0 to 4 leaves the path empty and nothing is
        // drawn.
        switch (this.selectedIndex) {
            case 0:
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape0Coords0, shape0Weights0, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape0Coords1, shape0Weights1, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape0Coords2, shape0Weights2, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape0Coords3, shape0Weights3, strokeWidth));
                break;
            case 1:
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape1Coords0, shape1Weights0, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape1Coords1, shape1Weights1, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape1Coords2, shape1Weights2, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape1Coords3, shape1Weights3, strokeWidth));
                break;
            case 2:
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape2Coords0, shape2Weights0, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape2Coords1, shape2Weights1, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape2Coords2, shape2Weights2, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape2Coords3, shape2Weights3, strokeWidth));
                break;
            case 3:
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape3Coords0, shape3Weights0, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape3Coords1, shape3Weights1, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape3Coords2, shape3Weights2, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape3Coords3, shape3Weights3, strokeWidth));
                break;
            case 4:
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape4Coords0, shape4Weights0, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape4Coords1, shape4Weights1, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape4Coords2, shape4Weights2, strokeWidth));
                this.strokePath.addPath(PenPickerView.buildStrokePath(shape4Coords3, shape4Weights3, strokeWidth));
                break;
        }
        paint.setColor(this.penViews[this.selectedIndex].getColor());
        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas without
        // clearing any paint flags.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawPath(this.strokePath, paint);
        this.previewView.setImageResource(android.R.color.white);
        // The bitmap passes through PNG encoding and decoding so the ImageView gets its own
        // decoded copy; that is what lets the original be recycled below while the preview stays
        // visible.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] pngBytes = byteArrayOutputStream.toByteArray();
        this.previewView.setImageBitmap(BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length));
        // The width goes onto the pen view before saveSelection reads it back, so the stored width
        // and the preview agree.
        this.penViews[this.selectedIndex].setPenWidth(strokeWidth);
        saveSelection(this.penViews[this.selectedIndex].getColor(), this.penViews[this.selectedIndex].getPenWidth());
        bitmap.recycle();
        // After every redraw either the change listener is told, or, when none is set, the
        // attached callback receives the context through dismissCallback.
        if (this.changeListener != null) {
            this.penViews[this.selectedIndex].getColor();
            this.changeListener.onPenChanged();
        } else {
            dismissCallback();
        }
    }

    /**
     * Redraws the existing strokePath in color through the same PNG copy as renderPreview, then
     * sets the colour on the selected pen, saves it and notifies the same way. strokePath must
     * already have been built by renderPreview; shape and width stay as last rendered.
     */
    final void previewColor(int color) {
        Bitmap bitmap = Bitmap.createBitmap(135, 135, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawPath(this.strokePath, paint);
        this.previewView.setImageResource(android.R.color.white);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] pngBytes = byteArrayOutputStream.toByteArray();
        this.previewView.setImageBitmap(BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length));
        // The colour is applied after drawing but before saveSelection, which reads it back from
        // the pen view.
        this.penViews[this.selectedIndex].setPenColor(color);
        saveSelection(this.penViews[this.selectedIndex].getColor(), this.penViews[this.selectedIndex].getPenWidth());
        bitmap.recycle();
        if (this.changeListener != null) {
            this.penViews[this.selectedIndex].getPenWidth();
            this.changeListener.onPenChanged();
        } else {
            dismissCallback();
        }
    }

    /**
     * Writes the selection twice: unindexed "PenColor", "PenWidth" and "PenIndex" for the current
     * pen, plus the per-slot keys initViews reads. For slot 2 with width 4.2 it sets both PenWidth
     * and PenWidth2 to 4.2 and PenIndex to 2. Each helper commits on its own, so this is five
     * separate synchronous writes.
     */
    private void saveSelection(int color, float width) {
        putIntPref(this.context, "PenColor", color);
        putFloatPref(this.context, "PenWidth", width);
        putIntPref(this.context, "PenIndex", this.selectedIndex);
        putIntPref(this.context, "PenColor" + this.selectedIndex, color);
        putFloatPref(this.context, "PenWidth" + this.selectedIndex, width);
    }

    /**
     * Opens the prefs file named by ownerPackage; commit blocks until the value is written.
     */
    private void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(this.ownerPackage, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    private void putFloatPref(Context context, String key, float value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(this.ownerPackage, Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * Returns defaultValue when the key has never been stored in the ownerPackage prefs file.
     */
    private int getIntPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(this.ownerPackage, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    private float getFloatPref(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(this.ownerPackage, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    // The listed owner packages get their own default colours and widths.
    private int[] getDefaultColors() {
        // contains is a substring test on the joined string, not a match of whole entries, so any
        // ownerPackage found anywhere inside it counts as listed.
        return ("com.elnovex.email,com.android.exchange,com.elnovex.enote.clipcom.android.settings".contains(this.ownerPackage) ? specialColors : defaultColors);
    }

    private float[] getDefaultWidths() {
        // Device "b8g" always gets specialWidths; elsewhere listed packages get alternateWidths
        // and the rest defaultWidths. For example slot 2 defaults to 4.2 on "b8g", 3 for a listed
        // package elsewhere and 2 otherwise.
        return ("com.elnovex.email,com.android.exchange,com.elnovex.enote.clipcom.android.settings".contains(this.ownerPackage) ? (Build.DEVICE.equals("b8g") ? specialWidths : alternateWidths) : (Build.DEVICE.equals("b8g") ? specialWidths : defaultWidths));
    }

    // Any key event other than a press hides the panel; all key events are consumed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // onAttach removes the window only while it has a parent, so further key releases
            // after it is gone do nothing.
            onAttach(this.context);
        }
        return true;
    }

    // A touch outside the panel's bounds hides it.
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        int x;
        int y;
        x = (int) event.getX();
        y = (int) event.getY();
        // Points left of or above the panel's position, or at or past its far edges, count as
        // outside.
        if (x < getX() || x >= getX() + getWidth() || y < getY() || y >= getY() + getHeight()) {
            onAttach(this.context);
        }
        // The event still goes to the normal LinearLayout handling, whose result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * The slot number initViews stored on the selected pen view through setPenAlpha.
     */
    @Override
    public final int getCurrentPenIndex() {
        return this.selectedPen.getPenAlpha();
    }

    @Override
    public final String getName() {
        return this.ownerPackage;
    }

    /**
     * No bounds check: only 0 to 4 are valid, others throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public final PenPanel.Pen getPen(int i) {
        return this.penViews[i];
    }

    /**
     * Returns the field itself, not a copy, so callers see later changes to its entries and
     * changes they make affect this panel.
     */
    @Override
    public final PenPanel.Pen[] getPens() {
        return this.penViews;
    }

    /**
     * Only path to the attached callback: it runs after each redraw when no change listener is
     * set.
     */
    private void dismissCallback() {
        if (this.callback != null) {
            this.callback.onContextReady(this.context);
        }
    }

    /**
     * Stores the callback for dismissCallback; penManager is not used and the result is always
     * false.
     */
    @Override
    public final boolean attach(PenManager penManager, PenPanel.Callback callback) {
        this.callback = callback;
        return false;
    }

    /**
     * Selects penIndex with its stored width, or the default width when the slot has never been
     * saved; selectPen looks up the slot's colour itself.
     */
    @Override
    public final void setCurrentPen(int penIndex) {
        getIntPref(this.context, "PenColor" + penIndex, getDefaultColors()[penIndex]);
        this.selectPen(penIndex, getFloatPref(context, "PenWidth"+penIndex, getDefaultWidths()[penIndex]));
    }

    /**
     * For the selected slot the change goes through selectPen, which saves and rebuilds the panel;
     * for any other slot only the per-slot preference keys are written, and the pen view picks
     * them up on the next initViews.
     */
    @Override
    public final void setPen(int penIndex, PenPanel.Pen pen) {
        if (penIndex == this.selectedIndex) {
            pen.getColor();
            this.selectPen(penIndex, pen.getPenWidth());
            return;
        }
        putIntPref(context, "PenColor" + penIndex, pen.getColor());
        putFloatPref(context, "PenWidth" + penIndex, pen.getPenWidth());
    }

    // Applies the pen only if nothing is stored yet, or pen 1 still has its defaults.
    @Override
    public final void updatePen(int penIndex, PenPanel.Pen pen) {
        // Example: if PenColor1 and PenWidth1 still equal slot 1's defaults, the new pen replaces
        // them; once either differs, even slightly since floats are compared exactly, the stored
        // pen stays. Other slots that already have a stored colour are never changed here.
        if (!this.context.getSharedPreferences(this.ownerPackage, Context.MODE_PRIVATE).contains("PenColor" + penIndex)) {
            setPen(penIndex, pen);
        } else if (penIndex == 1) {
            int defColor = this.getDefaultColors()[1];
            int nColor = this.getIntPref(this.context, "PenColor" + penIndex, defColor);
            float defWidth = this.getDefaultWidths()[1];
            float nWidth = this.getFloatPref(this.context, "PenWidth" + penIndex, defWidth);
            if (defColor == nColor && defWidth == nWidth) {
                this.setPen(penIndex, pen);
            }
        }
    }

    @Override
    public final PenPanel.Pen getCurrentPen() {
        return this.penAdapter;
    }

    /**
     * Always 5, the length of penViews.
     */
    @Override
    public final int getPenCount() {
        return this.penViews.length;
    }

    /**
     * Adds the panel window only when it is not already attached, so repeated intents don't add it
     * twice; the intent itself is not read.
     */
    @Override
    public final void handleIntent(Context context, Intent intent) {
        if (getParent() == null) {
            this.windowManager.addView(this, this.layoutParams);
        }
    }

    /**
     * Removes the panel window when it is showing; key releases and outside touches call this to
     * hide the panel.
     */
    @Override
    public final void onAttach(Context context) {
        if (getParent() != null) {
            this.windowManager.removeView(this);
        }
    }
}
