/*
 * Ties a root graphics node to an editable renderer. The constructor builds a root with one canvas
 * child, and setRoot adds a canvas when the given root has no composite node, then passes the root
 * to the renderer. dispose releases the renderer and drops the root, so setRoot must not be called
 * afterwards.
 */
package com.elnovex.eink;

import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.impl.EditableInkRI;
import com.elnovex.eink.renderer.impl.InkRenderImpl;
import com.elnovex.eink.util.ArraysUtil;

public class BasicInkEditor implements InkEditor {
	private RootGraphicsNode root;
	private boolean closed = false;
	private InkRenderImpl renderer;
	
	public BasicInkEditor() {
		this((byte)0);
	}
	
	public BasicInkEditor(byte flags) {
		this.renderer = new EditableInkRI();
		RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
		GraphicsNodeFactory.addChildren(root, ArraysUtil.toList(GraphicsNodeFactory.newCanvasGraphicsNode()));
		setRoot(root);
	}
	
	public final void dispose() {
		if(renderer!=null){
			// Clearing the reference makes a second dispose call skip the renderer.
			renderer.dispose();
			renderer = null;
		}
		root = null;
	}
	
	public final void setRoot(RootGraphicsNode root) {
		// A root that already has a composite node is used unchanged; otherwise a new canvas node
		// is added first.
		if(root.getCompositeNode()==null){
    		GraphicsNodeFactory.addChildren(root, ArraysUtil.toList(GraphicsNodeFactory.newCanvasGraphicsNode()));
		}
		this.root = root;
		renderer.setRootNode(root);
	}

	public final RootGraphicsNode getRoot() {
		return root;
	}

	public final InkRenderer getRenderer() {
		return this.renderer;
	}
}
