/*
 * Marker node type that adds no methods to GraphicsNode.
 */
package com.elnovex.eink.data;

public interface CandidateNode extends GraphicsNode {
}
