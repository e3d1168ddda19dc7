/*
 * Adds no members and takes all its behaviour from GraphicsNodeImpl while implementing
 * CandidateNode.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.CandidateNode;

public class CandidateNodeImpl extends GraphicsNodeImpl implements CandidateNode {
}
