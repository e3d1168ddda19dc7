/*
 * Draws one graphics node onto an Android Canvas, using a private copy of the node's attributes
 * and lazily rebuilt caches for paint, matrix and outline path that are tracked by dirty bits in
 * flags. draw checks visibility, runs prepare, gets local bounds from the subclass, applies the
 * cached matrix, culls with quickReject and passes the cached paint to drawContent. Changing the
 * node or its attributes marks every cache stale. invalidateRect maps a dirty rectangle into the
 * parent's space and forwards it, unless a listener consumes it.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.renderer.CompositeGraphicsNodeRenderer;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.OnInvalidateListener;
import com.elnovex.eink.style.CharacterStyle;
import com.elnovex.eink.style.InkPaint;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.style.Visibility;
import com.elnovex.eink.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphicsNodeRI implements GraphicsNodeRenderer {
	protected AttributeSet attributes = null;
	private GraphicsNode node;

    protected CompositeGraphicsNodeRI parent;
    
    /**
     * Nodes are drawn only while this equals 1, and setColor writes it directly, so any other
     * value passed there stops drawing.
     */
    private int state = 1;
	
    GraphicsNodeRI() {
    	markAllDirty();
    }

    GraphicsNodeRI(GraphicsNode node) {
    	setNode(node);
    }

    /**
     * The attribute set is copied, so addAttribute changes only this renderer. Passing null keeps
     * the previous copy but still marks every cache stale.
     */
    public void setNode(GraphicsNode node) {
    	this.node = node;
    	if (this.node != null) {
    		attributes = new AttributeSet(this.node.getAttributeSet());
    	}
    	markAllDirty();
    }
    
    public GraphicsNode getNode() {
    	return node;
    }

	@Override
	public void draw(Canvas canvas) {
		// check visibility
		boolean visible = true;
		Visibility visibility = (Visibility)getAttribute(Visibility.class);
		if (visibility != null) {
			// A visibility of 0 hides the node. Any other value, or no Visibility attribute,
			// leaves it visible.
			visible = (visibility.getVisibility() != 0);
		}
		if (visible && state == 1) {
    		// prepare
    		prepare();
    		// normal draw()
            RectF bounds = getLocalBounds();
            if (bounds != null) {
            	// concat matrix
            	Matrix matrix = getMatrix();
            	// save and restore are paired only when a matrix exists, so an untransformed node
            	// leaves the canvas stack untouched.
            	boolean needRestore = (matrix != null);
            	if (needRestore) {
            		canvas.save();
            		canvas.concat(matrix);
            	}
            	
            	// draw
    			boolean needDraw = !canvas.quickReject(bounds, Canvas.EdgeType.BW);
        		if (needDraw) {
    				drawContent(canvas, getPaint());
                }
        		if (needRestore) {
        			canvas.restore();
        		}
            }
    	}

	}

	/**
	 * Returns a fresh copy, so callers cannot change the cached bounds. With local false the copy
	 * goes through the matrix: bounds 0,0,10,10 under a scale of 2 become 0,0,20,20.
	 */
	@Override
	public final RectF getBounds(boolean local) {
		RectF bounds = getLocalBounds();
		if (bounds == null) {
			return null;
		}
		RectF result = new RectF(bounds);
		if (!local) {
			Matrix matrix = getMatrix();
			if (matrix != null) {
				matrix.mapRect(result);
			}
		}
		return result;
	}
	
	@Override
	public final void dispose() {
		setNode(null);
		invalidateListener = null;
		parent = null;
	}
	
	@Override
	public final void update() {
        invalidateRect(null);
	}
	
	/**
	 * A null rect stands for the whole node. A listener returning true consumes the invalidation.
	 * Otherwise the rect is changed in place by this node's matrix and sent to the parent.
	 */
	public final void invalidateRect(RectF rect) {
		if (rect == null) {
			rect = new RectF(getLocalBounds());
		}

		boolean needNotify = false;
		if (invalidateListener != null) {
			needNotify = !invalidateListener.onInvalidate(rect);
		} else {
			needNotify = true;
		}
		if (needNotify && rect != null) {
			if (parent != null) {
				Matrix matrix = getMatrix();
				if (matrix != null) {
					matrix.mapRect(rect);
				}
				parent.invalidateRegion(rect);
			}
		}
    
	}

	/**
	 * draw calls this hook before reading bounds, so subclasses can refresh the measurements that
	 * their bounds depend on.
	 */
	public void prepare() {
		// NOP, override this method as necessary
	}
	
	@Override
	public CompositeGraphicsNodeRenderer getParent() {
		return parent;
	}

	@Override
	public final Object[] getAttributes(Class c) {
 		return attributes.getAttributes(c);
 	}

	@Override
	public final Object getAttribute(Class c) {
		return attributes.getAttribute(c);
	}

	/**
	 * Null entries are dropped, and an all-null array merges nothing, but every cache is still
	 * marked stale.
	 */
	@Override
	public final void addAttributes(Object[] values) {
		if (values == null) {
			return;
		}
		// remove nulls
		List<Object> list = new ArrayList<Object>();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					list.add(values[i]);
				}
			}
		}
		Object[] newValues = list.toArray(new Object[0]);
		if (newValues != null && newValues.length > 0) {
			attributes.mergeAttributes(newValues);
		}
  	
		markAllDirty();
}

	@Override
	public void addAttribute(Object attribute) {
		attributes.addAttribute(attribute);
		markAllDirty();
	}

	/**
	 * Dirty bits: 0x1000000 bounds, 0x2000000 path, 0x4000000 paint, 0x8000000 matrix. A set bit
	 * means that value must be rebuilt on its next read.
	 */
	protected int flags;
	
	private InkPaint basePaint; 
	
	protected boolean setBasePaint(InkPaint paint) {
		boolean modified = false;

		if (paint != basePaint) {
			basePaint = paint;
			// result paint must be rebuilt
			flags |= 0x4000000;
			modified = true;
		}
		
		return modified;
	}
	
	private InkPaint resultPaint;
	
	/**
	 * Starts from a copy of the base paint, or a default paint, and lets each CharacterStyle
	 * modify it. If no style reports a change, the base paint object itself is returned.
	 */
	protected final InkPaint getPaint() {		
		if ((flags & 0x4000000) != 0) {
			// fetch base paint
			if (basePaint == null) {
				resultPaint = new InkPaint();
			} else {
				resultPaint = new InkPaint(basePaint);
			}
			// update paint from CharStyle
			InkPaint paint = resultPaint;
			CharacterStyle[] styles = (CharacterStyle[]) getAttributes(CharacterStyle.class);
			boolean changed = false;
			if (styles != null) {
				for (int i = 0; i < styles.length; i++) {
					CharacterStyle charStyle = styles[i];
					if (charStyle.applyTo(paint)) {
						changed = true;
					}
				}
			}
			// update reference
			if (!changed && basePaint != null) {
				resultPaint = basePaint;
			}
			// mark valid
			flags &= ~0x4000000;
		}
		return resultPaint;
	}
	
	private Path path;
	
	/**
	 * Built as a clockwise rectangle around the local bounds, reusing the Path through rewind.
	 * Null bounds give a null path.
	 */
	@Override
	public Path getPath() {
        if ((flags & 0x2000000) != 0) {
        	// update
	        RectF bounds = getLocalBounds();
	        if (bounds != null) {
	        	if (path == null) {
	        		path = new Path();
	        	} else {
	        		path.rewind();
	        	}
	        	path.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
	        } else {
	        	path = null;
	        }
	        // mark valid
	        flags &= ~0x2000000;
        }
        return path;
	}
	
	private Matrix cachedMatrix;

	/**
	 * Transforms combine in attribute order with preConcat, so the last one acts first on points.
	 * Each concat works on a copy, so no Transform's own matrix is altered.
	 */
	protected Matrix getMatrix() {
		if ((flags & 0x8000000) != 0) {
			// update local matrix
			Matrix result = null;
		  	// get transform attributes
		  	Transform[] transforms = (Transform[]) getAttributes(Transform.class);
		  	if (transforms != null) {
		  		for (int i = 0; i < transforms.length; i++) {
		  			Transform transform = transforms[i];
		  			Matrix matrix = transform.getMatrix();
		  			if (result != null) {
		  				Matrix copy = new Matrix(result);
		  				copy.preConcat(matrix);
		  				result = copy;
		  			} else {
		  				result = matrix;
		  			}
		  		}
			}
		  	// update
			if (result != cachedMatrix && (result == null || !result.equals(cachedMatrix))) {
				cachedMatrix = result;
				// propagates
			    if (parent != null) {
			    	parent.markChanged();
			    }
			}
			// mark matrix valid
			flags &= ~0x8000000;
		}

		return cachedMatrix;
	}

	/**
	 * setNode resets the caches, and markChanged then tells the parent chain that the geometry
	 * changed.
	 */
	protected void updateNode(GraphicsNode node) {
		setNode(node);
		markChanged();
	}

	
	private OnInvalidateListener invalidateListener;
	
	@Override
	public final void setColor(int color) {
		state = color;
	}
	
	/**
	 * Only bounds and path are invalidated here. Paint and matrix keep their cached values.
	 */
	protected void markChanged() {
		if (parent != null) {
			parent.markChanged();
		}
		// bounds and path are invalid
		flags |= 0x1000000 | 0x2000000;
	}
	
	protected final void markAllDirty() {
		flags |= 0x1000000
               | 0x2000000
               | 0x8000000
               | 0x4000000;
	}
	
	protected final void markTransformDirty() {
		flags |= 0x8000000;
	}
	
	/**
	 * Returns the extent in the node's own coordinates. Null makes draw skip the node and makes
	 * getBounds return null.
	 */
	protected abstract RectF getLocalBounds();
	
	protected abstract void drawContent(Canvas canvas, InkPaint paint);

}
