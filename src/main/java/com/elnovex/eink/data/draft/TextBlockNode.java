/*
 * A flattenable container of text that adds no methods.
 */
package com.elnovex.eink.data.draft;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Flattenable;

public interface TextBlockNode extends CompositeGraphicsNode, Flattenable {
}
