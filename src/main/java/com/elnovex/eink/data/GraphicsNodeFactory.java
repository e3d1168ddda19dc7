/*
 * Static factory methods each build one concrete node class and return it under its data
 * interface, so callers never name the implementation classes. addChildren passes a list straight
 * to the parent's addNodes.
 */
package com.elnovex.eink.data;

import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.AudioNodeImpl;
import com.elnovex.eink.data.impl.CanvasGraphicsNodeImpl;
import com.elnovex.eink.data.impl.CharNodeImpl;
import com.elnovex.eink.data.impl.EditableRootGNI;
import com.elnovex.eink.data.impl.HandwritingTextNodeImpl;
import com.elnovex.eink.data.impl.ImageNodeImpl;
import com.elnovex.eink.data.impl.ParagraphNodeImpl;
import com.elnovex.eink.data.impl.SpanTextNodeImpl;
import com.elnovex.eink.data.impl.StrokesNodeImpl;
import com.elnovex.eink.data.impl.TextBlockNodeImpl;

import java.util.List;

/**
 * Creates the nodes of a document tree and joins them without firing change events.
 */
public class GraphicsNodeFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private GraphicsNodeFactory() {
    }

    public static RootGraphicsNode newEditableRootGraphicsNode() {
        return new EditableRootGNI();
    }

    public static CanvasGraphicsNode newCanvasGraphicsNode() {
        return new CanvasGraphicsNodeImpl();
    }

    public static TextBlockNode newTextBlockNode() {
        return new TextBlockNodeImpl();
    }

    public static ParagraphNode newParagraphNode() {
        return new ParagraphNodeImpl();
    }

    public static SpanTextNode newSpanTextNode() {
        return new SpanTextNodeImpl();
    }

    public static CharNode newCharNode() {
        return new CharNodeImpl();
    }

    /**
     * The node built here is a HandwritingTextNode, which holds both a StrokesNode and a CharNode.
     */
    public static HandwritingTextNode newStrokesTextNode() {
        return new HandwritingTextNodeImpl();
    }

    public static StrokesNode newStrokesNode() {
        return new StrokesNodeImpl();
    }

    public static ImageNode newImageNode() {
        return new ImageNodeImpl();
    }

    public static AudioNode newAudioNode() {
        return new AudioNodeImpl();
    }

    /**
     * Appends the nodes to parent as they are, before any renderer is attached.
     */
    public static void addChildren(CompositeGraphicsNode parent, List children) {
        // The list is passed whole, and the boolean that addNodes returns is dropped, so the
        // caller cannot tell whether the parent changed.
        parent.addNodes(children);
    }
}
