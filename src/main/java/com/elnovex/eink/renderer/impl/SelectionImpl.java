/*
 * Answers hit tests and area selections over the renderer tree of an InkRenderImpl. Screen points
 * and rectangles are first mapped into content space with the renderer's inverse matrix. Each
 * child is then tested with a matrix built by getRendererMatrix and the draw matrix. findNode and
 * findNodeAt return one node from a point search that descends into composites, while findNodes
 * and selectNodes gather every match inside a rectangle. intersects tests a node against a Region,
 * and getMatrix composes node transforms for callers.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.util.GraphicNodeUtil;
import com.elnovex.eink.util.Helper;
import com.elnovex.utils.latest.Log;

import java.util.ArrayList;
import java.util.ListIterator;

public class SelectionImpl implements Selection {
	/**
     * 字符节点过滤策略
     */
    private Filter charFilter = new Filter() {
        
        @Override
        public boolean accept(GraphicsNode node) {
            return node instanceof CharNode;
        }
    };
    
    /**
     * 段落节点过滤策略
     */
    private Filter paragraphFilter = new Filter() {
        
        @Override
        public boolean accept(GraphicsNode node) {
            return node instanceof ParagraphNode;
        }
    };
    
    /**
     * 文本框过滤策略
     */
    private Filter textBlockFilter = new Filter() {
        
        @Override
        public boolean accept(GraphicsNode node) {
            return node instanceof TextBlockNode;
        }
    };
    
    private InkRenderImpl renderer;
    public SelectionImpl(InkRenderImpl renderer) {
    	this.renderer = renderer;
    }

	@Override
	public final GraphicsNode findNode(PointF point, Filter filter) {
		PointF mappedPoint = mapToContent(point);
		return hitTest(renderer.getRootRenderer(), mappedPoint, filter);
	}
	
	private PointF mapToContent(PointF p) {
		Matrix inverse = new Matrix();
		renderer.getInverseMatrix(inverse);
		PointF o = new PointF();
		Helper.mapPoint(p.x, p.y, inverse, o);
		return o;
	}

	@Override
	public final GraphicsNode findNodeAt(GraphicsNode parent, PointF point, Filter filter) {
		PointF mappedPoint = mapToContent(point);
		GraphicsNodeRenderer parentRenderer = renderer.getRenderer(parent);
		// Only composite renderers can be searched; otherwise the result is null.
		if(parentRenderer != null && parentRenderer instanceof CompositeGraphicsNodeRI) {
			return hitTest((CompositeGraphicsNodeRI)parentRenderer, mappedPoint, filter);
		}
		return null;
	}

	/**
	 * Tests children last to first, so a later child wins over an earlier overlapping one. Each
	 * child inverts its own full matrix, so nested calls get the same content-space point p. A hit
	 * composite with no match lets earlier siblings be tried; with a null filter nothing is
	 * accepted and the result is null.
	 */
	private GraphicsNode hitTest(CompositeGraphicsNodeRI parent, PointF p,
			Filter filter) {
		GraphicsNode target = null;
		ListIterator iterator = parent.childIterator();
		// Moves the iterator to the end so the next loop can walk backwards.
		while (iterator.hasNext()) {
			iterator.next();
		}
		while (iterator.hasPrevious()) {
			GraphicsNodeRI child = (GraphicsNodeRI) iterator.previous();
			if (child == null) {
				continue;
			}
			GraphicsNode node = child.getNode();
			
			RectF bounds = child.getBounds(true);
			
			Matrix m = getRendererMatrix(child);
			Matrix drawm = new Matrix();
			renderer.getDrawMatrix(drawm);
			m.postConcat(drawm);
			Matrix inverse = new Matrix();
			m.invert(inverse);
			PointF b = new PointF();
			Helper.mapPoint(p.x, p.y, inverse, b);
			
			boolean isHit = false;
			if(bounds == null){
				isHit = false;
			}else{
				isHit = bounds.contains(b.x, b.y);
			}
			if(isHit)
			{
				if (filter != null && filter.accept(node)) {
					target = node;
					// 找到节点 返回
					break;
				}
				if (GraphicNodeUtil.isRecursiveNode(node)) {
					target = hitTest((CompositeGraphicsNodeRI) child, p,
							filter);
				}
				
				if (target != null) {
					break;
				}
			}
		}
		return target;
	}
	
	/**
	 * Leaves meeting rect are added when the filter accepts them, or always with a null filter; a
	 * composite meeting rect is added whole if accepted, otherwise searched. With caseContainRate
	 * a leaf also needs more than half its mapped area inside rect: a 10x10 node overlapped 6x10
	 * gives 120 > 100 and is kept, while 5x10 gives 100 and is not.
	 */
	private void collectNodes(CompositeGraphicsNodeRI parent, RectF rect,
			ArrayList nodes, Filter filter, boolean caseContainRate) {

		ListIterator iterator = parent.childIterator();
		while (iterator.hasNext()) {
			GraphicsNodeRI child = (GraphicsNodeRI) iterator.next();
			GraphicsNode node = child.getNode();

			RectF bounds = child.getBounds(true);

			Matrix m = getRendererMatrix(child);
			
			Matrix drawm = new Matrix();
			renderer.getDrawMatrix(drawm);
			
			m.postConcat(drawm);
            
			//变换边框
            RectF mappedBounds = new RectF();
            if(bounds!=null){
            	mappedBounds.set(bounds);
            }
        	if(m!=null){
        		m.mapRect(mappedBounds);
        	}

			if (!GraphicNodeUtil.isRecursiveNode(node)) {
				boolean intersected = RectF.intersects(mappedBounds, rect);

				if(intersected && caseContainRate){
					// 相交面积需超过节点面积的一半
					RectF t = new RectF();
					boolean isIntersect = t.setIntersect(mappedBounds, rect);
					intersected = isIntersect && (2*(t.width()*t.height()) > mappedBounds.width()*mappedBounds.height());
				}
				
				if (intersected){
                    // 如果无过滤条件或满足过滤条件则添加
					if (filter == null || filter.accept(node)) {
						nodes.add(node);
					}
				}
			} else {// 递归处理子节点
				if (RectF.intersects(mappedBounds, rect)) {
					if (filter != null && filter.accept(node)) {// 如果组合节点满足过滤条件
						nodes.add(node);
					} else {
						collectNodes((CompositeGraphicsNodeRI) child, rect, nodes, filter, caseContainRate);
					}
				}
			}
		}
	}


	/**
	 * Maps the given rect to the content space.
	 */
	private RectF mapRectToContent(RectF rect) {
		Matrix inverse = new Matrix();
		renderer.getInverseMatrix(inverse);
		
		RectF o = new RectF();
		Helper.mapRect(rect, inverse, o);
		return o;
	}

	/**
	 * The rounded-out node bounds, after the optional matrix, are quick-rejected first. The
	 * precise test intersects the region with the node path clipped to that rectangle, and
	 * Region.op returns true when the intersection is not empty.
	 */
	@Override
	public final boolean intersects(GraphicsNode node, Region region, Matrix matrix) {
		boolean intersected = false;
		if(node != null) {
			RectF temp = renderer.getNodeBounds(node);
			if(temp != null && region != null) {
				RectF bounds = new RectF(temp);
				if(matrix!=null){
					Helper.mapRect(temp, matrix, bounds);
				}
				Rect r = new Rect();
				bounds.roundOut(r);

				Log.print("intersect","Selection isNodeIntersecting() node's bound = " + r.toString());
				
				// 快速拒绝
				if (!region.quickReject(r)) {
					Region re = null;
					// The region is built on each call from the node's current path and the given
					// matrix. Paths narrower or shorter than 2 keep the rounded
					// bounding rectangle as their region.
					// 先把r设置进去
					re = new Region();
					re.set(r);
					Path nodePath = renderer.getNodePath(node);
					if(matrix!=null){
						nodePath.transform(matrix);
					}
					
					RectF pathBounds = new RectF();
					nodePath.computeBounds(pathBounds, true);
					if(pathBounds.width() >= 2 && pathBounds.height() >= 2){
						re.setPath(nodePath, re);
					}
					
					Log.print("intersect","Selection isNodeIntersecting() node's Region = " + re.toString());
					
					Region r1 = new Region();
					intersected = r1.op(re, region, Region.Op.INTERSECT);
				}
			}
		}
		return intersected;
	}

	@Override
	public final NodeSequence findNodes(RectF rect, Filter filter) {
		// map selection rect to content space
		rect = mapRectToContent(new RectF(rect));
		
		// collect nodes
		ArrayList fnodes = new ArrayList();
		// Any overlap counts here; selectNodes differs only in requiring more than half of each
		// leaf's area inside the rect.
		collectNodes(renderer.getRootRenderer(), rect, fnodes, filter, false);
		
		// return found nodes
		return new ArrayNodeSequence(fnodes);
	}

	@Override
	public final NodeSequence selectNodes(RectF rect, Filter filter) {
        // map selection rect to content space
        rect = mapRectToContent(new RectF(rect));
        
        // collect nodes
        ArrayList fnodes = new ArrayList();
        collectNodes(renderer.getRootRenderer(), rect, fnodes, filter, true);
        
        // return found nodes
        return new ArrayNodeSequence(fnodes);
    }
	
	/**
	 * Post-concatenates renderer matrices from the node up through its ancestors, so the node's
	 * own matrix acts first. With eliminateParent the walk starts at the parent, leaving the
	 * node's matrix out; nodes without a renderer or matrix are skipped.
	 */
	@Override
	public final Matrix getMatrix(GraphicsNode node, boolean eliminateParent) {
        Matrix m = new Matrix();
        
        // eliminate parent
        if (eliminateParent) {
            node = node.getParent();
        }
        
        GraphicsNodeRI nodeRenderer=null;
        Matrix temp;
        while (node != null) {
            nodeRenderer = (GraphicsNodeRI)renderer.getRenderer(node);
            
            if(nodeRenderer!=null){
            	temp = nodeRenderer.getMatrix();
				if (temp != null) {
					m.postConcat(temp);
				}
            }
            
            node = node.getParent();
        }
        
        return m;
    }
	
	/**
     * Returns static transform matrix
     * 
     * @param renderer the node's renderer
     * @return static transform matrix
     */
    @Override
    public final Matrix getRendererMatrix(GraphicsNodeRenderer renderer) {
        GraphicsNodeRI nr = null;
    	Matrix m = new Matrix();
        while (renderer != null) {
        	nr = (GraphicsNodeRI)renderer;
        	Matrix r = nr.getMatrix();
			if (r != null) {
				m.postConcat(r);
			}
			renderer = renderer.getParent();
        }
        
        // The chain ends where getParent returns null; the renderer's inverse matrix goes last,
        // and hitTest and collectNodes append the draw matrix after it.
        Matrix inverseM = new Matrix();
        this.renderer.getInverseMatrix(inverseM);
        m.postConcat(inverseM);
        return m;
    }
    
    /*
     * 释放对渲染器的引用
     */
    @Override
    public final void dispose(){
       // Queries that use the renderer after this meet a null reference.
       this.renderer = null;
    }
}
