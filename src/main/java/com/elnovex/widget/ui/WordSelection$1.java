/*
 * Records a replacement of a selection spanning several paragraphs so that it can be redone and
 * undone through UndoRedo. replaceText in WordSelection builds it with the paragraphs the
 * selection touches, the run of selected nodes under each paragraph, and the flags and indices it
 * computed. All fields are final and set once by the constructor, and both methods read only these
 * fields. redo removes each run, appends the replacement to the first paragraph and hands the
 * emptied and later paragraphs to addNode. undo takes the replacement back out of the first
 * paragraph, reinserts the saved runs and reinserts the paragraphs into their parent at positions
 * counted from pParaNodeCount.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.FlattenableNode;
import com.elnovex.eink.util.undoredo.UndoRedo;

import java.util.ArrayList;

/**
 * Undoable action that replaces a selection spanning several paragraphs.
 */
class WordSelection$1 implements UndoRedo.Action {
    /**
     * The constructor
     *
     * @param owner the WordSelection that created the action.
     * @param pParaNodesList the parent nodes of the selected parts.
     * @param nodeSeqList the selected part under each parent node.
     * @param bFirstParaInTextBlock true if the first parent node is the first paragraph of the text block.
     * @param nodesTextBlock the flattened nodes of the text block.
     * @param paraTextNodeSeq the replacement nodes, may be null.
     * @param pParaNodeCount the index of the first parent node among the paragraphs of the text block.
     * @param textBlockCount the index of the first selected node within its parent node.
     * @param bLastParaInTextBlockNULL true if no node follows the selection in its last parent node.
     * @param bFirstParaInTextBlockNULL true if no node precedes the selection in its first parent node.
     */
    WordSelection$1(WordSelection owner, ArrayList<GraphicsNode> pParaNodesList, ArrayList<NodeSequence> nodeSeqList, 
            boolean bFirstParaInTextBlock, Editable nodesTextBlock, NodeSequence paraTextNodeSeq, 
            int pParaNodeCount, int textBlockCount, boolean bLastParaInTextBlockNULL, 
            boolean bFirstParaInTextBlockNULL) {
        this.owner = owner;
        this.pParaNodesList = pParaNodesList;
        this.nodeSeqList = nodeSeqList;
        this.bFirstParaInTextBlock = bFirstParaInTextBlock;
        this.nodesTextBlock = nodesTextBlock;
        this.paraTextNodeSeq = paraTextNodeSeq;
        this.pParaNodeCount = pParaNodeCount;
        this.textBlockCount = textBlockCount;
        this.bLastParaInTextBlockNULL = bLastParaInTextBlockNULL;
        this.bFirstParaInTextBlockNULL = bFirstParaInTextBlockNULL;
    }
    
    @Override
    public final void undo() {
        // textBlockCount is the index of the first selected node inside the first paragraph, so it
        // is also where the first run goes back.
        int nParaNodeCount = this.textBlockCount;
        GraphicsNode frontParaNode = this.pParaNodesList.get(0);
        Editable frontParaNodeSeq = (Editable) ((ParagraphNode) frontParaNode).flatten();
        int nFrontParaTextSeqSize = frontParaNodeSeq.size();
        NodeSequence suffixLastParaText = null;
        if (this.paraTextNodeSeq != null) {
            // The suffix is whatever follows the replacement in the first paragraph; for example,
            // index 3, a replacement of 2 nodes and 8 nodes in total give the sub-sequence from 5
            // to 8, so nodes 5, 6 and 7; if 5 were not below 8 there is no suffix.
            if (nParaNodeCount + this.paraTextNodeSeq
                    .size() < nFrontParaTextSeqSize) {
                suffixLastParaText = (frontParaNodeSeq.subSequence(
                        nParaNodeCount
                                + this.paraTextNodeSeq
                                        .size(), nFrontParaTextSeqSize));
            }

        } else {

            // Without a replacement, the suffix starts directly at the saved index.
            if (nParaNodeCount < nFrontParaTextSeqSize) {
                suffixLastParaText = (frontParaNodeSeq.subSequence(
                        nParaNodeCount, nFrontParaTextSeqSize));
            }
        }

        Editable textSeqOfFrontParaText = (Editable) ((FlattenableNode) frontParaNode)
                .flatten();

        if ((this.paraTextNodeSeq != null)
                && (this.paraTextNodeSeq.size() > 0)) {
            textSeqOfFrontParaText.removeSequence(this.paraTextNodeSeq); // 先删除多余的
        }

        // The suffix bounds were computed before any edit, against the unchanged paragraph;
        // inserting the first run at the saved index puts it back where redo removed it.
        textSeqOfFrontParaText.insertSequenceAt(nParaNodeCount,
                this.nodeSeqList.get(0)); // 再插入

        // The suffix leaves the first paragraph here and is appended to the last paragraph further
        // down.
        if (suffixLastParaText != null) {
            textSeqOfFrontParaText.removeSequence(suffixLastParaText);// 删除后续内容
        }

        Editable lastParaTextSeq = (Editable) ((FlattenableNode) this.pParaNodesList
                .get(this.pParaNodesList.size() - 1)).flatten();

        // The last paragraph is emptied and rebuilt, so whatever redo left in it is replaced by
        // its saved run and, possibly, the suffix.
        lastParaTextSeq.clear();

        // The suffix goes to the last paragraph only when something followed the selection there
        // and a suffix was captured; otherwise that paragraph gets just its run.
        if ((this.bLastParaInTextBlockNULL == false)
                && (suffixLastParaText != null)) {
            lastParaTextSeq.addSequence((this.nodeSeqList
                    .get(this.pParaNodesList.size() - 1)));
            lastParaTextSeq.addSequence(suffixLastParaText);
        } else {
            lastParaTextSeq.addSequence((this.nodeSeqList
                    .get(this.pParaNodesList.size() - 1)));
        }

        // 向上回溯
        CompositeGraphicsNode pFrontParaNodeParent = frontParaNode.getParent();

        // Each of these early returns leaves the text edits above in place but puts no paragraph
        // back into the parent.
        if ((pFrontParaNodeParent == null)
                || !(pFrontParaNodeParent instanceof Flattenable)) {
            return;
        }

        NodeSequence pSeqOfHeadNodeParent = ((Flattenable) pFrontParaNodeParent)
                .flattenOfClass(ParagraphNode.class);

        if (pSeqOfHeadNodeParent == null) {
            return;
        }

        NodeSequence parentNodes = ((Flattenable) pFrontParaNodeParent).flatten();
        if (!(parentNodes instanceof Editable)) {
            return;
        }
        Editable nodeSeqOfHeadNodeParent = (Editable) parentNodes;

        // The branch depends on whether any node preceded the selection in its first paragraph.
        if (this.bFirstParaInTextBlockNULL == false) {

            // Starts at 1, so the first paragraph is not reinserted; middle paragraphs get their
            // run back (the last was rebuilt above), and paragraph i goes to pParaNodeCount + i,
            // e.g. 3 and 4 when pParaNodeCount is 2 and there are three paragraphs.
            for (int i = 1; i < this.pParaNodesList.size(); ++i) {
                Editable pTempNodeSeq = (Editable) ((FlattenableNode)
                        this.pParaNodesList.get(i)).flatten();
                if (i != (this.pParaNodesList.size() - 1)) {
                    pTempNodeSeq.addSequence(this.nodeSeqList.get(i));
                }
                nodeSeqOfHeadNodeParent.insertNodeAt(this.pParaNodeCount + i,
                        this.pParaNodesList.get(i));
            }
        } else {
            // Here the first paragraph is also reinserted; runs are added back only to paragraphs
            // that are neither first nor last.
            for (int i = 0; i < this.pParaNodesList.size(); ++i) {
                Editable pTempNodeSeq = (Editable) ((FlattenableNode)
                        this.pParaNodesList.get(i)).flatten();
                if ((i != (this.pParaNodesList.size() - 1)) && (i != 0)) {
                    pTempNodeSeq.addSequence(this.nodeSeqList.get(i));
                }

                // When the first paragraph is also the parent's first ParagraphNode, it is passed
                // to addNode before the insertNodeAt call below.
                if ((i == 0)
                        && (pSeqOfHeadNodeParent.getNode(0) == this.pParaNodesList
                                .get(0))) {
                    nodeSeqOfHeadNodeParent.addNode(this.pParaNodesList
                            .get(0));
                }

                nodeSeqOfHeadNodeParent.insertNodeAt(
                        this.pParaNodeCount + i, this.pParaNodesList
                                .get(i));

            }
        }

    }

    @Override
    public final void redo() {
        // Each paragraph loses its own run, matched by index across the two parallel lists.
        for (int i = 0; i < this.pParaNodesList.size(); ++i) {
            GraphicsNode pNodesNext = this.pParaNodesList.get(i);
            Editable pTempNodeSeq = (Editable) ((FlattenableNode) pNodesNext)
                    .flatten();
            pTempNodeSeq.removeSequence(this.nodeSeqList.get(i));
            // A paragraph that ends up empty goes to the text block's addNode, except the first
            // paragraph when it is the text block's first paragraph.
            if ((pTempNodeSeq.size() == 0)
                    && (this.bFirstParaInTextBlock == false || i != 0)) {
                this.nodesTextBlock.addNode(pNodesNext);
            }
        }
        GraphicsNode frontNode = this.pParaNodesList.get(0);
        // If the first entry is not a ParagraphNode, the replacement is not appended and later
        // paragraphs are not moved.
        if (frontNode instanceof ParagraphNode) {
            Editable frontParaNodeSeq = (Editable) ((ParagraphNode) frontNode)
                    .flatten();
            // After the removal, the first paragraph holds only what preceded the selection, so
            // appending puts the replacement right after that prefix.
            frontParaNodeSeq.addSequence(this.paraTextNodeSeq);

            // Each later ParagraphNode is passed to addNode on the first paragraph and then on the
            // text block's nodes.
            for (int i = 1; i < this.pParaNodesList.size(); ++i) {
                GraphicsNode paraNode = this.pParaNodesList.get(i);

                if (paraNode instanceof ParagraphNode) {
                    ((ParagraphNode) frontNode).addNode(paraNode);
                    this.nodesTextBlock.addNode(paraNode);
                }
            }
        }
    }
    
    final WordSelection owner;
    final ArrayList<GraphicsNode> pParaNodesList;
    /**
     * Parallel to pParaNodesList: entry i is the run that was selected under paragraph i.
     */
    final ArrayList<NodeSequence> nodeSeqList;
    final boolean bFirstParaInTextBlock;
    final Editable nodesTextBlock;
    final NodeSequence paraTextNodeSeq;
    /**
     * Position of the first paragraph among the text block's ParagraphNodes; undo reinserts
     * paragraph i at this value plus i.
     */
    final int pParaNodeCount;
    final int textBlockCount;
    final boolean bLastParaInTextBlockNULL;
    final boolean bFirstParaInTextBlockNULL;
}
