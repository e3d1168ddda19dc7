/*
 * Read-only window [start, end) over an array of graphics nodes. The constructors turn a single
 * node, a collection or a null array into such a window and check its bounds. subSequence shares
 * the same array with shifted offsets, and getNode treats -1 and -2 as the neighbours just outside
 * the window.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.util.EmptyArray;

import java.util.Collection;
import java.util.NoSuchElementException;

public class ArrayNodeSequence implements NodeSequence {
	private final GraphicsNode[] nodes;
	private final int start;
	private final int end;

	public ArrayNodeSequence(GraphicsNode node) {
		nodes = new GraphicsNode[node == null ? 0 : 1];
		if (node != null) {
			nodes[0] = node;
		}				
		start = 0;
		end = nodes.length;
	}
	
	public ArrayNodeSequence(Collection collection) {
		start = 0;
		end = collection.size();
		nodes = (GraphicsNode[]) collection.toArray(new GraphicsNode[collection.size()]);
	}
	
	public ArrayNodeSequence(GraphicsNode[] nodes) {
		this(nodes, 0, nodes == null ? 0 : nodes.length);
	}
	
	/**
	 * A null array gives an empty sequence; otherwise the code requires 0 <= start <= end <=
	 * length and throws IllegalArgumentException if that fails.
	 */
	public ArrayNodeSequence(GraphicsNode[] nodes, int start, int end) {
		if (nodes == null) {
			this.nodes = EmptyArray.EMPTY;
			this.start = 0;
			this.end = 0;
		} else {
			if (start > end || start < 0 || end > nodes.length) {
				throw new IllegalArgumentException("start = " + start 
					+ ", end = " + end + ", length = " + nodes.length);
			}	
			this.nodes = nodes;
			this.start = start;
			this.end = end;
		}
	}
	
	@Override
	public final GraphicsNode getNode(int index) {
		// Index -1 means the node just before the window and -2 the node just after it, and each
		// gives null when the window touches that edge of the array; for a window [2,5), -1 gives
		// nodes[1] and -2 gives nodes[5].
		if (start == 0 && index == -1 || end == nodes.length && index == -2) {
			return null;
		}
		
		if (index == -1) {
			return nodes[start - 1];
		}
		else if (index == -2) {
			return nodes[end];
		}
		
		// Other indexes are counted from start, so with start 2 an index of 1 reads nodes[3]; any
		// index that lands outside [start,end) throws NoSuchElementException.
		index += start;
		if (index < start || index >= end) {
			throw new NoSuchElementException("index = " + index);
		}
		
		return nodes[index];
	}

	@Override
	public final int size() {
		return end - start;
	}

	@Override
	public final NodeSequence subSequence(int start, int end) {
		// The offsets are relative to this window, and the constructor checks them again against
		// the whole array.
		return new ArrayNodeSequence(nodes, this.start + start, this.start + end);
	}
	
	@Override
	public final GraphicsNode[] toArray() {
		final int length = end - start;
		
		if (length <= 0) {
			return EmptyArray.EMPTY;
		} else if (start == 0 && end == nodes.length) {
			return nodes;
		} else {
			final GraphicsNode[] nodes = new GraphicsNode[length];
			System.arraycopy(this.nodes, start, nodes, 0, length);
			return nodes;
		}
	}
	
	@Override
	public final boolean contains(GraphicsNode node) {
		int index = indexOf(node);
		return index != -1;
	}
	
	/**
	 * Matches nodes by reference identity, not by equals.
	 */
	@Override
	public final int indexOf(GraphicsNode node) {
		for (int i = start; i < end; i++) {
			if (nodes[i] == node) {
				return i;
			} 
		}
		
		return -1;
	}
}
