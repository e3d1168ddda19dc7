/*
 * Text block subtype with no methods of its own. RendererFactory tests for it before
 * TextBlockNode.
 */
package com.elnovex.eink.data;

import com.elnovex.eink.data.draft.TextBlockNode;

public interface SpanTextNode extends TextBlockNode {
}
