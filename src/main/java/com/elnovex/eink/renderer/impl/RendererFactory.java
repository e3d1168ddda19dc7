/*
 * Maps a node to a new renderer by testing its interfaces in a fixed order, most specific first;
 * the first match wins. A null result means the node gets no renderer, and CompositeGraphicsNodeRI
 * then skips that child.
 */
package com.elnovex.eink.renderer.impl;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;

/**
 * Picks the renderer class for a node. Nodes that draw nothing themselves (audio, unknown) get
 * none.
 */
final class RendererFactory {
    private RendererFactory() {
    }

    static GraphicsNodeRI newNodeRenderer(GraphicsNode node) {
        // Root, handwritten-word and other specific container types are tested before the general
        // CompositeGraphicsNode branch, which would otherwise claim them.
        if (node instanceof RootGraphicsNode) {
            return new RootGraphicsNodeRI(node);
        } else if (node instanceof SpanTextNode) {
            return new SpanTextNodeRI(node);
        } else if (node instanceof TextBlockNode) {
            return new TextBlockNodeRI(node);
        } else if (node instanceof ParagraphNode) {
            return new ParagraphNodeRI(node);
        } else if (node instanceof HandwritingTextNode) {
            return new HandwritingWordNodeRI(node);
        } else if (node instanceof CompositeGraphicsNode) {
            // Catch-all for the remaining containers, such as canvas nodes.
            return new CompositeGraphicsNodeRI(node);
        } else if (node instanceof StrokesNode) {
            return new StrokesNodeRI(node);
        } else if (node instanceof ImageNode) {
            return new ImageNodeRI(node);
        } else if (node instanceof CharNode) {
            // The run renderer is built with no node and receives it through setNode.
            RunNodeRI run = new RunNodeRI();
            run.setNode(node);
            return run;
        }
        return null;
    }
}
