/*
 * Pen-driven editor for a full-screen writing page, where handwriting is stored as
 * HandwritingTextNode words inside SpanTextNode paragraphs on a fixed line grid. Touch and hover
 * events place a caret, and getStrokeMode checks each stroke for a tap on a word (re-recognize and
 * offer candidates), a delete gesture or an insert gesture before deferring to the superclass.
 * onRecognized turns recognizer results into words and either replaces the selection, merges them
 * into a nearby span, or appends a new paragraph. Erase and insert gestures leave four-space
 * placeholder words that are tracked in selectedNodes and underlined. setView must run before any
 * event, since it sets the renderer, selection and caret.
 */
package com.elnovex.widget.ui;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.data.impl.CompositeGraphicsNodeImpl;
import com.elnovex.eink.data.impl.EditableImpl;
import com.elnovex.eink.recognizer.InkRecognizer;
import com.elnovex.eink.recognizer.InkRecognizer$InkInputRange;
import com.elnovex.eink.recognizer.InkRecognizer$InkResult;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.LayoutInfo;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.renderer.impl.HandwritingWordNodeRI;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.LineSpacing;
import com.elnovex.eink.style.LineSpacingType;
import com.elnovex.eink.style.TextFont;
import com.elnovex.eink.style.TextIndent;
import com.elnovex.eink.style.TextIndentType;
import com.elnovex.eink.style.TextSize;
import com.elnovex.eink.undoredo.ActionHelper;
import com.elnovex.eink.util.ArraysUtil;
import com.elnovex.eink.util.Helper;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.epen.Strokes;
import com.elnovex.widget.InkCanvas;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.painter.PenInputCaret;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpanTextUI extends FullScreenWritingUI
        implements CandidateCharEditor$OnSelectedLinstener{
    private InkCanvas inkCanvas = null;
    private PenInputCaret caret;
    private RectF caretRect;
    private CandidateCharEditor candidateEditor = null;
    /**
     * True while the candidate popup is displayed. Only dismissCandidates sets it back to false.
     */
    private boolean candidateShown ;
    /**
     * Word that was last tapped in getStrokeMode. onSelected writes the chosen candidate text into
     * it.
     */
    private HandwritingTextNode handwritingNode = null;
    private PointF recognizePoint = new PointF();
    /**
     * All margins are zero, so the content area is the whole rectangle from (0,0) to the fixed
     * right and bottom bounds 768 and 976 used throughout.
     */
    private float marginLeft = 0.0f, marginTop = 0.0f, marginRight = 0.0f, marginBottom = 0.0f;
    private float lineHeight = 50.0f, textGap = 55.0f, charSpacing = 30.0f;
    private boolean hovering = false;
    /**
     * The two clickers decide whether a touch or a hover stayed within a small, density-scaled
     * tolerance, which counts as a click.
     */
    private final Clicker touchClicker = new Clicker();
    private final Clicker hoverClicker = new Clicker();
    /**
     * Last stylus-down point when not in selecting mode. onRecognized later uses it to pick the
     * line, the hit rectangle and the paragraph indent.
     */
    private PointF touchPoint = new PointF();
    private Editable rootEditable;
    private String fontName = null;
    private InkRenderer renderer;
    /**
     * Package-visible because RegionFilter reads selection and transform directly.
     */
    Selection selection;
    Matrix transform = new Matrix();
    private Selection.Filter handwritingFilter = new HandwritingFilter(this);
    private Selection.Filter spanFilter = new SpanFilter(this);
    /**
     * Eraser lasso path, always drawn from the last accepted point (downPoint).
     */
    private Path strokePath = new Path();
    private PointF downPoint = new PointF();
    private Paint strokePaint = new Paint();
    {
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);
    }
    /**
     * selecting is true while placeholder words are selected and waiting for handwriting.
     * replacing is true once the stylus lands on a selected word, so the next recognition result
     * replaces the selection.
     */
    private boolean selecting = false;
    private boolean replacing = false;
    private GraphicsNode anchorNode = null;
    /**
     * Selected placeholder nodes, kept in the order of their positions inside one shared parent;
     * selectNodes clears the list when a new parent shows up. caretList holds one underline caret
     * per run of adjacent selected nodes.
     */
    private List selectedNodes = new ArrayList();
    private List caretList = new ArrayList();
    public SpanTextUI() {

    }

    @Override
    public final void setView(InkView view) {
        inkCanvas = view.getInkCanvas();
        renderer = view.getEditor().getRenderer();
        selection = view.getEditor().getRenderer().getSelection();
        // New paragraphs are appended to this flattened root sequence.
        rootEditable = (Editable) view.getRootNode().flatten();
        caret = new PenInputCaret(inkCanvas);
        caret.setArea(marginLeft,
                      marginTop,
                      768.0f - marginRight,
                      976.0f - marginBottom);
        caretRect = caret.getArea();
        caret.setCaretHeight(lineHeight);
        touchClicker.enlargeTolerance();
        touchClicker.setScale(view.getDensity());
        hoverClicker.enlargeTolerance();
        hoverClicker.setScale(view.getDensity());
        super.setView(view);
    }

    @Override
    public final void detach() {
        super.detach();
        if (caret != null) {
            caret.setCaretVisible(false);
        }
    }

    @Override
    public final void reset() {
        dismissCandidates();
        clearSelection();
        selecting = false;
        replacing = false;
        if (caret != null) {
            caret.setCaretVisible(false);
        }
        super.reset();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchClicker.setStartPoint(x, y);
                if (candidateShown) {
                    dismissCandidates();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchClicker.includePoint(x, y);
                break;
        }
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                && event.getAction() == MotionEvent.ACTION_DOWN && getView().isDrawingEnabled()) {
            if (selecting) {
                RectF touchRect = getTouchRect(new PointF(x, y));
                // The touch rectangle is one line tall and about 10 px wide around the press. The
                // first selected word inside it becomes the anchor that replaceSelection builds
                // on.
                NodeSequence nodes = selection.findNodes(touchRect, handwritingFilter);
                GraphicsNode hitNode = null;
                if (nodes != null && nodes.size() != 0) {
                    for (int i = 0; i < nodes.size(); i++) {
                        GraphicsNode node = nodes.getNode(i);
                        if (selectedNodes.indexOf(node) != -1) {
                            hitNode = node;
                            break;
                        }
                    }
                }
                if (hitNode != null) {
                    replacing = true;
                    anchorNode = hitNode;
                }
                if (!replacing) {
                    // Returning here skips super.onTouch, so the tap that cancels a selection
                    // doesn't also start a new stroke.
                    clearSelection();
                    selecting = false;
                    return true;
                }
            } else {
                touchPoint.x = x;
                touchPoint.y = y;
                if (isInsideContent(event)) {
                    showCaretAt(x, y);
                }
            }
        }
        // The superclass sees every event, including a stylus down that just armed replacing mode.
        result = super.onTouch(view, event);
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
            handleEraseGesture(event);
            result = true;
        }
        return result;
    }

    @Override
    public final int getStrokeMode(Strokes strokes) {
        boolean recognized = false;
        if (touchClicker.isClick()) {
            int numPts = strokes.getPointCount();
            // Takes the slice holding the final point; its first two floats are that point's x and
            // y.
            Strokes lastStroke = strokes.sub(numPts - 1, numPts);
            float[] radiusData = lastStroke.getPoints();
            recognizePoint.x = radiusData[0];
            recognizePoint.y = radiusData[1];
            GraphicsNode node = selection.findNode(recognizePoint, handwritingFilter);
            handwritingNode = (node != null && node instanceof HandwritingTextNode)
                            ? (HandwritingTextNode) node : null;
            if (handwritingNode != null) {
                StrokesNode strokesNode = handwritingNode.getStrokesNode();
                if (strokesNode != null) {
                    Strokes recognizeStrokes = strokesNode.getStrokeData();
                    // Only words drawn by the word renderer are re-recognized. Their bounds later
                    // position the candidate popup.
                    if (renderer.getRenderer(handwritingNode) instanceof HandwritingWordNodeRI) {
                        RectF handWordBounds = renderer.getNodeBounds(handwritingNode);
                        // Recognition runs on the word's stored ink, not on the tap stroke.
                        strokes = recognizeStrokes;
                        if (strokes != null && !strokes.isEmpty()) {
                            InkRecognizer recognizer = getRecognizer();
                            String[] candidates;
                            List strokesData;
                            if (strokes != null && !strokes.isEmpty()) {
                                strokesData = new ArrayList();
                                float[] pointArray = strokes.getPoints();
                                float[] pressures = strokes.getPressures();
                                int size = pressures.length;
                                int begin = 0, end = 0;
                                // Splits the flat point list into strokes at zero-pressure points
                                // and at the last index; the condition groups as (zero && i !=
                                // begin) || last. For example, pressures [p,p,0,p,p] give one
                                // stroke from index 0 to 2 and one from 3 to 4. A zero right at
                                // begin does not split.
                                for (int i = 0; i < size; ++i) {
                                    if (pressures[i] == 0.0f && ( i - begin != 0) || i == (size - 1)) {
                                        end = i;
                                        float[] points = new float[(end - begin + 1) * 2];
                                        int count = points.length;
                                        for (int j = 0; j < count; ++j) {
                                            points[j] = pointArray[begin * 2 + j];
                                        }
                                        strokesData.add(points);
                                        begin = end + 1;
                                    }
                                }
                            } else {
                                strokesData = null;
                            }
                            InkRecognizer$InkResult result = recognizer.recognize(strokesData);
                            // Only the first candidate set (the first word) is offered.
                            candidates = result == null ? null
                                    : result.getCandidates(0);
                            if (candidates != null && candidates.length != 0) {
                                if (candidateEditor == null) {
                                    candidateEditor = new CandidateCharEditor(
                                            inkCanvas.getView());
                                    candidateEditor.setOnSelectedListener(this);
                                }
                                if (candidateShown) {
                                    dismissCandidates();
                                }
                                candidateEditor.showCandidates(candidates,
                                        handWordBounds,
                                        inkCanvas.getView().getBottom(),
                                        inkCanvas.getView().getRight());
                                candidateEditor.show();
                                candidateShown = true;
                                recognized = true;
                            }
                        }
                        // Once a word-renderer word was tapped, the selection is dropped and the
                        // stroke counts as handled, even if recognition gave no candidates.
                        clearSelection();
                        selecting = false;
                        replacing = false;
                        recognized = true;
                    }
                }
            }
            if (recognized) {
                return 1;
            }
        }
        if (Helper.isDeleteSymbol(strokes)) {
            // Words under the delete gesture's bounding box are erased, but selected placeholders
            // are left out so a delete can't remove them.
            RectF strokesBounds = new RectF();
            strokes.getBounds(strokesBounds);
            NodeSequence nodes = selection.findNodes(strokesBounds, handwritingFilter);
            nodes = excludeSelected(nodes);
            if (nodes != null && nodes.size() != 0) {
                eraseNodes(nodes);
                return 1;
            }
        }
        PointF pointF = Helper.isInsertSymbol(strokes);
        // isInsertSymbol returns the gesture's anchor point, or null when the stroke isn't an
        // insert mark. Insertion needs at least one word near the point and none of those words
        // selected.
        if (pointF != null) {
            RectF rectF = getTouchRect(pointF);
            SpanTextNode spanTextNode =
                    (SpanTextNode) selection.findNode(pointF, spanFilter);
            NodeSequence nodeSequence = selection.findNodes(rectF, handwritingFilter);
            if (nodeSequence != null && nodeSequence.size() != 0
                    && noneSelected(nodeSequence)) {
                GraphicsNode graphicsNode = nodeSequence.getNode(0);
                // With marginLeft 0, a point more than 5 px from the left edge gives left > 0, so
                // the spacer goes after the first hit word. A point at x = 3 clamps left to 0 and
                // puts the spacer before that word.
                boolean isInsertedBelow = rectF.left > marginLeft;
                Editable editable = getEditable(graphicsNode.getParent());
                if (editable != null) {
                    int index = isInsertedBelow ? editable.indexOf(graphicsNode) + 1
                            : editable.indexOf(graphicsNode);
                    NodeSequence spacer = createSpacerSequence();
                    editable.insertSequenceAt(index, spacer);
                    getView().getEditor().getRenderer().invalidateArea(null);
                    // The new spacer becomes the selection, so the next handwriting goes in its
                    // place through replaceSelection.
                    selectNodes(spacer);
                    selecting = true;
                    caret.setCaretVisible(false);
                }
                // spanTextNode may be null if no span lies under the point; relayoutSpan returns
                // early then.
                relayoutSpan(spanTextNode);
                return 1;
            }
        }
        return super.getStrokeMode(strokes);
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (!candidateShown) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                hoverClicker.setStartPoint(x, y);
                hovering = true;
                if (isInsideContent(event) && getView().isDrawingEnabled() && !selecting) {
                    showCaretAt(x, y);
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                hoverClicker.includePoint(x, y);
                hovering = true;
                // The caret follows hover only after the pen moves beyond the click tolerance. The
                // start point then resets, so each further step is measured from this point, which
                // throttles caret updates.
                if (isInsideContent(event) && getView().isDrawingEnabled() && !selecting && !hoverClicker.isClick()) {
                    showCaretAt(x, y);
                    hoverClicker.setStartPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                hovering = false;
                if (getView().isDrawingEnabled() && !selecting) {
                    caret.setCaretVisible(false);
                    getView().invalidate();
                }
                break;
            }
        }
        return true;
    }

    private void showCaretAt(float x, float y) {
        // Hovering over an existing word hides the caret rather than placing it inside the word.
        PointF touchPoint = new PointF(x, y);
        GraphicsNode node = selection.findNode(touchPoint, handwritingFilter);
        if (node != null) {
            caret.setCaretVisible(false);
            return;
        }

        RectF rect = getHitRect(touchPoint, 0);
        
        NodeSequence nodes = selection.findNodes(rect, handwritingFilter);
        if (nodes.size() != 0) {
            placeCaret(nodes, touchPoint);
        } else {
            float caretY = (getLineIndex(touchPoint) + 1) * lineHeight + marginTop;
            caret.setCaretPoint(new PointF(touchPoint.x, caretY));
            caret.setCaretVisible(true);
        }
    }

    private void placeCaret(NodeSequence nodes, PointF pos) {
        // Finds the closest word whose center lies left of pos and the closest whose center lies
        // right of it, then draws the caret in the gap. A word centered exactly at pos.x counts as
        // neither; 768 starts both minimum distances at the page width.
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        float caretY = (getLineIndex(pos) + 1) * lineHeight + marginTop;
        int leftIndex = -1;
        int rightIndex = -1;
        boolean foundLeft = false;
        boolean foundRight = false;
        float minLeft = 768.0f;
        float minRight = 768.0f;

        for (int i = 0; i < nodes.size(); i++) {
            GraphicsNode node = nodes.getNode(i);
            float centerX = getCenterX(node);
            float dx = Math.abs(pos.x - getCenterX(node));
            if (centerX < pos.x && minLeft > dx) {
                minLeft = dx;
                leftIndex = i;
                foundLeft = true;
            } else if (centerX > pos.x && minRight > dx) {
                minRight = dx;
                rightIndex = i;
                foundRight = true;
            }
        }

        if (foundLeft && foundRight) {
            RectF left = renderer.getNodeBounds(nodes.getNode(leftIndex));
            RectF right = renderer.getNodeBounds(nodes.getNode(rightIndex));
            caret.setCaretLine(new PointF(left.right, caretY), new PointF(right.left, caretY));
        } else if (foundLeft) {
            RectF left = renderer.getNodeBounds(nodes.getNode(leftIndex));
            caret.setCaretPosition(left.right, caretY, true);
        } else if (foundRight) {
            RectF right = renderer.getNodeBounds(nodes.getNode(rightIndex));
            // With words only to the right, the caret line runs from the pen position to the first
            // word's left edge.
            caret.setCaretLine(new PointF(pos.x, caretY), new PointF(right.left, caretY));
        }

        caret.setCaretVisible(true);
    }

    private boolean isInsideContent(MotionEvent event) {
        // Points exactly on a border still count as inside.
        float x = event.getX(), y = event.getY();
        boolean outside = false;
        if (x < marginLeft) {
            outside = true;
        } else if (x > (768.0f - marginRight)) {
            outside = true;
        } else if (y < marginTop) {
            outside = true;
        } else if (y > (976.0f - marginBottom)) {
            outside = true;
        }
        return !outside;
    }

    private int getLineIndex(PointF position) {
        return (int) ((position.y - marginTop) / lineHeight);
    }

    private RectF getHitRect(PointF position, int result) {
        int lineIndex = getLineIndex(position);
        float top = lineIndex * lineHeight + marginTop + 10;
        float bottom = lineIndex * lineHeight + lineHeight + marginTop - 10;
        float left = position.x - textGap < 0.0f 
                                    ? 0.0f : (position.x - textGap);
        float right = position.x + result * charSpacing
                                  + caret.getCaretWidth();
        right = right > 768.0f ? 768.0f : right;
        return new RectF(left, top, right, bottom);
    }

    private float getCenterX(GraphicsNode node) {
        RectF nodeRect = renderer.getNodeBounds(node);
        // -1 signals that the renderer has no bounds for the node.
        return nodeRect == null ? -1 : (nodeRect.left + nodeRect.right) / 2.0f;
    }

    private void appendParagraph(NodeSequence nodes) {
        SpanTextNode spanText = GraphicsNodeFactory.newSpanTextNode();
        int lineIndex = getLineIndex(touchPoint);
        RectF rect = new RectF(marginLeft, marginTop + lineIndex * lineHeight,
                768.0f - marginRight, 976.0f - marginBottom);
        spanText.addAttribute(new LayoutRectF(rect));
        spanText.addAttribute(new TextSize(charSpacing));
        if (fontName != null)
            spanText.addAttribute(new TextFont(fontName));
        ParagraphNode paragraph = GraphicsNodeFactory.newParagraphNode();
        paragraph.addAttribute(new TextIndentType());
        float indent = touchPoint.x - marginLeft > 0 ? touchPoint.x - marginLeft : 0;
        paragraph.addAttribute(new TextIndent(indent));
        paragraph.addAttribute(new LineSpacingType());
        paragraph.addAttribute(new LineSpacing(lineHeight));
        GraphicsNodeFactory.addChildren(spanText, ArraysUtil.toList(paragraph));
        GraphicsNodeFactory.addChildren(paragraph, ArraysUtil.toList(nodes));
        UndoRedo.Action action = ActionHelper.createAppendAction(rootEditable, spanText);
        performAction(action);
        relayoutSpan(spanText);
    }

    private HandwritingTextNode createHandwritingNode(String word, Strokes strokes) {
        // A word node holds the recognized text in a CharNode and its ink in a StrokesNode,
        // coloured with the view's current stroke colour.
        CharNode wordNode = GraphicsNodeFactory.newCharNode();
        wordNode.setText(word);
        StrokesNode strokesNode = GraphicsNodeFactory.newStrokesNode();
        strokesNode.setStrokeData(strokes);
        HandwritingTextNode handwritingNode = GraphicsNodeFactory.newStrokesTextNode();
        GraphicsNodeFactory.addChildren(handwritingNode, ArraysUtil.toList(wordNode));
        GraphicsNodeFactory.addChildren(handwritingNode, ArraysUtil.toList(strokesNode));
        int color = getView().getAttributes().getInt("KEY_STROKE_COLOR");
        handwritingNode.addAttribute(new ForegroundColor(color));
        return handwritingNode;
    }

    private NodeSequence createSpacerSequence() {
        // Placeholder word with no ink, inserted by the insert and erase gestures and then
        // selected.
        String word = "    ";
        HandwritingTextNode handwritingNode = createHandwritingNode(word, new Strokes());
        return new ArrayNodeSequence(ArraysUtil.toList(handwritingNode));
    }

    @Override
    protected final void onRecognized(InkRecognizer$InkResult result, List strokesList) {
        if (!hovering) {
            caret.setCaretVisible(false);
        }
        List handwritingNodes = new ArrayList();
        InkRecognizer$InkInputRange[] ranges = result.getInputRanges();
        for (int i = 0; i < ranges.length; ++i) {
            InkRecognizer$InkInputRange range = ranges[i];
            // getMinX/getMaxX are used as stroke indices and getMinY/getMaxY as point indices
            // within those strokes, matching sliceStrokes' parameters.
            int minIndex = range.getMinX(), maxIndex = range.getMaxX();
            int minPtIndex = range.getMinY(), maxPtIndex = range.getMaxY();
            List rangeStrokesList = sliceStrokes(minIndex, maxIndex, minPtIndex,
                    maxPtIndex, strokesList);
            List rangePointsList = new ArrayList();
            for (int j = 0; j < rangeStrokesList.size(); ++j) {
                Strokes strokes = (Strokes) rangeStrokesList.get(j);
                rangePointsList.add(strokes.getPoints());
            }
            Strokes strokes = mergeStrokes(rangeStrokesList);
            handwritingNodes.add(createHandwritingNode(result.getCandidates(i)[0],
                    strokes));
        }
        NodeSequence nodes = new ArrayNodeSequence(handwritingNodes);
        // The hit rectangle widens by charSpacing for each recognized word.
        RectF hitRect = getHitRect(touchPoint, nodes.size());
        NodeSequence spanNodes = findSpanNodes(hitRect);
        if (replacing) {
            replaceSelection(nodes);
            replacing = false;
        } else {
            if (spanNodes != null && spanNodes.size() != 0) {
                insertIntoSpan(spanNodes, nodes);
            } else {
                appendParagraph(nodes);
            }
        }
    }
 
    /**
     * Copies the points from (left, top) through (right, bottom), both inclusive, across strokes.
     * For left 0, top 4, right 1, bottom 2, this gives stroke 0 from point 4 to its end, then
     * stroke 1 points 0 to 2. A right index past the list clamps to the last point of the last
     * stroke.
     */
    private static List sliceStrokes(int left, int right, int top, int bottom, List strokesList) {
        if (right >= strokesList.size()) {
            right = strokesList.size() - 1;
            bottom = ((Strokes) strokesList.get(right)).getPointCount() - 1;
        }
        List resultStrokesList = new ArrayList();
        while (left < right) {
            Strokes startStrokes = (Strokes) strokesList.get(left);
            resultStrokesList.add(startStrokes.sub(top, startStrokes.getPointCount()));
            left++;
            top = 0;
        }
        resultStrokesList.add(((Strokes) strokesList.get(left)).sub(top, bottom + 1));
        return resultStrokesList;
    }
    

    private float getNodeLeft(SpanTextNode spanText) {
        // Returns the left edge of the first word on the span's layout line that matches the
        // touched line, or -1 when the span has no layout box, the touch is above the span, or
        // that line is empty.
        LayoutInfo layoutInfo = renderer.layoutTextBlock(spanText);
        int lineIndex = getLineIndex(touchPoint);
        LayoutRectF layoutRect = (LayoutRectF) spanText.getAttribute(LayoutRectF.class);
        float left = -1;
        if (layoutRect != null) {
            float top = layoutRect.getRect().top;
            int offset = (int) ((top + lineHeight / 3.0f - marginTop) / lineHeight);
            lineIndex -= offset;
            if (lineIndex >= 0) {
                NodeSequence line = layoutInfo.getLine(lineIndex);
                if (line != null && line.size() != 0) {
                    GraphicsNode node = line.getNode(0);
                    RectF nodeRect = renderer.getNodeBounds(node);
                    left = nodeRect.left;
                }
            }
        }
        return left;
    }

    private static ParagraphNode getFirstParagraph(SpanTextNode node) {
        NodeSequence nodes = node.flattenOfClass(ParagraphNode.class);
        return nodes.size() > 0 ? (ParagraphNode) nodes.getNode(0) : null;
    }

    /**
     * Builds one entry per span other than newSpan itself. Returns null when no span was merged.
     */
    private UndoRedo.Action createMoveAction(SpanTextNode newSpan, NodeSequence spans) {
        UndoRedo.ActionList actionList = null;
        // createReplaceAction has already moved the nodes by the time it returns, so the list
        // records changes that are done, and addAction only stores them.
        for (int i = 0; i < spans.size(); i++) {
            SpanTextNode oldSpan = (SpanTextNode) spans.getNode(i);
            UndoRedo.Action action = createReplaceAction(newSpan, oldSpan);
            if (action != null) {
                if (actionList == null) {
                    actionList = new UndoRedo.ActionList();
                }
                actionList.add(action);
            }
        }
        return actionList;
    }

    private UndoRedo.Action createReplaceAction(SpanTextNode newSpan, SpanTextNode oldSpan) {
        // Merges oldSpan's nodes onto the end of newSpan's first paragraph, then calls addNode on
        // a fresh root editable with oldSpan. Returns null when both spans are the same or newSpan
        // has no paragraph.
        if (newSpan.equals(oldSpan)) {
            return null;
        }
        ParagraphNode paragraph = getFirstParagraph(newSpan);
        if (paragraph == null) {
            return null;
        }
        Editable paragraphNodes = (Editable) paragraph.flatten();
        NodeSequence nodes = oldSpan.flatten();
        paragraphNodes.addSequence(nodes);

        Flattenable flattenable = getView().getRootNode();
        Editable editable = new EditableImpl((CompositeGraphicsNodeImpl) flattenable);
        NodeSequence nodeSequence = flattenable.flattenOfClass(oldSpan.getClass());
        // The index is recorded before the addNode call, so undo can put oldSpan back where it
        // was.
        int index = (nodeSequence == null) ? -1 : nodeSequence.indexOf(oldSpan);
        editable.addNode(oldSpan);

        return new ReplaceNodeAction(this, paragraphNodes, nodes,
                editable, oldSpan, index);
    }

    private SpanTextNode pickSpanNode(NodeSequence spans, boolean left) {
        // Only one or two candidate spans are resolved; none, or three or more, give null. With
        // two spans, left = true picks the one whose touched line starts further left. For left0 =
        // 300 and left1 = 100, greater is true, so left picks node1 and right picks node0; equal
        // edges give node0 for left and node1 for right.
        if (spans.size() == 0 || spans.size() >= 3) {
            return null;
        } else {
            if (spans.size() == 1) {
                return (SpanTextNode) spans.getNode(0);
            }
            boolean greater = false;
            SpanTextNode node0 = (SpanTextNode) spans.getNode(0);
            SpanTextNode node1 = (SpanTextNode) spans.getNode(1);
            float left0 = getNodeLeft(node0);
            float left1 = getNodeLeft(node1);
            greater = left0 > left1;
            SpanTextNode result = null;
            if (left) {
                result = greater ? node1 : node0;
            } else {
                result = greater ? node0 : node1;
            }
            return result;
        }
    }

    private void insertIntoSpan(NodeSequence spans, NodeSequence newNodes) {
        // The selection-clear step comes first in the history. If no span can be picked, the
        // method returns and the history is discarded without any change.
        UndoRedo.ActionList history = new UndoRedo.ActionList();
        history.add(createSelectionUndo());
        SpanTextNode span = pickSpanNode(spans, true);
        if (span == null) {
            return;
        }
        LayoutInfo layoutInfo = renderer.layoutTextBlock(span);
        NodeSequence line0 = layoutInfo.getLine(0);
        // indent is where the span's first line actually starts; -1 means the span has no laid-out
        // words, and the new words then become a fresh paragraph.
        float indent = line0 == null || line0.size() == 0 ? -1
                : renderer.getNodeBounds(line0.getNode(0)).left;
        boolean indentCalcRequired;
        int lineIndex = getLineIndex(touchPoint);
        LayoutRectF layoutRect = (LayoutRectF) span.getAttribute(LayoutRectF.class);
        if (layoutRect == null) {
            indentCalcRequired = false;
        } else {
            float top = layoutRect.getRect().top;
            int offset = (int) ((top + lineHeight / 3.0f - marginTop) / lineHeight);
            // True only when the touch is on the span's first line, which is the only case where
            // the paragraph indent can move.
            indentCalcRequired = lineIndex == offset;
        }
        if (indent == -1) {
            appendParagraph(newNodes);
            return;
        }
        ParagraphNode paragraph = getFirstParagraph(span);
        if (paragraph == null) {
            return;
        }
        Editable paragraphNodes = (Editable) paragraph.flatten();
        
        // 1 非段首，不修改缩进，直接追加到段尾
        if (touchPoint.x <= indent && !indentCalcRequired) {
            paragraphNodes.addSequence(newNodes);
            UndoRedo.Action action = ActionHelper.createAppendAction(paragraphNodes,
                    newNodes);
            history.add(action);
        }
        // 2 修改第一个汉字与左边界的距离，然后追加到段首。
        else if (touchPoint.x <= indent && indentCalcRequired) {
            float firstCharIndent = touchPoint.x - marginLeft > 0
                    ? touchPoint.x - marginLeft : 0;
            // The indent is applied directly, and the attribute change is also recorded so undo
            // can restore the old indent, indent - marginLeft.
            paragraph.addAttribute(new TextIndent(firstCharIndent));
            paragraphNodes.insertSequenceAt(0, newNodes);
            history.add(ActionHelper.createSetAttributeAction(paragraph,
                    new TextIndent(indent - marginLeft),
                    new TextIndent(touchPoint.x - marginLeft)));
            history.add(ActionHelper.createInsertAction(paragraphNodes, 0, newNodes));
        } 
        // 3 追加到段尾
        else if (touchPoint.x > indent) {
            paragraphNodes.addSequence(newNodes);
            UndoRedo.Action action = ActionHelper.createAppendAction(paragraphNodes,
                    newNodes);
            history.add(action);
        }
        // With two spans under the hit rectangle, the right one is merged into the chosen left
        // one.
        if (spans.size() > 1) {
            SpanTextNode nextNode = pickSpanNode(spans, false);
            history.add(createReplaceAction(span, nextNode));
        }
        addAction(history);
        relayoutSpan(span);
    }

    private void relayoutSpan(SpanTextNode spanText) {
        // Merges into spanText every other span whose words overlap any of its nodes. It then
        // probes textGap to the right of the last node's center and merges spans found there too.
        // If that probe merged something and the span now extends past the caret area, each node
        // outside that area is passed to addNode on its paragraph's editable.
        if (spanText == null)
            return;
        NodeSequence nodeSequence = spanText.flatten();
        if (nodeSequence == null || nodeSequence.size() == 0) {
            return;
        }
        for (int i = 0; i < nodeSequence.size(); ++i) {
            GraphicsNode node = nodeSequence.getNode(i);
            RectF rectF = renderer.getNodeBounds(node);
            NodeSequence ns = findSpanNodes(rectF);
            // 对 ns 进行迁移
            if (ns != null && ns.size() != 0) {
                UndoRedo.Action moveAction = createMoveAction(spanText, ns);
                if (moveAction != null) {
                    addAction(moveAction);
                }
            }
        }
        int lastIndex = nodeSequence.size() - 1;
        GraphicsNode node = nodeSequence.getNode(lastIndex);
        RectF nodeBounds = renderer.getNodeBounds(node);
        float leftBound = getCenterX(node);
        RectF newRect = new RectF();
        // For a last node centered at x = 730, the probe runs from 730 to 768, since 785 is
        // clamped to the page width. The band is inset 10 px from the node's top and bottom.
        float rightBound = leftBound + textGap > 768.0f ? 768.0f : leftBound
                + textGap;
        newRect.set(leftBound, nodeBounds.top + 10, rightBound, nodeBounds.bottom - 10);
        if (!newRect.isEmpty()) {
            NodeSequence ns = findSpanNodes(newRect);
            if (ns != null && ns.size() != 0) {
                UndoRedo.Action moveAction = createMoveAction(spanText, ns);
                if (moveAction != null) {
                    addAction(moveAction);
                }
                if (isOutsideCaret(spanText)) {
                    removeOutsideNodes(spanText.flatten());
                } 
            }
        }
    }

    private boolean isOutsideCaret(GraphicsNode node) {
        // caretRect is the content area that setView got back from the caret.
        RectF boundRect = renderer.getNodeBounds(node);
        return !caretRect.contains(boundRect);
    }

    private void removeOutsideNodes(NodeSequence spanText) {
        for (int i = 0; i < spanText.size(); i++) {
            GraphicsNode node = spanText.getNode(i);
            if (isOutsideCaret(node)) {
                GraphicsNode parent = node.getParent();
                Editable editable = (Editable) ((ParagraphNode) parent).flatten();
                editable.addNode(node);
            }
        }
    }

    private void replaceSelection(NodeSequence newNodes) {
        // The new words go in at the start of the run of selected nodes that contains anchorNode.
        // For a parent [a, s1, s2, b] with s1 and s2 selected and anchor s2, the walk back stops
        // at a, so the words go in at index 1, before s1. The placeholders stay selected, and the
        // underlines are redrawn to match.
        CompositeGraphicsNode parent = anchorNode.getParent();
        UndoRedo.ActionList history = new UndoRedo.ActionList();
        history.add(createSelectionUndo());
        Editable editable = getEditable(parent);
        if (editable != null) {
            int index = editable.indexOf(anchorNode);
            for (int i = index; i >= 0; --i) {
                GraphicsNode node = editable.getNode(i);
                if (selectedNodes.indexOf(node) == -1) {
                    index = i + 1;
                    break;
                }
                if (i == 0) {
                    index = 0;
                    break;
                }
            }
            editable.insertSequenceAt(index, newNodes);
            // prevNode is the word before the inserted run, or null when the run starts the
            // parent; InsertSequenceAction's redo re-inserts after it.
            GraphicsNode prevNode = index > 0 && index < editable.size()
                    ? editable.getNode(index - 1) : null;
            InsertSequenceAction insertAction = new InsertSequenceAction(this,
                    editable, newNodes, prevNode);
            history.add(insertAction);
        }
        getView().getEditor().getRenderer().invalidateArea(null);
        updateCaretHighlights();
        addAction(history);
    }

    /**
     * Concatenates the sliced strokes in range order into one Strokes for the new word.
     */
    private static Strokes mergeStrokes(List rangeStrokesList) {
        Strokes resultStrokes = new Strokes();
        for (Iterator iter = rangeStrokesList.iterator(); iter.hasNext();) {
            Strokes strokes = (Strokes) iter.next();
            resultStrokes.merge(strokes);
        }
        return resultStrokes;
    }

    @Override
    public final void onSelected(String word) {
        dismissCandidates();
        if (handwritingNode != null) {
            CharNode charNode = GraphicsNodeFactory.newCharNode();
            charNode.setText(word);
            handwritingNode.setCharNode(charNode);
        }
    }
    
    // ////////////////////// 查找选中的IR //////////////////////////////////////
    private static SpanTextNode findSpanNode(GraphicsNode node) {
        // Walks up the parent chain to the nearest enclosing SpanTextNode.
        while (node != null) {
            if (node instanceof SpanTextNode) {
                return (SpanTextNode) node;
            }
            node = node.getParent();
        }
        return null;
    }

    private NodeSequence findSpanNodes(RectF rectF) {
        // Returns the distinct spans holding handwriting words in the rectangle, in first-hit
        // order. It returns null when no word is hit, and an empty sequence when words are hit but
        // none sits inside a span.
        NodeSequence nodes = selection.findNodes(rectF, handwritingFilter);
        if (nodes != null && nodes.size() != 0) {
            List spanList = new ArrayList();
            for (int i = 0; i < nodes.size(); ++i) {
                GraphicsNode node = nodes.getNode(i);
                SpanTextNode spanNode = findSpanNode(node);
                if (spanNode != null) {
                    if (!spanList.contains(spanNode)) {
                        spanList.add(spanNode);
                    }
                }
            }
            return new ArrayNodeSequence(spanList);
        }
        return null;
    }

    // ////////////////////////////////rubber ////////////////////////////////
    private void handleEraseGesture(MotionEvent event) {
        // The eraser is processed in small batches as it moves. Each batch turns the path drawn
        // since the last batch into a 5 px wide outline, finds unselected words that the outline's
        // region touches, and erases them. The path then restarts at the last accepted point.
        boolean isNeedRefresh = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downPoint.set(event.getX(), event.getY());
            strokePath.moveTo(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            int count = event.getHistorySize();
            isNeedRefresh = false;
            for (int i = 0; i < count; i++) {
                if (addLassoPoint(event.getHistoricalX(i), event.getHistoricalY(i))
                        || isNeedRefresh) {
                    isNeedRefresh = true;
                }
            }
            if (addLassoPoint(event.getX(), event.getY()) || isNeedRefresh) {
                isNeedRefresh = true;
            }
            if (isNeedRefresh) {
                Path path = strokePath;
                RectF rectF = new RectF();
                Path fillPath = new Path();
                strokePaint.getFillPath(path, fillPath);
                fillPath.computeBounds(rectF, true);
                Region region = new Region();
                RectF regionBounds = new RectF();
                Rect rect = new Rect();
                fillPath.computeBounds(regionBounds, true);
                regionBounds.roundOut(rect);
                Rect visibleRect = new Rect();
                getView().getLocalVisibleRect(visibleRect);
                getView().getEditor().getRenderer().getDrawMatrix(transform);
                // Once the visible area reaches 32767, shift the matrix and region back
                if (visibleRect.bottom >= 32767) {
                    // For example, visibleRect top 32000 and bottom 33000 give scrollY = 32000 -
                    // 233 - 3000 = 28767. The matrix becomes a plain translate by -28767, and the
                    // region rectangle is shifted to match.
                    int scrollY = visibleRect.top - (visibleRect.bottom - 32767)
                            - 1000 * 3;
                    if (transform != null) {
                        transform.setTranslate(0, -scrollY);
                    }
                    // 反向偏移
                    rect.bottom -= scrollY;
                    rect.top -= scrollY;
                }

                // 创建不规则橡皮擦区域
                region.set(rect);
                if (transform != null)
                    fillPath.transform(transform);
                region.setPath(fillPath, region);

                NodeSequence nodeList = selection.findNodes(rectF, new RegionFilter(this, 
                        region));
                nodeList = excludeSelected(nodeList);
                if (nodeList.size() > 0) {
                    eraseNodes(nodeList);
                }
                strokePath.rewind();
                strokePath.moveTo(downPoint.x, downPoint.y);
            }
            break;
        case MotionEvent.ACTION_UP:
            strokePath.rewind();
            break;
        }
    }

    // 判断橡皮擦是否拖动
    private boolean addLassoPoint(float x, float y) {
        float dx = x - downPoint.x;
        float dy = y - downPoint.y;
        // Moves under 3 px on both axes are ignored and the anchor stays put. For example, dx = 2
        // and dy = 2 returns false, while dx = 3 returns true.
        if ((dx >= 3.0f || dx <= -3.0f) || (dy >= 3.0f || dy <= -3.0f)) {
            strokePath.lineTo(x, y);
            downPoint.set(x, y);
            return true;

        } else {
            return false;
        }
    }

    private void eraseNodes(NodeSequence nodes) {
        // For each node, the nearest earlier sibling that isn't a selected placeholder becomes the
        // undo anchor. The node is then passed to addNode, and a new placeholder takes its old
        // index and joins the selection. For [a, s, x] with s selected, erasing x anchors on a.
        UndoRedo.ActionList history = new UndoRedo.ActionList();
        history.add(createSelectionUndo());
        for (int i = 0, size = nodes.size(); i < size; ++i) {
            GraphicsNode node = nodes.getNode(i);
            Editable editable = getEditable(node.getParent());
            if (editable != null) {
                int index = editable.indexOf(node) - 1;
                for (int j = index; j >= 0; --j) {
                    GraphicsNode prevNode = editable.getNode(j);
                    if (selectedNodes.indexOf(prevNode) == -1) {
                        index = j;
                        break;
                    }
                    if (j == 0) {
                        // Every earlier sibling is a placeholder, so undo puts the node back at
                        // the front.
                        index = -1;
                        break;
                    }
                }
                GraphicsNode prevNode = index >= 0 ? editable.getNode(index) : null;
                EraseNodeAction eraseAction = new EraseNodeAction(this, prevNode,
                        editable, node);
                history.add(eraseAction);
                
                // The index is read before addNode so the spacer goes exactly where the node was.
                int nodeIndex = editable.indexOf(node);
                editable.addNode(node);
                NodeSequence spacer = createSpacerSequence();
                editable.insertSequenceAt(nodeIndex, spacer);
                getView().getEditor().getRenderer().invalidateArea(null);
                selectNodes(spacer);
                boolean allSelected = true;
                if (editable != null && editable.size() != 0) {
                    for (int j = 0, s = editable.size(); j < s; ++j) {
                        GraphicsNode child = editable.getNode(j);
                        if (selectedNodes.indexOf(child) == -1) {
                            allSelected = false;
                            break;
                        }
                    }
                }
                // If every child of this editable is now a placeholder, selection mode ends and
                // the placeholders are removed. Otherwise selection mode stays on and the caret is
                // hidden.
                if (allSelected) {
                    selecting = false;
                    clearSelection();
                } else {
                    selecting = true;
                    caret.setCaretVisible(false);
                }
            }
        }
        addAction(history);
    }

    private void selectNodes(NodeSequence sequence) {
        // Keeps the selection on one parent, ordered by position there. A sequence from a
        // different parent first clears the old selection, which also removes its placeholders.
        // The new nodes go before the first selected node positioned after the new anchor; with
        // selected nodes at positions 2 and 6 and a new anchor at 4, they go in at list index 1.
        if (sequence == null || sequence.size() == 0) {
            return;
        }
        GraphicsNode anchorNode = sequence.getNode(0);
        if (selectedNodes.size() > 0) {
            CompositeGraphicsNode parent = ((GraphicsNode) selectedNodes.get(0)).getParent();
            if (parent != null && !parent.equals(anchorNode.getParent())) {
                clearSelection();
            }
        }
        NodeSequence nodes = getChildSequence(anchorNode.getParent());
        int insertIndex = 0;
        if (nodes != null) {
            int index = nodes.indexOf(anchorNode);
            for (int i = 0, size = selectedNodes.size(); i < size; ++i) {
                GraphicsNode node = (GraphicsNode) selectedNodes.get(i);
                if (nodes.indexOf(node) > index) {
                    insertIndex = i;
                    break;
                }
                if (i == size - 1) {
                    insertIndex = selectedNodes.size();
                    break;
                }
            }
        } else {
            insertIndex = selectedNodes.size();
        }
        selectedNodes.addAll(insertIndex, ArraysUtil.toList(sequence));
        updateCaretHighlights();
    }

    final void clearSelection() {
        // Package-visible for ClearSelectionAction. It removes the placeholder nodes from their
        // parent, then forgets them and hides their underlines; it does nothing when nothing is
        // selected.
        if (selectedNodes.size() != 0) {
            Editable editable = getEditable(((GraphicsNode)selectedNodes.get(0)).getParent());
            if (editable != null) {
               editable.removeSequence(new ArrayNodeSequence(selectedNodes));
            }
            selectedNodes.clear();
            clearCaretHighlights();
        }
    }

    private void updateCaretHighlights() {
        // Rebuilds the underlines from scratch. Selected nodes at parent positions [2, 3, 5] form
        // two runs and get two carets: one under nodes 2 and 3, and one under node 5.
        clearCaretHighlights();
        if (selectedNodes.size() == 0) {
            return;
        }
        NodeSequence nodes = getChildSequence(((GraphicsNode) selectedNodes.get(0))
                .getParent());
        if (nodes == null) {
            return;
        }
        int anchorIndex = 0, endIndex;
        // one underline per run of selected nodes that are adjacent in the parent
        do {
            int nodeIndex = nodes.indexOf((GraphicsNode) selectedNodes.get(anchorIndex));
            endIndex = anchorIndex;
            while (true) {
                if (endIndex >= selectedNodes.size()) {
                    endIndex = anchorIndex;
                    break;
                }
                if (endIndex == selectedNodes.size() - 1) {
                    break;
                }
                int nextIndex = nodes.indexOf((GraphicsNode) selectedNodes.get(endIndex + 1));
                if (nextIndex - nodeIndex != 1) {
                    break;
                }
                endIndex++;
                nodeIndex = nextIndex;
            }
            GraphicsNode startNode = (GraphicsNode) selectedNodes.get(anchorIndex);
            RectF startBounds = renderer.getNodeBounds(startNode);
            GraphicsNode endNode = (GraphicsNode) selectedNodes.get(endIndex);
            RectF endBounds = renderer.getNodeBounds(endNode);
            PenInputCaret caret = new PenInputCaret(inkCanvas);
            caret.setArea(marginLeft, marginTop, 768.0f - marginRight, 
                    976.0f - marginBottom);
            caret.setCaretHeight(lineHeight);
            // The underline runs along the bottom edge from the run's first node to its last.
            caret.setCaretLine(new PointF(startBounds.left, startBounds.bottom),
                    new PointF(endBounds.right, endBounds.bottom));
            caret.setCaretVisible(true);
            caretList.add(caret);
            anchorIndex = endIndex + 1;
        } while (endIndex != selectedNodes.size() - 1);
    }

    private void clearCaretHighlights() {
        for (int i = 0; i < caretList.size(); i++) {
            PenInputCaret caret = (PenInputCaret) caretList.get(i);
            caret.setCaretVisible(false);
        }
        caretList.clear();
    }

    private RectF getTouchRect(PointF position) {
        int lineIndex = getLineIndex(position);
        float top = lineIndex * lineHeight + marginTop;
        float bottom = lineIndex * lineHeight + lineHeight + marginTop;

        float left = position.x - 5.0f < 0.0f ? 0 : (position.x - 5.0f);
        float right = left < marginLeft ? marginLeft + 10 : left + 10;
        return new RectF(left, top, right, bottom);

    }
    
    private NodeSequence excludeSelected(NodeSequence sequence) {
        // Builds a new sequence, so the caller's sequence is left unchanged.
        List nodes = new ArrayList();
        for (int i = 0, size = sequence.size(); i < size; ++i) {
            GraphicsNode node = sequence.getNode(i);
            if (selectedNodes.indexOf(node) == -1) {
               nodes.add(node); 
            }
        }
        return new ArrayNodeSequence(nodes);
    }
    
    private boolean noneSelected(NodeSequence sequence) {
        // A null or empty sequence counts as having no selected node.
        if (sequence == null || sequence.size() == 0) {
            return true;
        }
        for (int i = 0, size = sequence.size(); i < size; ++i) {
            GraphicsNode node = sequence.getNode(i);
            if (selectedNodes.indexOf(node) != -1) {
                return false;
            }
        }
        return true;
    }
    
    private static NodeSequence getChildSequence(GraphicsNode node) {
        return node instanceof Flattenable ? ((Flattenable) node).flatten() : null;
    }
    
    private static Editable getEditable(GraphicsNode node) {
        // Yields an editable only when the node's flattened children support editing; otherwise
        // null, which callers use to skip the node.
        NodeSequence sequence = getChildSequence(node);
        return (sequence instanceof Editable) ? (Editable) sequence : null;
    }
    private UndoRedo.Action createSelectionUndo() {
        // Every edit history starts with this step, so undoing or redoing an edit also drops the
        // selection.
        return new ClearSelectionAction(this);
    }
    
    private void dismissCandidates() {
        // candidateEditor is only touched while shown, so it may still be null when this runs.
        if (candidateShown) {
            candidateEditor.dismiss();
            candidateShown = false;
        }
    }
}
