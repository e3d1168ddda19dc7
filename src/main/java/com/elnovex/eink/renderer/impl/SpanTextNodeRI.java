/*
 * Text-block renderer whose local bounds are the union of every leaf descendant's bounds,
 * recomputed only while bit 0x1000000 of flags is set, and whose background color is fully
 * transparent.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.util.GraphicNodeUtil;

import java.util.ListIterator;

public class SpanTextNodeRI extends TextBlockNodeRI{
	
	
   SpanTextNodeRI(GraphicsNode graphicsNode) {
	   super(graphicsNode);
   }
	
	private RectF spanBounds;

	@Override
	public final RectF getLocalBounds() {
		// 本地边框脏时重新计算
		if ((flags & 0x1000000) != 0) {
			if(spanBounds==null){
				spanBounds = new RectF();
			} else {
				spanBounds.setEmpty();
			}
			// Starting empty matters: RectF.union replaces an empty rect outright, so a first leaf
			// at (10,10,20,20) gives exactly that, not a rect stretched to the origin; with no
			// leaves the bounds stay empty.
			unionChildBounds(this, spanBounds);
			flags &= 0xfeffffff;
		}
		return spanBounds;
	}
	
	  /**
	   * Every level unions into spanBounds, whatever rectangle is passed in.
	   */
	  private void unionChildBounds(CompositeGraphicsNodeRI parent, RectF r) {
	      ListIterator iterator = parent.childIterator();
	      
	      for (; iterator.hasNext(); ) {
	          GraphicsNodeRI child = (GraphicsNodeRI) (iterator.next());
	          // recursively process composites' children.
	          if (GraphicNodeUtil.isRecursiveNode(child.getNode())) {
	              unionChildBounds((CompositeGraphicsNodeRI)child, spanBounds);
	          } else {
	        	  RectF temp = child.getBounds(false);
	        	  if(temp!=null){
	        		  r.union(temp);
	        	  }
	          }
	      }
	  }
	  
	  
	  /**
	     * 获取精灵图层背景
	     */
	    @Override
	    protected final Integer getBackgroundColor(){
	    	return 0x00000000;
	    }
}
