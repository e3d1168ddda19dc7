/*
 * Tracks a range of characters inside one text block of an InkView, shows start and end handle
 * drawables on the InkCanvas and tints the selected characters through the editor's InkRenderer.
 * setTextBlock must be called before selectRange. selectRange finds both characters in the block's
 * flattened nodes, stores the sub-sequence between them, places the handles and repaints only what
 * differs from lastSequence. lastSequence is the state the other methods share: clearSelection
 * untints it, and replaceText and getNextNode split it by parent paragraph and replace it. The
 * listener is told after each selection change and each clear.
 */
package com.elnovex.widget.ui;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.data.impl.FlattenableNode;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.style.WordBackground;
import com.elnovex.eink.undoredo.ActionHelper;
import com.elnovex.eink.util.Helper;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.widget.InkCanvas;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.shape.resource.ResourceManager;

import java.util.ArrayList;

public class WordSelection {

    /**
     * 10 density-independent pixels converted with the system display metrics; handles are shifted
     * by this amount so they overlap the character edge they belong to.
     */
    public static final int handleOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, 
            Resources.getSystem().getDisplayMetrics());

    private InkCanvas canvas;
    private InkView view;
    private WordSelection$OnWordSelectionListener listener;

    private CharNode startChar;
    private CharNode endChar;

    private TextBlockNode textBlock;
    /**
     * The nodes currently tinted; replaceText and getNextNode treat it as the selection, so they
     * need an earlier selectRange that set it to a non-empty sequence.
     */
    private NodeSequence lastSequence;
    /**
     * The range between startChar and endChar, inclusive of both, as found in the text block's
     * flattened nodes.
     */
    private NodeSequence selectionSequence;

    private boolean selected;

    ResourceManager resourceManager = ResourceManager.getDefault();

    /**
     * Both handles are looked up by resource name from the default ResourceManager when the object
     * is created.
     */
    Drawable startHandle = resourceManager.findDrawable("select_text_start");

    Drawable endHandle = resourceManager.findDrawable("select_text_end");

    private WordBackground background = new WordBackground(0xffdce6eb);

    public WordSelection(InkView view) {
        this.view = view;
        this.canvas =  view.getInkCanvas();
    }

    public final void setTextBlock(TextBlockNode node) {
        textBlock = node;
    }

    public final void selectRange(CharNode start, CharNode end) {
        // A null end or a character missing from the block leaves the current selection, handles
        // and highlight untouched.
        if (start == null || end == null) {
            return;
        }
        Editable nodeSequence = (Editable) textBlock.flatten();
        int startIndex = nodeSequence.indexOf(start);
        if (startIndex == -1) {
            return;
        }
        int endIndex = nodeSequence.indexOf(end);
        if (endIndex == -1) {
            return;
        }
        // When start comes after end, the previous characters and sequence are kept, but the
        // handles, tinting and listener below still run.
        if (startIndex <= endIndex) {
            startChar = start;
            endChar = end;
            // subSequence end is exclusive, hence endIndex + 1 so that the end character is
            // included.
            selectionSequence = nodeSequence.subSequence(startIndex, endIndex + 1);
        }
        // Handles are removed first so that a repeated call does not add them to the canvas twice.
        removeHandles();
        selected = true;
        RectF textBounds = getRenderer().getNodeBounds(textBlock);
        transformRect(textBounds);
        // a handle is only shown while it lies in the area around the text block
        Rect textBlockBounds = new Rect();
        // The allowed area is the text bounds grown by the start handle's size plus 5 pixels on
        // every side; a handle whose rectangle is not wholly inside it is not shown.
        textBlockBounds.right = (int) (textBounds.right + startHandle.getIntrinsicWidth() + 5);
        textBlockBounds.top = (int) (textBounds.top - startHandle.getIntrinsicHeight() - 5);
        textBlockBounds.left = (int) (textBounds.left - startHandle.getIntrinsicWidth() - 5);
        textBlockBounds.bottom = (int) (textBounds.bottom + startHandle.getIntrinsicHeight() + 5);
        Rect startHandleBounds = getStartHandleBounds(startChar);
        Rect endHandleBounds = getEndHandleBounds(endChar);
        if(textBlockBounds.contains(startHandleBounds)){
            startHandle.setBounds(getStartHandleBounds(startChar));
            canvas.addDrawable(2, startHandle);
        }
        if(textBlockBounds.contains(endHandleBounds)){
            endHandle.setBounds(getEndHandleBounds(endChar));
            canvas.addDrawable(2, endHandle);
        }
        if ((Editable) textBlock.flatten() != null) {
            if (selectionSequence != null) {
                // The first selection tints every selected node; later selections repaint only the
                // nodes that differ from lastSequence.
                if (lastSequence == null) {
                    if (getRenderer() != null) {
                        getRenderer().applyToNodes(textBlock, selectionSequence, 0xffdce6eb);
                        lastSequence = selectionSequence;
                    }
                } else {
                    // only the nodes that changed since the last selection are repainted
                    NodeSequence assignSequence = null;
                    // For a growing selection, nodes only in the new one are tinted and nodes only
                    // in the old one are cleared; for a shrinking one only the dropped nodes are
                    // cleared, e.g. old a,b,c and new a,b clears c.
                    if (lastSequence.size() <= selectionSequence.size()) {
                        assignSequence = difference(lastSequence, selectionSequence);
                        if (getRenderer() != null) {
                            getRenderer().applyToNodes(textBlock, difference(selectionSequence, lastSequence), 0x0);
                            getRenderer().applyToNodes(textBlock, assignSequence, 0xffdce6eb);
                        }
                    } else {
                        assignSequence = difference(selectionSequence, lastSequence);
                        if (getRenderer() != null) {
                            getRenderer().applyToNodes(textBlock, assignSequence, 0x0);
                        }
                    }
                    // lastSequence is set to a new ArrayNodeSequence built from the array of
                    // selectionSequence, so the next call compares against this selection.
                    lastSequence = new ArrayNodeSequence(selectionSequence.toArray());
                }
            }
            if (getRenderer() != null) {
                getRenderer().invalidateArea(null);
            }
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public final CharNode getStartChar() {
        return startChar;
    }

    /**
     * The handle sits under the character and ends handleOffset pixels right of its left edge;
     * with left 100, offset 10 and width 30 it spans 80 to 110 horizontally.
     */
    private Rect getStartHandleBounds(CharNode start) {
        RectF charBounds = getRenderer().getNodeBounds(start);
        transformRect(charBounds);
        int left = (int) charBounds.left - startHandle.getIntrinsicWidth() + handleOffset;
        int top = (int) charBounds.bottom;
        int right = (int) charBounds.left + handleOffset;
        int bottom = (int) charBounds.bottom + startHandle.getIntrinsicHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * Mirror of the start handle: it begins handleOffset pixels left of the character's right edge
     * and extends to the right by its own width.
     */
    private Rect getEndHandleBounds(CharNode end) {
        RectF charBounds = getRenderer().getNodeBounds(end);
        transformRect(charBounds);
        int left = (int) charBounds.right - handleOffset;
        int top = (int) charBounds.bottom;
        int right = (int) charBounds.right + endHandle.getIntrinsicWidth() - handleOffset;
        int bottom = (int) charBounds.bottom + endHandle.getIntrinsicHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * Maps the rectangle in place through the renderer's draw matrix; without a renderer the new
     * Matrix stays the identity and the bounds are unchanged.
     */
    private void transformRect(RectF bounds) {
        Matrix matrix = new Matrix();
        RectF mapped = new RectF();
        if (getRenderer() != null) {
            getRenderer().getDrawMatrix(matrix);
        }
        Helper.mapRect(bounds, matrix, mapped);
        bounds.set(mapped);
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean hitStartHandle(PointF point) {
        if (!selected) {
            return false;
        }
        // Bounds are recomputed from the current character on each call; the touch point is
        // truncated to whole pixels before the test.
        return getStartHandleBounds(startChar).contains((int) point.x, (int) point.y);
    }

    public final boolean hitEndHandle(PointF point) {
        if (!selected) {
            return false;
        }
        return getEndHandleBounds(endChar).contains((int) point.x, (int) point.y);
    }

    public final void setOnWordSelectionListener(WordSelection$OnWordSelectionListener listener) {
        this.listener = listener;
    }

    private void removeHandles() {
        canvas.removeDrawable(startHandle);
        canvas.removeDrawable(endHandle);
    }

    public final void clearSelection() {
        // The listener is notified even when nothing was selected; startChar and endChar are reset
        // only when the text block exists and flattens to a non-null sequence.
        selected = false;
        removeHandles();
        if (textBlock != null && (Editable) textBlock.flatten() != null) {
            if ((selectionSequence != null) && (lastSequence != null)) {
                if (getRenderer() != null) {
                    // Painting 0x0 over lastSequence takes the tint off every node that was
                    // highlighted.
                    getRenderer().applyToNodes(textBlock, lastSequence, 0x0);
                    getRenderer().invalidateArea(null);
                }
                lastSequence = null;
            }
            startChar = null;
            endChar = null;
        }
        if (listener != null) {
            listener.onSelectionCleared();
        }
    }

    /**
     * Keeps the order of nodesNew; for old a,b and new b,c the result is just c. Each lookup uses
     * contains, so the cost grows with the product of both sizes.
     */
    private static NodeSequence difference(NodeSequence nodesOld, NodeSequence nodesNew) {
        ArrayList<GraphicsNode> list = new ArrayList<GraphicsNode>();
        // (*nodeSeqNew - *nodeSeqOld)
        int size = nodesNew.size();
        for (int i = 0; i < size; i++) {
            GraphicsNode node = nodesNew.getNode(i);
            if (!nodesOld.contains(node)) {
                list.add(node);
            }
        }

        return new ArrayNodeSequence(list);
    }

    /**
     * May return null; callers above check for that before painting.
     */
    private InkRenderer getRenderer() {
        return view.getEditor().getRenderer();
    }

    /**
     * The larger of the two intrinsic widths, so a caller can reserve room for either handle.
     */
    public final float getHandleWidth() {
        float left = startHandle.getIntrinsicWidth();
        float right = endHandle.getIntrinsicWidth();
        return left > right ? left : right;
    }

    public final float getHandleHeight() {
        float left = startHandle.getIntrinsicHeight();
        float right = endHandle.getIntrinsicHeight();
        return left > right ? left : right;
    }

    /**
     * @Brief 用paraTextNodeSeq替换当前选中的内容（lastSequence）
     *@para[in] NodeSequence *paraTextNodeSeq（替换数据）
     *@return 没有TextBlock或其内容为空时返回false，否则返回true
     */

    public final boolean replaceText(NodeSequence paraTextNodeSeq) {
        // textBlockNodes holds the text block's flattened nodes; later in this method it serves
        // both for neighbour lookups and as the target of addNode.
        Editable textBlockNodes = null;
        if(textBlock == null){
            return false; 
        }else{
            textBlockNodes = (Editable) textBlock.flatten();
        }
        if(textBlockNodes == null){
            return false;
        }
        ArrayList<GraphicsNode> paragraphSequenceList = new ArrayList<GraphicsNode>();
        ArrayList<NodeSequence> nodeSequenceList = new ArrayList<NodeSequence>();
        //将选中的子序列按父节点分割成分段序列。
        splitByParagraph(lastSequence, nodeSequenceList, paragraphSequenceList);

        // splitByParagraph always yields at least one entry, so this branch means the whole
        // selection lies under one parent.
        if (paragraphSequenceList.size() <= 1) {
            Editable oneParagraph = (Editable) ((FlattenableNode) paragraphSequenceList.get(0)).flatten();
            // The position of the first selected node is read before the delete, because
            // afterwards it is no longer in the paragraph.
            int nIndex = oneParagraph.indexOf(lastSequence.getNode(0));
            UndoRedo.Action removeRevertAction = ActionHelper.createDeleteAction(oneParagraph, lastSequence);
            if (null != view) {
                view.applyAction(removeRevertAction);
            }else {
                oneParagraph.removeSequence(lastSequence); 
            }
            
            // A null or empty replacement is inserted directly instead of through an undoable
            // insert action.
            if (paraTextNodeSeq==null || paraTextNodeSeq.size()==0){
                oneParagraph.insertSequenceAt(nIndex, paraTextNodeSeq);
            }else{
                UndoRedo.Action insertRevertAction = ActionHelper.createInsertAction(oneParagraph, nIndex, paraTextNodeSeq);
                if (null != view) {
                    view.applyAction(insertRevertAction);
                } else {
                    oneParagraph.insertSequenceAt(nIndex, paraTextNodeSeq);
                }    
            }
        } else {
            boolean bFirstParaInTextBlock = false;//*lastSequence是属于第一个Paragraph返回true
            boolean bFirstParaInTextBlockNULL = false;//*lastSequence开头之前在同一Paragraph中没有图元返回true
            //*lastSequence末尾之后在同一Paragraph中没有图元返回true
            boolean bLastParaInTextBlockNULL = false;
            
            //如果删除的textBlock有Paragraph,判断删除的第一个ParaNode是不是整个TB的第一个Para
            ParagraphNode paraNode = null;
            // The first ParagraphNode of the text block is compared with the first split paragraph
            // to set bFirstParaInTextBlock.
            if ((this.textBlock instanceof Flattenable)){
                NodeSequence paraList = ((Flattenable)this.textBlock).flattenOfClass(ParagraphNode.class);
                if (paraList != null && paraList.size() > 0){
                    paraNode = (ParagraphNode)paraList.getNode(0);
                }
            }
            if (paraNode == paragraphSequenceList.get(0)){
                bFirstParaInTextBlock = true; 
            }
            NodeSequence lastSeq = lastSequence;
            Editable nodeSeqFirst = textBlockNodes;
            // Nothing precedes the selection in its paragraph when it starts the whole block or
            // when the node before it has a different parent.
            if (nodeSeqFirst.indexOf(lastSequence.getNode(0)) == 0) {
                bFirstParaInTextBlockNULL = true;
            } else {
                int num = nodeSeqFirst.indexOf(lastSequence.getNode(0)) - 1;
                GraphicsNode previous = nodeSeqFirst.getNode(num);
                GraphicsNode first = lastSequence.getNode(0);
                if (first.getParent() != previous.getParent()) {
                    bFirstParaInTextBlockNULL = true;
                }
            }

            lastSeq = lastSequence;
            // The same test at the end: the last selected node is last in the block, or the node
            // after it belongs to another parent.
            if ((nodeSeqFirst.indexOf(lastSeq.getNode(lastSeq.size() - 1)) == nodeSeqFirst
                    .size() - 1)) {
                // *lastSequence最后一个节点映射到*nodeSeq的图元，它是末尾图元
                bLastParaInTextBlockNULL = true;
            } else {
                int endIndex = nodeSeqFirst.indexOf(lastSeq
                        .getNode(lastSeq.size() - 1));
                NodeSequence endNodeSeq = nodeSeqFirst;
                GraphicsNode node = endNodeSeq.getNode(endIndex + 1);
                if (lastSeq.getNode(lastSeq.size() - 1).getParent() != node
                        .getParent()) {
                    bLastParaInTextBlockNULL = true;
                }
            }

            NodeSequence pSeqOfTextBlk = this.textBlock
                    .flattenOfClass(ParagraphNode.class);
            // 父节点前的同一级别兄弟的个数
            int prevCount = 0;
            int textBlockCount = 0;
            if (pSeqOfTextBlk != null && pSeqOfTextBlk.size() > 0) {

                // prevCount is the first parent's position among the block's paragraphs, and
                // textBlockCount is the first selected node's position inside that parent; both
                // stay 0 when the block has no ParagraphNode.
                prevCount = pSeqOfTextBlk.indexOf(this.lastSequence.getNode(0)
                        .getParent());
                Editable pParaTextNode = null;
                FlattenableNode node = (FlattenableNode) (this.lastSequence.getNode(0))
                        .getParent();
                pParaTextNode = ((Editable) ((Flattenable) node)
                        .flatten());
                NodeSequence paraTextParaText = pParaTextNode;
                textBlockCount = paraTextParaText.indexOf(this.lastSequence
                        .getNode(0));
            }
            
            // The action captures the lists and flags computed here, so applying it and later
            // undoing it works from the same snapshot.
            WordSelection$1 replaceAction = new WordSelection$1(this, paragraphSequenceList, nodeSequenceList,
                    bFirstParaInTextBlock, textBlockNodes, paraTextNodeSeq, prevCount, textBlockCount,
                    bLastParaInTextBlockNULL, bFirstParaInTextBlockNULL);
            if (null != view) {
                view.applyAction(replaceAction);
            } else {
                // Performs the same steps as WordSelection$1.redo, so the two must be kept in step
                // when either changes.
                for (int i = 0; i < paragraphSequenceList.size(); ++i) {
                    GraphicsNode pNodesNext = paragraphSequenceList.get(i);
                    Editable pTempNodeSeq = (Editable)(((FlattenableNode) pNodesNext)
                            .flatten());
                    pTempNodeSeq.removeSequence(nodeSequenceList.get(i));
                    if ((pTempNodeSeq.size() == 0)
                            && (bFirstParaInTextBlock == false || i != 0)) {
                        textBlockNodes.addNode(pNodesNext);
                    }
                }
                GraphicsNode frontNode = paragraphSequenceList.get(0);
                if (frontNode instanceof ParagraphNode) {
                    Editable frontParaNodeSeq = (Editable) ((ParagraphNode) frontNode)
                            .flatten();
                    frontParaNodeSeq.addSequence(paraTextNodeSeq);
                    for (int i = 1; i < paragraphSequenceList.size(); ++i) {
                        GraphicsNode nextParaNode = paragraphSequenceList.get(i);
                        if (nextParaNode instanceof ParagraphNode) {
                            ((ParagraphNode) frontNode).addNode(nextParaNode);
                            textBlockNodes.addNode(nextParaNode);
                        }
                    }
                }
            }
        }
        // True in every case that gets this far, whichever branch ran.
        return true;
    }

    /**
     * 
     * 将选中的Text按照父节点分段存成两个ArrayList，pNodeSeqList保存每段选中的Text，
     * pNodesList保存相应的父节点。
     * 
     * @param nodeSequenceWithPara 选中的序列。Input
     * 
     * @param pNodeSeqList 每个父节点下选中的Text。Output
     * 
     * @param pNodesList 与pNodeSeqList一一对应的父节点。Output
     */
    private static void splitByParagraph(NodeSequence nodeSequenceWithPara,
            ArrayList<NodeSequence> pNodeSeqList,
            ArrayList<GraphicsNode> pNodesList) {
        // Walks the nodes and closes a run each time the parent changes; parents A,A,B,C,C give
        // parents A,B,C and runs of 2, 1 and 2 nodes. The input must be non-empty, and a parent
        // that appears again after another starts a new run.
        int nIndexNext = 0;
        int nIndex = 0;
        CompositeGraphicsNode pParaNodeWithNext = null;
        CompositeGraphicsNode pParaNodeNext = nodeSequenceWithPara.getNode(0).getParent();
        int nSize = nodeSequenceWithPara.size();
        for (++nIndex; nIndex < nSize; ++nIndex) {
            pParaNodeWithNext = nodeSequenceWithPara.getNode(nIndex).getParent();
            if (pParaNodeWithNext != pParaNodeNext) {
                pNodesList.add(pParaNodeNext);
                pNodeSeqList.add(nodeSequenceWithPara.subSequence(nIndexNext, nIndex));
                nIndexNext = nIndex;
                pParaNodeNext = pParaNodeWithNext;
            }
        }
        pNodesList.add(pParaNodeNext);
        pNodeSeqList.add(nodeSequenceWithPara.subSequence(nIndexNext, nSize));
    }

    /**
     * Returns the node after the selection, or null when the selection ends the block, and
     * replaces the selection with nothing as a side effect.
     */
    public final GraphicsNode getNextNode() {
        if (textBlock == null) {
            return null;
        } else {
            NodeSequence sequence = textBlock.flatten();
            if (sequence == null) {
                return null;
            } else {
                // Needs lastSequence to be set; the neighbour is found before replaceText(null)
                // changes the block's contents.
                GraphicsNode lastNodeNext = lastSequence.getNode(lastSequence.size() - 1);
                int i = sequence.indexOf(lastNodeNext);
                GraphicsNode node = (sequence.indexOf(lastNodeNext) == sequence.size() - 1) ? null : sequence.getNode(i + 1);
                replaceText(null);
                return node;
            }
        }
    }
}
