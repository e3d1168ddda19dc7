/*
 * A renderer that exposes the renderers of its child nodes as a list.
 */
package com.elnovex.eink.renderer;

import java.util.List;

public interface CompositeGraphicsNodeRenderer extends GraphicsNodeRenderer {
    List<GraphicsNodeRenderer> getChildren();
}
