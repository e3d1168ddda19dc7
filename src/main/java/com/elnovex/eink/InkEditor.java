package com.elnovex.eink;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.util.Disposable;

/**
 * <p>
 * Ink editor.
 * </p>
 */
public interface InkEditor extends Disposable {
	
	/**
	 * <p>
	 * Sets the root of this ink document.
	 * </p>
	 * 
	 * @param root The root of this ink document.
	 * 
	 * @see #getRoot()
	 */
	public void setRoot(RootGraphicsNode root);
	
	/**
	 * <p>
	 * Returns the root of this ink document.
	 * </p>
	 * 
	 * @return The root of this ink document.
	 * 
	 * @see #setRoot(RootGraphicsNode)
	 */
	public RootGraphicsNode getRoot();
	
	/**
	 * Returns the renderer drawing this root; BasicInkEditor returns null once disposed.
	 */
	public InkRenderer getRenderer();
}
