/*
 * Turns touch, pen and recognizer input into edits on a text block made of paragraph and char
 * nodes. Finger touches and plain pen touches become caret moves, pen drags over a block with
 * content become word selections, and recognized text, delete strokes and clipboard pastes become
 * insertions, deletions and paragraph splits or joins. Every edit goes through the shared
 * m_Cursor, which holds a block, a paragraph, a char and a caret side, and most edits are wrapped
 * in UndoRedo actions. refreshView then scrolls or invalidates, and caret redraws and paste-button
 * changes are queued as messages 100, 101 and 102 on m_Handler. setView must run first because it
 * builds the word selection, the scroll controller and both cursors; detach tears them down again.
 */
package com.elnovex.widget.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.event.Event;
import com.elnovex.eink.data.event.EventListener;
import com.elnovex.eink.data.event.EventTarget;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.recognizer.InkRecognizer;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.style.TextBlockStyle;
import com.elnovex.eink.undoredo.ActionHelper;
import com.elnovex.eink.util.ClipBoardUtils;
import com.elnovex.eink.util.Helper;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.epen.Strokes;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.shape.resource.ResourceManager;

import java.util.ArrayList;

/**
 * The lint suppression covers m_Handler, an anonymous Handler subclass that keeps an implicit
 * reference to this UI.
 */
@SuppressLint("HandlerLeak")
public class TextBlockInputUI extends FullScreenWritingUI {

    /**
     * Tells a tap from a drag for finger touches and for pen touches that are not selecting. On
     * ACTION_UP a tap moves the caret to the clicker's center, and getStrokeMode also checks it.
     */
    private Clicker m_TapClicker = new Clicker();
    /**
     * The same tap test, but for pen gestures in selection mode: a pen gesture that stays a click
     * moves the caret instead of changing the selection.
     */
    private Clicker m_DragClicker = new Clicker();

    /**
     * The editing cursor that every insert, delete and split reads and moves. detach sets it to
     * null and setView creates it again, so queued handler messages and undo actions check it for
     * null.
     */
    Cursor m_Cursor = new Cursor();
    /**
     * A second cursor used only to hit-test the moving pen point during a selection drag, so that
     * locating chars under the pen never moves the editing caret.
     */
    private Cursor m_DragCursor = new Cursor();

    /**
     * Decided again on each pen ACTION_DOWN and kept for the rest of that gesture. When true, the
     * moves go to the selection code; when false, the pen is treated like a finger.
     */
    private boolean m_bMouseInputing = false;

    /**
     * Created in setView. It receives every finger event and decides in refreshView whether an
     * edit has to scroll the block into view.
     */
    private TextBlockScrollController m_ScrollController;

    private WordSelection m_WordSelection;
    /**
     * The same view that getView returns, kept here for toggleSoftInput and for the onAgentAction
     * calls after a paste.
     */
    private InkView m_InkView;

    /**
     * Created lazily on the first showPasteButton call and then reused; dismissed only through
     * hidePasteButton.
     */
    private PasteButtonView m_PasteButtonView;

    /**
     * refreshView calls this whenever the scroll controller reports a scroll, with no null check,
     * so setScrollListener has to be called before any edit that can scroll.
     */
    private TextBlockScrollController$OnTextPatternScrollListener m_OnTextPatternScrollListener;

    ResourceManager m_ResManager = ResourceManager.getDefault();
    /**
     * Used both as the paste button's background and as the source of its size when the button is
     * positioned over the caret.
     */
    Drawable m_PasteButtonBg = m_ResManager.findDrawable("eben_paste");

    /**
     * Size of the pieces that a paste into a style-2 block is split into; for example, 250 chars
     * become pieces of 100, 100 and 50.
     */
    private static final int CHUNK_SIZE = 100;

    /**
     * The latest pen point in ink coordinates. During a handle drag it is shifted by the handle
     * size so that it points at the char edge instead of the finger position.
     */
    private PointF m_MovePoint;

    /**
     * Follows caret visibility: it is true whenever message 100 or setCursorVisible actually shows
     * the caret. showPasteButton positions the button only while it is true.
     */
    boolean isShowPasteButtonViewFlag = false;

    /**
     * The chars at the two ends of the current selection. They are updated on every selection move
     * and passed to selectRange.
     */
    private CharNode m_StartHandleChar, m_EndHandleChar;

    /**
     * Set on pen ACTION_DOWN by hit-testing the selection handles, so a drag that starts on a
     * handle moves only that end.
     */
    boolean m_StartHandleSelect = false, m_EndHandleSelect = false;

    /**
     * Indexes, in the block's flattened sequence, of the char where a plain drag started. Both are
     * set from the same char, and they stay -1 until the first plain drag, so anchorChar returns
     * null for them until then.
     */
    private int m_StartHandleIndex = -1, m_EndHandleIndex = -1;

    /**
     * Accepts only ParagraphNode hits.
     */
    private Selection.Filter m_ParagraphFilter = new Selection.Filter() {
        @Override
        public boolean accept(GraphicsNode node) {
            return node instanceof ParagraphNode;
        }
    };

    /**
     * True from pen ACTION_DOWN until the first plain-drag move, which uses it to reset the
     * selection and record the anchor exactly once per gesture.
     */
    private boolean m_bSelectTouch = false;

    // Set once a finger drag has been turned into a fresh ACTION_DOWN
    private boolean m_bDragStarted;

    /**
     * True while the paste button is shown, so hidePasteButton dismisses it only once however
     * often it is called.
     */
    private boolean m_ShowPasteButton;

    /**
     * The root node and the listener registered on it are kept so that a later setView or detach
     * can unregister exactly that pair.
     */
    private EventTarget m_RootEventTarget;
    private EventListener m_RootEventListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this UI. Queuing caret
     * and paste-button work here runs it after the current touch or edit has returned, and
     * messages sent back to back run in the order they were sent.
     */
    Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: // hide the paste button
                    hidePasteButton();
                    break;

                case 101: // show the paste button
                    // detach can null m_Cursor while a message is still queued, so each case that
                    // uses the cursor checks it first.
                    if (m_Cursor != null) {
                        showPasteButton();
                    }
                    break;

                // Recomputes the caret position, then shows the caret only while it lies inside
                // the block. The paste flag follows that choice, so a later 101 shows the button
                // only next to a visible caret.
                case 100: // refresh the cursor
                    if (m_Cursor != null) {
                        m_Cursor.updateCaretPosition();
                        if (!m_Cursor.isCaretOutOfBlock()) {
                            isShowPasteButtonViewFlag = true;
                            m_Cursor.showCaret();
                        } else {
                            isShowPasteButtonViewFlag = false;
                            m_Cursor.hideCaret();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TextBlockInputUI() {
    }

    public TextBlockInputUI(InkRecognizer recognizer) {
        super(recognizer);
    }

    /**
     * Order matters here. The cursors need the view before locateBlock, the caret position must be
     * computed before isCaretOutOfBlock is asked, and the scroll controller gets the handler so it
     * can queue messages like the rest of this class.
     */
    @Override
    public final void setView(InkView view) {
        super.setView(view);
        m_InkView = view;

        // View mode 1 hides the soft keyboard; every other mode asks for it to be shown.
        if (m_InkView.getMode() == 1) {
            toggleSoftInput(false);

        } else {
            toggleSoftInput(true);
        }
        m_WordSelection = new WordSelection(m_InkView);
        m_ScrollController = new TextBlockScrollController(this);
        m_ScrollController.setHandler(m_Handler);
        // m_Cursor is null after detach, so it is created again here when the UI is attached once
        // more.
        if (m_Cursor == null) {
            m_Cursor = new Cursor();
        }
        m_Cursor.setView(view);
        m_Cursor.locateBlock();
        m_Cursor.updateCaretPosition();
        // When the located block leaves the caret outside it, the cursor falls back to locating a
        // paragraph.
        if (m_Cursor.isCaretOutOfBlock()) {
            m_Cursor.locateParagraph();
        }
        // Queues one more caret refresh half a second later, in addition to the direct
        // updateCaretPosition above.
        m_Handler.sendEmptyMessageDelayed(100, 500);
        if (m_DragCursor == null) {
            m_DragCursor = new Cursor();
        }
        m_DragCursor.setView(view);
        m_DragCursor.locateBlock();
        // Both clickers get the view density, so the tap test is done with the same density for
        // finger and pen.
        m_TapClicker.setScale(view.getDensity());
        m_DragClicker.setScale(view.getDensity());

        // Posts a caret refresh on every event the root node sends, so the caret follows document
        // changes that happen outside this class.
        EventListener mEventListener = new EventListener() {

            @Override
            public void handleEvent(Event evt) {
                m_Handler.sendEmptyMessage(100);
            }
        };
        // Removes any earlier registration first, so calling setView more than once still leaves
        // at most one listener on the root.
        removeRootEventListener();
        RootGraphicsNode node = getView().getRootNode();
        // A root node that is not an EventTarget gets no listener, and the stored target and
        // listener then stay null.
        if (node instanceof EventTarget) {
            ((EventTarget) node).addEventListener(mEventListener);
            m_RootEventTarget = (EventTarget) node;
            m_RootEventListener = mEventListener;
        }
    }

    /**
     * Hides the keyboard, the selection and the paste button while the objects they rely on still
     * exist, then drops the cursors and the root listener before the superclass detaches.
     * m_WordSelection is used without a null check, so setView must have run before this.
     */
    @Override
    public final void detach() {
        toggleSoftInput(false);
        m_WordSelection.clearSelection();
        hidePasteButton();
        if (m_DragCursor != null) {
            m_DragCursor = null;
        }
        if (m_Cursor != null) {
            // The caret is released before the cursor reference is dropped.
            m_Cursor.releaseCaret();
            m_Cursor = null;
        }
        removeRootEventListener();
        super.detach();
    }

    /**
     * The event is moved into ink coordinates in place, so the scroll controller and the tap test
     * both see ink coordinates. Every finger event shows the caret and clears any word selection,
     * and the result is always true because handleClickEvent always returns true.
     */
    @Override
    protected final boolean onFingerTouch(MotionEvent event) {
        PointF pt = new PointF();
        mapToInk(event.getX(), event.getY(), pt);
        event.setLocation(pt.x, pt.y);
        setCursorVisible(true);
        clearWordSelection();
        // Only ACTION_DOWN hides the paste button, not every move.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            m_Handler.sendEmptyMessage(102);
        // The scroll controller sees each event before the tap test, which on the first real drag
        // move rewrites the event's action.
        m_ScrollController.onTouch(event);
        return handleClickEvent(event);
    }

    /**
     * On ACTION_DOWN this decides whether the whole pen gesture selects words or behaves like a
     * finger. Selection mode needs the view to be initialized or the secondary button to be
     * pressed, and it also needs the cursor's block to have content.
     */
    @Override
    protected final boolean onPenTouch(MotionEvent event) {
        PointF pt = new PointF();
        mapToInk(event.getX(), event.getY(), pt);
        event.setLocation(pt.x, pt.y);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean canSelect = false;
            if ((getView().isInitialized()) || ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY)) {
                // Despite its name, contentEmpty ends up true only when the block exists and its
                // flattened sequence has at least one node, and it is the value that enables
                // selection.
                boolean contentEmpty = true;
                TextBlockNode textBlock = m_Cursor.getBlock();
                if (textBlock == null) {
                    contentEmpty = false;
                } else {
                    NodeSequence seq = textBlock.flatten();
                    if (seq != null && seq.size() != 0) {
                        contentEmpty = true;
                    } else {
                        contentEmpty = false;
                    }
                }
                if (contentEmpty) {
                    canSelect = true;
                }
            }

            // The choice holds for the rest of the gesture because only ACTION_DOWN reassigns it.
            m_bMouseInputing = canSelect;
            if (m_bMouseInputing) {
                setCursorVisible(false);
            } else {
                setCursorVisible(true);
                clearWordSelection();
                m_Handler
                        .sendEmptyMessage(102);
            }
        }
        if (m_bMouseInputing) {
            boolean ret = true;
            float x = event.getX();
            float y = event.getY();
            m_MovePoint = new PointF(x, y);

            switch (event.getAction()) {
                // Starts the drag tap test and records which handle, if any, was hit. Both handles
                // can be hit at once when they overlap.
                case MotionEvent.ACTION_DOWN: {
                    m_bSelectTouch = true;
                    m_Handler
                            .sendEmptyMessage(102);
                    m_DragClicker.setStartPoint(x, y);
                    m_StartHandleSelect = m_WordSelection.hitStartHandle(m_MovePoint);
                    m_EndHandleSelect = m_WordSelection.hitEndHandle(m_MovePoint);
                }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    // While the gesture still counts as a click, the point is only added to the
                    // clicker, and the selection is not touched.
                    if (m_DragClicker.isClick()) {
                        m_DragClicker.includePoint(x, y);
                        return ret;
                    }

                    // w and h shift a handle drag point onto the char edge. For example, with a
                    // handle width of 20, a handle height of 40 and a handleOffset of 3, an
                    // end-handle point (100,200) becomes (86,180) and a start-handle point becomes
                    // (120,180).
                    float w = m_WordSelection.getHandleWidth();
                    float h = m_WordSelection.getHandleHeight() / 2;
                    if (m_StartHandleSelect || m_EndHandleSelect) {
                        if (m_EndHandleSelect && !m_StartHandleSelect) {
                            m_MovePoint = new PointF(m_MovePoint.x - w + 2 * WordSelection.handleOffset, m_MovePoint.y - h);
                        } else if (!m_EndHandleSelect && m_StartHandleSelect) {
                            m_MovePoint = new PointF(m_MovePoint.x + w, m_MovePoint.y - h);
                        }
                    } else {
                        m_MovePoint = new PointF(m_MovePoint.x, m_MovePoint.y);
                    }

                    // Only the drag cursor is located at the point, so the editing caret stays
                    // where it was.
                    m_DragCursor.locateAt(m_MovePoint, false);
                    TextBlockNode block = m_DragCursor.getBlock();

                    // A point that lies over no block leaves the selection unchanged.
                    if (block != null) {
                        m_WordSelection.setTextBlock(block);
                        // notInRect is true when no paragraph is under the point, or when the char
                        // found is not in this block or its bounds fall outside the block's
                        // bounds. In that case nothing is selected on this move.
                        boolean notInRect = false;
                        // 判断在contents外
                        Selection selection = getRenderer().getSelection();
                        if (selection.findNode(m_MovePoint,
                                m_ParagraphFilter) == null)
                            notInRect = true;
                        else {
                            CharNode curCharNode = m_DragCursor.getChar();
                            NodeSequence seq = block.flatten();
                            // 不在ParagraphNode中，只在BlockNode中
                            if (!(seq.contains(curCharNode) && getRenderer().getNodeBounds(
                                    block).contains(
                                    getRenderer().getNodeBounds(curCharNode))))
                                notInRect = true;
                        }

                        if (!notInRect) {
                            // 0 is a plain drag, 1 a start-handle drag and 2 an end-handle drag.
                            // When both handles were hit, none of the branches below matches and
                            // groupType stays 0, so the drag is treated as plain.
                            int groupType = 0;
                            if (!(m_StartHandleSelect || m_EndHandleSelect)) {
                                groupType = 0;
                            } else if (m_EndHandleSelect && !m_StartHandleSelect) {
                                groupType = 2;
                            } else if (!m_EndHandleSelect && m_StartHandleSelect) {
                                groupType = 1;
                            }
                            if (groupType == 0) {
                                // On the first plain-drag move of the gesture, the selection
                                // restarts as the single char under the point, and that char's
                                // index becomes the anchor held in both index fields.
                                if (m_bSelectTouch) {
                                    m_WordSelection.clearSelection();

                                    // 设置刚开始时的起始节点和终止节点
                                    m_DragCursor.locateAt(m_MovePoint, false);
                                    CharNode startNode = m_DragCursor.getChar();
                                    TextBlockNode textNode = m_DragCursor.getBlock();
                                    if (textNode != null) {
                                        NodeSequence blockSequence = textNode.flatten();
                                        m_WordSelection.setTextBlock(textNode);
                                        m_StartHandleChar = startNode;
                                        m_EndHandleChar = startNode;
                                        m_StartHandleIndex = blockSequence
                                                .indexOf(m_StartHandleChar);
                                        m_EndHandleIndex = blockSequence
                                                .indexOf(m_EndHandleChar);
                                        m_WordSelection.selectRange(m_StartHandleChar,
                                                m_EndHandleChar);
                                    }
                                    m_bSelectTouch = false;
                                }
                                // 设置的起始节点和终止节点
                                NodeSequence blockSequence = block.flatten();
                                CharNode curCharNode = m_DragCursor.getChar();
                                // Null ends, for example when a handle was never set, take the
                                // current char so that selectRange gets two chars.
                                if(m_EndHandleChar == null)
                                    m_EndHandleChar = curCharNode;
                                if(m_StartHandleChar == null)
                                    m_StartHandleChar = curCharNode;
                                // The notInRect check above has already shown that seq contains
                                // curCharNode, so the index here is not -1.
                                int curCharIndex = blockSequence.indexOf(curCharNode);
                                // At or past the anchor's start index the end follows the point
                                // and the start returns to the anchor. Before it, the start follows
                                // the point and the end returns to the anchor, as long as it is
                                // not beyond the end index.
                                if (curCharIndex >= m_StartHandleIndex) {
                                    // For example, with the anchor at index 5, moving to index 9
                                    // selects 5..9, and moving back to index 2 selects 2..5, with
                                    // the anchor as the end.
                                    CharNode anchor = anchorChar(blockSequence, m_StartHandleIndex);
                                    if (anchor != null)
                                        m_StartHandleChar = anchor;
                                    if (!m_EndHandleChar.equals(curCharNode)) {
                                        m_EndHandleChar = curCharNode;
                                    }
                                } else {
                                    if(curCharIndex <= m_EndHandleIndex){
                                        CharNode anchor = anchorChar(blockSequence, m_EndHandleIndex);
                                        if (anchor != null)
                                            m_EndHandleChar = anchor;
                                        if (!m_StartHandleChar
                                            .equals(curCharNode)) {
                                        m_StartHandleChar = curCharNode;
                                        }
                                    }
                                }

                                m_WordSelection.selectRange(m_StartHandleChar,
                                        m_EndHandleChar);

                            } else if (groupType == 1) {
                                // A start-handle drag ignores a move onto the same char, and any
                                // move past the end char, so the start never crosses the end. For
                                // example, with the end at index 8, index 10 is ignored and index
                                // 3 becomes the start.
                                NodeSequence blockSequence = block.flatten();
                                CharNode curCharNode = m_DragCursor.getChar();
                                if (m_StartHandleChar != null
                                        && m_StartHandleChar
                                        .equals(curCharNode)) {
                                    return ret;
                                }
                                if (blockSequence.indexOf(curCharNode) > blockSequence
                                        .indexOf(m_EndHandleChar)) {
                                    return ret;
                                } else {
                                    m_StartHandleChar = curCharNode;
                                    m_WordSelection.selectRange(m_StartHandleChar,
                                            m_EndHandleChar);
                                }
                            } else {
                                // The mirror case for the end handle: a move onto the same char,
                                // or before the start char, is ignored, so the end never crosses
                                // the start.
                                NodeSequence blockSequence = block.flatten();
                                CharNode curCharNode = m_DragCursor.getChar();
                                if (m_EndHandleChar != null
                                        && m_EndHandleChar.equals(curCharNode)) {
                                    return ret;
                                }
                                if (blockSequence.indexOf(curCharNode) < blockSequence
                                        .indexOf(m_StartHandleChar)) {
                                    return ret;
                                } else {
                                    m_EndHandleChar = curCharNode;
                                    m_WordSelection.selectRange(m_StartHandleChar,
                                            m_EndHandleChar);
                                }
                            }
                        }
                    }
                }
                    break;

                // A pen gesture that stayed a click drops the selection and moves the caret to the
                // click. After a real drag the selection is left as it is.
                case MotionEvent.ACTION_UP: {
                    if (m_DragClicker.isClick()) {
                        setCursorVisible(true);
                        clearWordSelection();
                        moveCursorTo(m_DragClicker);
                    }
                }
                    break;

                // Actions other than down, move and up are consumed without any change.
                default:
                    return ret;
            }

            return ret;
        } else {
            return handleClickEvent(event);
        }
    }

    /**
     * firstPoint is moved into ink coordinates in place, so the caller's point changes too.
     * Message 100 is queued before 101, so the paste flag is already updated from the new caret
     * position when the paste button is asked to show.
     */
    @Override
    protected final boolean onStrokeStart(PointF firstPoint) {
        mapToInk(firstPoint.x, firstPoint.y, firstPoint);
        m_Cursor.locateAt(firstPoint, true);
        m_Handler.sendEmptyMessage(100);
        if (getView() != null
                && ClipBoardUtils.isHasPasteContent(getView().getContext())) {
            m_Handler
                    .sendEmptyMessage(101);
        }
        // Always reports the stroke start as handled.
        return true;
    }

    /**
     * Empty text is ignored. A lone newline splits the paragraph and a lone backspace deletes a
     * char. Other text with newlines is split with limit -1, so trailing empty pieces are kept;
     * for example, "ab\ncd\n" inserts "ab", a newline, "cd", a newline and then an empty piece
     * that only refreshes. Each piece and each newline is a separate recorded edit.
     */
    @Override
    protected final void onTextRecognized(String text) {

        if ((text == null) || (text.length() == 0))
            return;

        if (text.equals("\n")) {
            insertNewline();
        } else if (text.equals("\b")) {
            deleteChar(true);
        } else if (text.contains("\n")) {
            String[] str = text.split("\n", -1);
            for (int i = 0; i <= str.length - 1; i++) {
                insertStyledText(str[i], null, true, true);
                if (i == str.length - 1)
                    continue;
                insertNewline();
            }
        } else {
            insertStyledText(text, null, true, true);
        }
    }

    /**
     * A stroke made while the tap test still reports a click returns 1 at once. A stroke
     * recognized as a delete symbol deletes one char, recorded for undo, before also returning 1;
     * any other stroke is left to the superclass.
     */
    @Override
    public final int getStrokeMode(Strokes strokes) {
        if (m_TapClicker.isClick()) {
            return 1;
        } else {
            if (Helper.isDeleteSymbol(strokes)) {
                deleteChar(true);
                return 1;
            } else
                return super.getStrokeMode(strokes);
        }
    }

    /**
     * Releases the caret, and if the cursor's block has no content it is deleted through an
     * undoable action on the root's sequence. That deletion happens only when the root's flattened
     * sequence is editable.
     */
    @Override
    public final void reset() {
        super.reset();
        if (m_Cursor != null) {
            m_Cursor.releaseCaret();
            if (m_Cursor.getBlock() != null) {
                NodeSequence blockSequence = m_Cursor.getBlock().flatten();
                // A block left without content is deleted, unless its style is 2
                if (blockSequence == null || blockSequence.size() == 0) {
                    TextBlockStyle style = (TextBlockStyle) m_Cursor.getBlock().getAttribute(TextBlockStyle.class);
                    // A block with no TextBlockStyle is kept as well, because the deletion needs a
                    // style whose value is not 2.
                    if (style != null && style.getStyle() != 2) {
                        TextBlockNode textBlock = m_Cursor.getBlock();
                        RootGraphicsNode rootnode = getView().getRootNode();
                        NodeSequence seq = rootnode.flatten();
                        if (seq instanceof Editable) {
                            Editable sequence = (Editable) seq;
                            UndoRedo.Action deleteAction = ActionHelper
                                    .createDeleteAction(sequence, textBlock);
                            performAction(deleteAction);
                        }
                    }
                }
            }
        }
        // m_WordSelection is used without a null check, so reset assumes setView has already run.
        toggleSoftInput(false);
        m_WordSelection.clearSelection();
        hidePasteButton();
    }

    /**
     * Shared tap and drag tracking for finger touches and non-selecting pen touches. ACTION_DOWN
     * starts a new tap test. The first move that leaves the tap tolerance has its action rewritten
     * to ACTION_DOWN once per gesture, so code that reads the same event after this returns sees
     * the start of a drag. Every path returns true.
     */
    private boolean handleClickEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_bDragStarted = false;
                m_TapClicker.setStartPoint(x, y);
                break;

            case MotionEvent.ACTION_MOVE: {
                if (m_TapClicker.isClick()) {
                    m_TapClicker.includePoint(x, y);
                    return true;
                }

                if (!m_bDragStarted) {
                    m_bDragStarted = true;
                    event.setAction(MotionEvent.ACTION_DOWN);
                }
            }
                break;

            // Only a gesture that stayed a tap moves the caret.
            case MotionEvent.ACTION_UP: {
                if (m_TapClicker.isClick()) {
                    moveCursorTo(m_TapClicker);
                }
            }
                break;

            default:
                return true;
        }

        return true;
    }

    /**
     * Shows the keyboard, places the caret at the center of the clicker's points and queues a
     * caret redraw.
     */
    private void moveCursorTo(Clicker clicker) {
        toggleSoftInput(true);
        PointF point = new PointF(clicker.getCenterX(), clicker.getCenterY());
        m_Cursor.locateAt(point, true);
        m_Handler.sendEmptyMessage(100);
    }

    /**
     * The caret is shown only when it is asked to be visible and also lies inside the block;
     * otherwise it is hidden. The paste flag is kept in step with the caret in both cases. The
     * call does nothing after detach.
     */
    public final void setCursorVisible(boolean visible) {

        if (m_Cursor != null) {
            m_Cursor.setCaretEnabled(visible);
            if (visible && (!m_Cursor.isCaretOutOfBlock())) {
                m_Cursor.updateCaretPosition();
                m_Cursor.showCaret();
                isShowPasteButtonViewFlag = true;
            } else {
                m_Cursor.hideCaret();
                isShowPasteButtonViewFlag = false;
            }
        }
    }

    /**
     * A button that is already showing is dismissed first, so every call places it fresh at the
     * current caret. The button is created only once, and its listener pastes using the context
     * captured when it was created.
     */
    public final void showPasteButton() {
        if (m_ShowPasteButton) {
            hidePasteButton();

        }

        if (m_PasteButtonView == null) {
            final Context context = getView().getContext();

            m_PasteButtonView = new PasteButtonView(context);
            m_PasteButtonView.setButtonBackground(m_PasteButtonBg);

            m_PasteButtonView
                    .setClickListener(new PasteButtonView.OnClickPasteButtonListener() {
                        @Override
                        public void onPasteClick() {
                            pasteFromClipboard(context);
                        }
                    });
        }

        // The button sits centered over the caret top, as wide and tall as its background. For
        // example, with the caret top at (200,300) and an 80x40 background, the rect is
        // (160,260,240,300); the width is halved with integer division.
        if (isShowPasteButtonViewFlag) {
            PasteButtonView pasteButtonView = m_PasteButtonView;

            PointF clickPoint = m_Cursor.getCaretTop();
            float left = clickPoint.x
                    - (m_PasteButtonBg.getIntrinsicWidth()) / 2;
            float top = clickPoint.y - m_PasteButtonBg.getIntrinsicHeight();
            float right = clickPoint.x
                    + m_PasteButtonBg.getIntrinsicWidth() / 2;
            RectF rectF = new RectF(left, top, right, clickPoint.y);
            pasteButtonView.showAt(rectF);
            m_ShowPasteButton = true;
        }
    }

    /**
     * Has to be called before any edit, because refreshView calls this listener without a null
     * check whenever the view scrolls.
     */
    public final void setScrollListener(
            TextBlockScrollController$OnTextPatternScrollListener scrollListener) {
        this.m_OnTextPatternScrollListener = scrollListener;
    }

    /**
     * m_WordSelection exists only after setView, so this has to be called after it.
     */
    public final void setWordSelectionListener(
            WordSelection$OnWordSelectionListener selectionListener) {
        m_WordSelection.setOnWordSelectionListener(selectionListener);
    }

    /**
     * Reports no selection before setView has built the word selection.
     */
    public final boolean hasSelection() {
        return (m_WordSelection == null) ? false : m_WordSelection
                .isSelected();
    }

    public final void hidePasteButton() {
        if (m_ShowPasteButton) {
            m_PasteButtonView.dismiss();
            m_ShowPasteButton = false;
        }
    }

    public final void clearWordSelection() {
        if (m_WordSelection != null)
            m_WordSelection.clearSelection();
    }

    /**
     * To show the keyboard, the view's focus flags are set only after a first requestFocus
     * succeeds. When showSoftInput returns false, the keyboard is toggled from the window with
     * SHOW_FORCED. Hiding always goes through hideSoftInputFromWindow.
     */
    private void toggleSoftInput(boolean forceShow) {
        InkView view = m_InkView;
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (forceShow) {
            if (getView().requestFocus()) { // 设置焦点
                getView().setFocusableInTouchMode(true);
                getView().setFocusable(true);
                getView().requestFocus();
            }
            if (!imm.showSoftInput(view, 0)) {
                // 尝试切换输入法
                imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Both cursors get the same preset block, so hit-testing and editing work on one block.
     */
    public final void setTextBlock(TextBlockNode block) {
        m_Cursor.setPresetBlock(block);
        m_DragCursor.setPresetBlock(block);
    }

    /**
     * Inserts at the caret as one recorded and refreshed action; it returns false when the insert
     * made the view scroll.
     */
    public final boolean insertText(String text) {
        return insertStyledText(text, null, true, true);
    }

    /**
     * The word selection's text is replaced with one CharNode per char, and the caret moves to the
     * last new char. Empty text leaves the caret where it was.
     */
    public final void insertAndSelect(String text) {
        NodeSequence sequence = createCharSequence(text, null);
        m_WordSelection.replaceText(sequence);
        moveCursorToLast(sequence);
    }

    /**
     * Inserts the chars one at a time, each recorded without a scroll event. It stops at the first
     * char whose insert makes the view scroll, because insertStyledText then returns false.
     */
    private boolean insertChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!insertStyledText(text.substring(i, i + 1), null, true, false))
                return false;
        }
        return true;
    }

    /**
     * Tries the whole string in one action. If that reports false, it undoes that action, inserts
     * the string char by char up to the first char that reports false, and still returns false,
     * so callers stop there.
     */
    private boolean insertTextOrChars(String text) {
        if (!insertStyledText(text, null, true, false)) {
            // Empty text records no action, so it is not undone here; otherwise the undo would
            // revert some earlier edit.
            if (text.length() > 0)
                getView().undo();
            insertChars(text);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Puts the caret at the end of the current word selection. The cursor first jumps to the
     * selection's start char and its paragraph, then to the node just before the selection's next
     * node, or to the paragraph's last char when no next node exists. getStartChar is dereferenced
     * directly, so a selection must exist.
     */
    public final void updateCursorFromSelection() {
        TextBlockNode block = m_Cursor.getBlock();
        if (block == null)
            return;

        CharNode charNode = m_WordSelection.getStartChar();
        // A start char that no longer has a parent leaves the cursor's char and paragraph as they
        // were.
        if (charNode.getParent() != null) {
            m_Cursor.setChar(charNode);
            m_Cursor.setParagraph((ParagraphNode) charNode.getParent());
        }

        ParagraphNode paragraph = m_Cursor.getParagraph();
        if (paragraph == null)
            return;

        Editable sequence = getEditable(block);
        if (sequence == null)
            return;

        CharNode next = (CharNode) m_WordSelection.getNextNode();
        if (next == null)
            setCursorToParagraphEnd(paragraph);
        else
            moveCursorBefore(sequence, next);
    }

    /**
     * Builds one CharNode for each UTF-16 char, so "ab" becomes the nodes "a" and "b", and a
     * surrogate pair becomes two nodes. attrs is added to each node only when it is non-null.
     */
    private static NodeSequence createCharSequence(String text, Object[] attrs) {
        ArrayList<CharNode> nodeList = new ArrayList<CharNode>(text.length());
        for (int i = 0; i < text.length(); i++) {
            CharNode charNode = GraphicsNodeFactory.newCharNode();
            if (attrs != null)
                charNode.addAttributes(attrs);
            charNode.setText("" + text.charAt(i));
            nodeList.add(charNode);
        }
        return new ArrayNodeSequence(nodeList);
    }

    /**
     * Without a paragraph nothing happens and true is returned. An empty paragraph gets a new
     * empty paragraph after it. When there is no cursor char, a new empty paragraph is inserted
     * before the current one and the cursor stays on the current one. The result is refreshView's,
     * so false means the view scrolled.
     */
    public final boolean insertNewline() {
        ParagraphNode paragraph = m_Cursor.getParagraph();
        if (paragraph == null)
            return true;

        NodeSequence sequence = paragraph.flatten();
        if (sequence == null || sequence.size() == 0) {
            splitParagraph(paragraph, false);
            return true;
        }

        CharNode cursorChar = m_Cursor.getChar();
        if (cursorChar == null) {
            splitParagraph(paragraph, true);
            return true;
        }

        // A cursor char that cannot be found, or a caret after the last char of the paragraph,
        // adds a new empty paragraph after this one instead of splitting it.
        int cursorIndex = sequence.indexOf(cursorChar);
        if (cursorIndex == -1 || (cursorIndex == sequence.size() - 1 && !m_Cursor.isCaretBefore())) {
            splitParagraph(paragraph, false);
            return true;
        }

        // We remembered the index where we split the paragraph and initialized
        // below action for the convenience of 'undo' and 'redo'
        if (!m_Cursor.isCaretBefore())
            cursorIndex = cursorIndex + 1;
        // The tail paragraph that splitAt returns is placed right after the original one, and the
        // cursor moves into it.
        final ParagraphNode newParagraph = paragraph.splitAt(cursorIndex);
        insertParagraph(paragraph, newParagraph, false);

        setCursorParagraph(newParagraph);
        // forward=false marks a real split. Redo trims chars from cursorIndex to the end and
        // reinserts newParagraph, and undo merges newParagraph back.
        final UndoRedo.Action action = createSplitAction(paragraph, cursorIndex, newParagraph, false, false);
        addAction(action);

        // When the caret ends up outside the block after the split, the cursor adjusts the scroll
        // before the refresh.
        m_Cursor.updateCaretPosition();
        if (m_Cursor.isCaretOutOfBlock()) {
            m_Cursor.adjustScroll();
        }

        return refreshView(true, true);
    }

    /**
     * Inserts a new empty paragraph before or after the given one. The cursor stays on the given
     * paragraph in the before case and moves to the new one otherwise. The index where the
     * paragraph went is kept so that redo can insert the paragraph at the same place again.
     */
    private void splitParagraph(ParagraphNode paragraph, boolean before) {
        final ParagraphNode newParagraph = GraphicsNodeFactory.newParagraphNode();
        final int index = insertParagraph(paragraph, newParagraph, before);

        if (before) {
            setCursorParagraph(paragraph);
        } else {
            setCursorParagraph(newParagraph);
        }

        final UndoRedo.Action action = createSplitAction(paragraph, index, newParagraph, true, before);
        addAction(action);
        refreshView(true, true);
    }

    public final void backspace() {
        deleteChar(true);
    }

    /**
     * Inside a paragraph this deletes the char before the caret. A caret before a char first moves
     * to the previous char, which is the one removed. At the paragraph start, or when there is no
     * cursor char, the paragraph is joined onto the previous one instead. In every case the caret
     * ends up after its char and the view refreshes without keeping its position.
     */
    public final void deleteChar(boolean record) {
        ParagraphNode paragraph = m_Cursor.getParagraph();
        if (paragraph == null)
            return;

        Editable sequence = getEditable(paragraph);
        if (sequence == null)
            return;

        CharNode charNode = m_Cursor.getChar();
        if (charNode != null && !m_Cursor.isAtParagraphStart()) {
            if (m_Cursor.isCaretBefore()) {
                m_Cursor.moveToPrevChar();
                charNode = m_Cursor.getChar();
                m_Cursor.setCaretAfter(true);
            }

            if (record) {
                final int index = sequence.indexOf(charNode);
                final CharNode reusedCharNode = charNode;
                final Editable editable = sequence;
                // In the recorded case the char is removed only by this action's redo, so the
                // deletion depends on performAction running it.
                performAction(new UndoRedo.Action() {
                    @Override
                    public void redo() {
                        if (editable != null) {
                            moveCursorBefore(editable, reusedCharNode);
                            editable.removeNode(reusedCharNode);
                        }
                    }

                    @Override
                    public void undo() {
                        if (editable != null) {
                            // The char goes back to its saved index. The cursor then lands on the
                            // restored char itself, or on no char when the char is first in the
                            // sequence.
                            editable.insertNodeAt(index, reusedCharNode);

                            // Recover the place to place cursor
                            if (m_Cursor != null) {
                                int currentIndex = editable.indexOf(reusedCharNode);
                                if (currentIndex > 0 && currentIndex <= editable.size() - 1) {
                                    GraphicsNode node = editable.getNode(currentIndex);
                                    if (node instanceof CharNode) {
                                        m_Cursor.setChar((CharNode) node);
                                        m_Handler
                                                .sendEmptyMessage(100);
                                    }
                                } else {
                                    m_Cursor.setChar(null);
                                    m_Handler
                                            .sendEmptyMessage(100);
                                }
                            }
                        }
                    }
                });
            } else {
                // Without recording, the caret first moves onto the char before the removed one,
                // then the char is removed directly.
                moveCursorBefore(sequence, charNode);
                sequence.removeNode(charNode);
            }
        } else // Deal with the paragraph 'join' case
        {
            ParagraphNode lastParagraph = null;
            NodeSequence sequenceParagraphs = null;
            CompositeGraphicsNode parent = paragraph.getParent();
            // The previous paragraph is looked up among the parent's ParagraphNode children only.
            // When the paragraph is the first of them, or is not found, there is nothing to join
            // and only the caret and refresh steps below run.
            if (parent != null && parent instanceof Flattenable
                    && (sequenceParagraphs = ((Flattenable) parent).flattenOfClass(ParagraphNode.class)) != null) {
                int index = sequenceParagraphs.indexOf(paragraph);
                if (index > 0 && index <= sequenceParagraphs.size() - 1) // Contain itself and there is only one paragraph
                    lastParagraph = (ParagraphNode) sequenceParagraphs.getNode(index - 1);
            }

            if (lastParagraph != null) {
                setCursorToParagraphEnd(lastParagraph);

                // offset is the previous paragraph's char count before the merge, which is where
                // the joined chars begin. For example, joining "cd" onto "ab" gives offset 2, and
                // undo removes positions 2 to 4.
                NodeSequence s = lastParagraph.flattenOfClass(CharNode.class);
                final int offset = s != null ? s.size() : 0;
                mergeParagraph(lastParagraph, paragraph);
                final ParagraphNode previousParagraph = lastParagraph;
                final ParagraphNode joinedParagraph = paragraph;
                final UndoRedo.Action action = new UndoRedo.Action() {
                    @Override
                    public void redo() {
                        if (m_Cursor != null)
                            m_Cursor.setCaretAfter(true);
                        setCursorToParagraphEnd(previousParagraph);
                        mergeParagraph(previousParagraph, joinedParagraph);
                    }

                    @Override
                    public void undo() {
                        // Undo removes as many nodes as the joined paragraph flattens to, starting
                        // at offset, from the previous paragraph's sequence, then puts the
                        // paragraph back after it.
                        Editable editable = getEditable(previousParagraph);
                        if (editable != null) {
                            NodeSequence s = joinedParagraph.flatten();
                            editable.removeSequence(editable.subSequence(offset,
                                    offset + s.size()));
                            // Undo puts joinedParagraph back right after previousParagraph and moves the cursor to the start
                            // of joinedParagraph.
                            insertParagraph(previousParagraph, joinedParagraph, false);
                            if (m_Cursor != null)
                                m_Cursor.setCaretAfter(false);
                            setCursorParagraph(joinedParagraph);
                        }
                    }
                };
                addAction(action);
            }
        }

        m_Cursor.setCaretAfter(true);
        refreshView(false, true);
    }

    // index: the position of the splitting paragraph inside the paragraph
    // before.
    private UndoRedo.Action createSplitAction(final ParagraphNode paragraph,
                                              final int index, final ParagraphNode newParagraph, final boolean forward,
                                              final boolean before) {
        return new UndoRedo.Action() {
            @Override
            public void redo() {
                // A paragraph whose sequence is not editable makes redo do nothing in either mode.
                Editable editable = getEditable(paragraph);
                if (editable != null) {
                    if (m_Cursor != null)
                        m_Cursor.setCaretAfter(false);
                    if (!forward) {
                        editable.removeSequence(editable.subSequence(index,
                                editable.size()));
                        insertParagraph(paragraph, newParagraph, false);
                        setCursorParagraph(newParagraph);
                    } else {
                        if (before) {
                            setCursorParagraph(paragraph);
                        } else {
                            setCursorParagraph(newParagraph);
                        }
                        CompositeGraphicsNode parent = paragraph.getParent();
                        if (parent != null && parent instanceof Flattenable) {
                            NodeSequence s = ((Flattenable) parent).flatten();
                            if (s instanceof Editable)
                                ((Editable) s).insertNodeAt(index,
                                        newParagraph);
                        }
                    }
                }
            }

            @Override
            public void undo() {
                Editable editable = getEditable(paragraph);
                // Undoing a real split merges the tail back. The cursor goes to the char at the
                // split index, the first char that returned, with the caret before it only when
                // the split was at index 0.
                if (!forward) {
                    mergeParagraph(paragraph, newParagraph);

                    if (m_Cursor != null && index == 0)
                        m_Cursor.setCaretAfter(false);
                    if (editable != null && editable.size() != 0
                            && m_Cursor != null && index != -1	&& index < editable.size()) {
                        GraphicsNode node = editable.getNode(index);
                        if (node instanceof CharNode) {
                            m_Cursor.setChar((CharNode) node);
                            m_Handler
                                    .sendEmptyMessage(100);
                        }
                    }
                } else {
                    // Undoing an added empty paragraph removes it from the parent's sequence. The
                    // caret returns to the start of the original paragraph in the before case, or
                    // to its end otherwise.
                    CompositeGraphicsNode parent = paragraph.getParent();
                    if (parent != null && parent instanceof Flattenable) {
                        NodeSequence s = ((Flattenable) parent).flatten();
                        if (s instanceof Editable)
                            ((Editable) s).removeNode(newParagraph);
                    }
                    if (before) {
                        if (m_Cursor != null)
                            m_Cursor.setCaretAfter(false);
                        setCursorParagraph(paragraph);
                    } else {
                        if (m_Cursor != null)
                            m_Cursor.setCaretAfter(true);
                        setCursorToParagraphEnd(paragraph);
                    }
                }
            }
        };
    }

    // Moves the paragraph after into the given one and drops it from their parent.
    static void mergeParagraph(ParagraphNode paragraph, ParagraphNode next) {
        CompositeGraphicsNode parent = paragraph.getParent();
        if (parent != null) {
            Editable editable = getEditable(parent);
            if (editable != null) {
                editable.removeNode(next);
                paragraph.addNode(next);
            }
        }
    }

    /**
     * Resets the renderer and asks the scroll controller to bring the cursor's block into view.
     * When it scrolls, only the scroll listener is told, with postEvent, and false is returned.
     * Otherwise the block's bounds, rounded outward, are invalidated, a caret redraw is queued and
     * true is returned; callers read false as the view having scrolled.
     */
    private boolean refreshView(boolean keepView, boolean postEvent) {
        getRenderer().reset();
        TextBlockNode block = m_Cursor.getBlock();
        boolean scrolled = m_ScrollController.scrollToNode(block, keepView);
        RectF rect = null;
        InkRenderer renderer = getRenderer();
        if (renderer != null)
            rect = renderer.getNodeBounds(block);
        Rect r = new Rect();
        if (rect != null)
            rect.roundOut(r);
        if (scrolled) {
            m_OnTextPatternScrollListener.onTextPatternScroll(postEvent);
            return false;
        } else {
            getView().invalidate(r);
            m_Handler.sendEmptyMessage(100);
            return true;
        }
    }

    /**
     * Puts the cursor on the node just before node; for example, in [a,b,c] before c the cursor
     * goes to b. When node is first or not found, the cursor gets no char. When the preceding node
     * is not a CharNode, nothing changes and no redraw is queued.
     */
    private void moveCursorBefore(NodeSequence sequence, GraphicsNode node) {
        if (sequence == null || m_Cursor == null)
            return;

        int index = sequence.indexOf(node);
        if (index > 0 && index <= sequence.size() - 1) {
            GraphicsNode before = sequence.getNode(index - 1);
            if (!(before instanceof CharNode)) {
                return;
            }
            m_Cursor.setChar((CharNode) before);
            m_Handler.sendEmptyMessage(100);
        } else {
            m_Cursor.setChar(null);
            m_Handler.sendEmptyMessage(100);
        }
    }

    /**
     * An empty or null sequence, or a last node that is not a CharNode, leaves the cursor
     * unchanged.
     */
    private void moveCursorToLast(NodeSequence sequence) {
        if (sequence == null || sequence.size() == 0)
            return;

        if (m_Cursor == null)
            return;

        GraphicsNode last = sequence.getNode(sequence.size() - 1);
        if (last instanceof CharNode) {
            m_Cursor.setChar((CharNode) last);
            m_Handler.sendEmptyMessage(100);
        }
    }

    private void setCursorParagraph(ParagraphNode p) {
        if (m_Cursor != null) {
            m_Cursor.setParagraph(p);
            m_Handler.sendEmptyMessage(100);
        }
    }

    /**
     * Moves the cursor to the paragraph's last char. For an empty paragraph only the paragraph
     * changes and the cursor's char stays as it was.
     */
    private void setCursorToParagraphEnd(ParagraphNode paragraph) {
        if (m_Cursor != null) {
            m_Cursor.setParagraph(paragraph);
            NodeSequence chars = paragraph.flattenOfClass(CharNode.class);
            if (chars != null && chars.size() > 0)
                m_Cursor.setChar((CharNode) chars.getNode(chars.size() - 1));
            m_Handler.sendEmptyMessage(100);
        }
    }

    /**
     * Works out the insert index from the cursor char and the caret side. For example, in [a,b,c]
     * with the caret after b the index is 2; with the caret before b the cursor moves to a and the
     * index is 1; with the caret before a the index is 0. Without a cursor char the text goes to
     * index 0. Without a paragraph or an editable sequence it returns true and changes nothing.
     */
    public final boolean insertStyledText(String text, Object[] attrs,
                                          boolean record, boolean refresh) {
        ParagraphNode paragraph = m_Cursor.getParagraph();
        if (paragraph == null)
            return true;

        Editable editable = getEditable(paragraph);
        if (editable == null)
            return true;

        CharNode cursorChar = m_Cursor.getChar();

        int insertIndex = 0;

        if (cursorChar != null) {
            insertIndex = editable.indexOf(cursorChar) + 1;
            if (insertIndex == 1 && m_Cursor.isCaretBefore()) {
                m_Cursor.setCaretAfter(true);
                insertIndex = 0;
            } else {
                if (m_Cursor.isCaretBefore()) {
                    m_Cursor.moveToPrevChar();
                    m_Cursor.setCaretAfter(true);
                    insertIndex--;
                }
            }
        } else {
            if (m_Cursor.isCaretBefore())
                m_Cursor.setCaretAfter(true);
        }

        // Empty text inserts nothing and records no action, but still reaches refreshView below.
        if (text != null && text.length() > 0) {
            final NodeSequence sequence = createCharSequence(text, attrs);
            final int index = insertIndex;
            final Editable e = editable;

            if (record) {
                // Redo and undo reuse the same node sequence. Undo removes it and puts the caret
                // on the last char before the insert index; when nothing precedes it and the
                // block's style is 2, the cursor's paragraph is set again so the caret is redrawn.
                final UndoRedo.Action action = new UndoRedo.Action() {
                    @Override
                    public void redo() {
                        if (e != null) {
                            e.insertSequenceAt(index, sequence);
                            moveCursorToLast(sequence);
                        }
                    }

                    @Override
                    public void undo() {
                        if (e != null) {
                            e.removeSequence(sequence);
                            NodeSequence s = e.subSequence(0, index);
                            moveCursorToLast(s);
                            if (s != null && s.size() == 0) {
                                if (m_Cursor != null) {
                                    TextBlockStyle style = (TextBlockStyle) m_Cursor
                                            .getBlock().getAttribute(
                                                    TextBlockStyle.class);
                                    if (style != null
                                            && style.getStyle() == 2) {
                                        ParagraphNode paragraph = m_Cursor
                                                .getParagraph();
                                        setCursorParagraph(paragraph);
                                    }
                                }
                            }
                        }
                    }
                };
                performAction(action);
            } else {
                editable.insertSequenceAt(insertIndex, sequence);
                moveCursorToLast(sequence);
            }
        }
        // refresh is passed on as the scroll listener's postEvent flag, and the result is false
        // when the view scrolled.
        return refreshView(true, refresh);
    }

    public final Cursor getCursor() {
        return m_Cursor;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        m_Handler.sendEmptyMessage(100);
    }

    /**
     * Returns null when the node cannot be flattened or its sequence is not editable; every caller
     * then skips the edit.
     */
    private static Editable getEditable(GraphicsNode node) {
        if (node instanceof Flattenable) {
            NodeSequence nodeSequence = ((Flattenable) node).flatten();
            if (nodeSequence instanceof Editable) {
                return (Editable) nodeSequence;
            }
        }
        return null;
    }

    /**
     * The index is counted among the parent's ParagraphNode children and then used to insert into
     * the parent's full flattened sequence. For example, with the paragraphs [P0,P1,P2] and block
     * P1, after gives 2 and before gives 1. Without a flattenable parent nothing is inserted and
     * -1 is returned.
     */
    private static int insertParagraph(ParagraphNode block,
                                       ParagraphNode paragraph, boolean before) {
        int index = 0;
        CompositeGraphicsNode parent = block.getParent();
        if (parent == null || !(parent instanceof Flattenable)) {
            index = -1;
            return index;
        }

        Flattenable flattenable = (Flattenable) parent;
        NodeSequence sequence = flattenable.flattenOfClass(ParagraphNode.class);
        if (sequence != null) {
            if (before) {
                index = sequence.indexOf(block);
            } else {
                index = sequence.indexOf(block) + 1;
            }
        }
        NodeSequence s = flattenable.flatten();
        if (s instanceof Editable)
            ((Editable) s).insertNodeAt(index, paragraph);
        return index;
    }

    /**
     * Maps a view point into ink space through the inverse of the renderer matrix. Without a
     * renderer the new Matrix stays the identity, so the point is copied unchanged.
     */
    private void mapToInk(float modelX, float modelY, PointF ptOut) {
        Matrix inverse = new Matrix();
        if (getRenderer() != null) {
            getRenderer().getInverseMatrix(inverse);
        }
        Helper.mapPoint(modelX, modelY, inverse, ptOut);
    }

    private void removeRootEventListener() {
        if (m_RootEventTarget != null && m_RootEventListener != null)
            m_RootEventTarget.removeEventListener(m_RootEventListener);
        m_RootEventTarget = null;
        m_RootEventListener = null;
    }

    /**
     * Returns null for -1 or any other out-of-range index, and for a node that is not a CharNode,
     * so callers then keep their current end char.
     */
    private static CharNode anchorChar(NodeSequence seq, int index) {
        if (seq == null || index < 0 || index >= seq.size())
            return null;
        GraphicsNode node = seq.getNode(index);
        return node instanceof CharNode ? (CharNode) node : null;
    }

    private InkRenderer getRenderer() {
        InkView view = this.getView();
        return view != null ? view.getEditor().getRenderer() : null;
    }

    /**
     * Any selection first moves the caret to its end and is then cleared, so the pasted text goes
     * after the selected text. A block with no style, or any style but 2, takes the text line by
     * line with newlines in between. A style-2 block takes it in pieces and stops at the first
     * piece or newline that makes the view scroll.
     */
    public final void pasteFromClipboard(Context context) {
        if (hasSelection()) {
            updateCursorFromSelection();
        }
        hidePasteButton();
        clearWordSelection();
        String str = ClipBoardUtils.paste(context);

        if (str != null) {
            TextBlockNode block = m_Cursor.getBlock();
            if (block == null)
                return;
            TextBlockStyle style = (TextBlockStyle) block
                    .getAttribute(TextBlockStyle.class);
            if (style == null || style.getStyle() != 2) {
                // Text on one line is pasted as one recorded insert; multi-line text is split with
                // limit -1, so a trailing newline still adds an empty paragraph.
                if (!str.contains("\n")) {
                    insertText(str);
                    setCursorVisible(true);
                } else {
                    String[] textArray = str.split("\n", -1);
                    for (int i = 0, length = textArray.length - 1; i <= length; i++) {
                        String text = textArray[i];
                        insertStyledText(text, null, true, true);
                        if (i == length)
                            continue;
                        insertNewline();
                    }
                }
                if (m_InkView != null) {
                    m_InkView.onAgentAction();
                }
            } else {
                // Blocks of style 2 are filled piece by piece, stopping at the first failure
                if (!str.contains("\n")) {
                    // Up to CHUNK_SIZE chars are inserted one at a time, stopping at the first
                    // char whose insert scrolls the view.
                    if (str.length() <= CHUNK_SIZE) {
                        insertChars(str);
                        setCursorVisible(true);
                    } else {
                        // Ceiling division: 250 chars give 2 full pieces plus 1 for the remainder,
                        // namely [0,100), [100,200) and [200,250); 200 chars give exactly 2
                        // pieces, the last one being [100,200).
                        int resultLength = str.length() / CHUNK_SIZE;
                        int beginIndex = 0;
                        int endIndex = 0;
                        if (str.length() % CHUNK_SIZE > 0) {
                            resultLength++;
                        }
                        String[] resultArray = new String[resultLength];

                        for (int j = 0; j < resultLength; j++) {
                            if (j != resultLength - 1) {
                                beginIndex = j * CHUNK_SIZE;
                                endIndex = (j + 1) * CHUNK_SIZE;
                                resultArray[j] = str.substring(beginIndex,
                                        endIndex);
                            } else {
                                beginIndex = j * CHUNK_SIZE;
                                endIndex = str.length();
                                resultArray[j] = str.substring(beginIndex,
                                        endIndex);
                            }

                        }

                        // insertTextOrChars returns false once a piece has scrolled the view, and
                        // the remaining pieces are dropped.
                        for (int k = 0, len = resultArray.length - 1; k <= len; k++) {
                            if (!insertTextOrChars(resultArray[k])) {
                                break;
                            }
                        }
                    }

                } else {
                    // Each line is inserted, then a newline unless it is the last line. The loop
                    // stops at the first line or newline whose insert makes the view scroll.
                    String[] textArray = str.split("\n", -1);
                    for (int i = 0, length = textArray.length - 1; i <= length; i++) {
                        String text = textArray[i];

                        if (!insertTextOrChars(text)) {
                            break;
                        }

                        if (i == length) {
                            break;
                        }

                        if (!insertNewline()) {
                            break;
                        }
                    }

                }

                // The view's onAgentAction is called after a style-2 paste even when the paste
                // stopped early.
                if (m_InkView != null) {
                    m_InkView.onAgentAction();
                }
            }
        }

    }
}
