/*
 * Renders a tree of graphics nodes to an Android Canvas, with one renderer per node kept in a map,
 * and redraws through a cache when one exists. setRootNode builds the renderer tree, subscribes to
 * the root's events and wires the cache, whose draw callback calls drawContent. The event listener
 * then patches the renderer tree on mutations and attribute changes, works out the screen
 * rectangle affected and hands it to invalidateArea. Bounds and paths are mapped first through the
 * selection's per-renderer matrix and then through the view matrix set by setTransform.
 * renderBitmap draws a region into a new bitmap, and a setRotation call before it switches that
 * single render to the export matrix and scaled paint.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.cache.Cache;
import com.elnovex.cache.Cache$Callback;
import com.elnovex.cache.impl.CacheFactory;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.event.AttributeEvent;
import com.elnovex.eink.data.event.BeforeChangedEvent;
import com.elnovex.eink.data.event.Event;
import com.elnovex.eink.data.event.EventListener;
import com.elnovex.eink.data.event.EventTarget;
import com.elnovex.eink.data.event.MutationEvent;
import com.elnovex.eink.data.impl.CanvasGraphicsNodeImpl;
import com.elnovex.eink.data.impl.event.MutationEventImpl;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.LayoutInfo;
import com.elnovex.eink.renderer.OnInvalidateListener;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.style.InkPaint;
import com.elnovex.utils.latest.Log;

import java.util.HashMap;

public class InkRenderImpl implements InkRenderer {
    /**
     * Maps each GraphicsNode to its renderer. setRootNode clears it and seeds it with the root,
     * and getRenderer, getNodeBounds and getNodePath read it, returning null for nodes absent from
     * it.
     */
    private HashMap rendererMap = new HashMap();
    private InkPaint paint = new InkPaint((byte) 0);
    //for zoom in to export
    private InkPaint scalePaint = new InkPaint((byte) 0);
    /**
     * View transform from content to screen coordinates, applied after each renderer's own matrix
     * when bounds and paths are mapped.
     */
    private Matrix viewMatrix = new Matrix();
    /**
     * Scratch matrix holding the inverse of viewMatrix for getInverseMatrix and invalidateArea.
     */
    private Matrix invertMatrix = new Matrix();
    /**
     * Used in place of viewMatrix for an export render; set by getOffsetMatrix and read by
     * setRotation to derive the export paint scale.
     */
    private Matrix exportMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    /**
     * Size last passed to moveBy; invalidateArea(null) uses it as the full view rectangle.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Set by setRotation and cleared by the next renderBitmap, so export settings apply to exactly
     * one render.
     */
    private boolean exportMode = false;
    /**
     * Scale scalePaint had before setRotation changed it; renderBitmap restores it after the
     * export render.
     */
    private float savedScale = 1;
    /**
     * Holds the normal paint while renderBitmap has swapped scalePaint into paint.
     */
    private InkPaint savedPaint;
    private RootGraphicsNodeRI rootRenderer;
    /**
     * Turns root-tree events into renderer updates and a single invalidation rectangle; each
     * branch unions the affected screen area into rect, which stays empty when nothing applies.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public final void handleEvent(Event event) {
            RectF rect = new RectF();

            switch (event.getType()) {
                // Type 4 is handled as a BeforeChangedEvent: for a CanvasGraphicsNodeImpl the
                // bounds of the listed nodes are collected, otherwise the node's own mapped
                // bounds.
                case 4: {
                    BeforeChangedEvent beforeChangedEvent = (BeforeChangedEvent) event;
                    GraphicsNode node = beforeChangedEvent.getNode();

                    if (node instanceof CanvasGraphicsNodeImpl) {
                        NodeSequence nodes = beforeChangedEvent.getNodes();

                        unionNodesBounds(rect, nodes);
                    } else {
                        RectF bounds = getNodeBounds(node);

                        if (bounds != null) {
                            rect.union(bounds);
                        }
                    }

                    break;
                }
                // Type 2 is handled as a MutationEvent whose composite target's renderer receives
                // the structural change; if that renderer is not a CompositeGraphicsNodeRI, every
                // change type is ignored.
                case 2: {
                    MutationEvent mutationEvent = (MutationEvent) event;
                    NodeSequence newNodes = mutationEvent.getNewNodes();
                    NodeSequence oldNodes = mutationEvent.getPrevNodes();
                    GraphicsNode parentNode = mutationEvent.getRelatedNode();
                    GraphicsNodeRenderer parentRenderer = getRenderer(((MutationEventImpl) mutationEvent).getCompositeTarget());
                    CompositeGraphicsNodeRI compositeRenderer = null;
                    if (parentRenderer instanceof CompositeGraphicsNodeRI) {
                        compositeRenderer = (CompositeGraphicsNodeRI) parentRenderer;
                    }

                    switch (mutationEvent.getChangeType()) {
                        case 1: {
                            if (compositeRenderer != null) {
                                compositeRenderer.appendNodes(newNodes);
                                // reset prepares the root renderer again before bounds are read,
                                // so measuring happens on the tree that already holds the appended
                                // nodes.
                                reset();
                                computeNodeBounds(parentNode, compositeRenderer, newNodes, rect);
                            }

                            break;
                        }
                        case 2: {
                            GraphicsNode refNode = mutationEvent.getTargetNode();

                            if (compositeRenderer != null) {
                                compositeRenderer.insertNodesAfter(refNode, newNodes);
                                reset();
                                computeNodeBounds(parentNode, compositeRenderer, newNodes, rect);
                            }

                            break;
                        }
                        case 3: {
                            if (compositeRenderer != null) {
                                // Measuring before removeNodes takes the area while the old nodes
                                // are still in the renderer tree; measuring afterwards would miss
                                // the region they leave blank.
                                computeNodeBounds(parentNode, compositeRenderer, oldNodes, rect);
                                compositeRenderer.removeNodes(oldNodes);
                                reset();
                            }

                            break;
                        }
                        case 4: {
                            if (compositeRenderer != null) {
                                // Old and new areas are measured separately and united, so a
                                // replacement by smaller or moved nodes still repaints where the
                                // old ones were. computeNodeBounds overwrites its output in the
                                // non-canvas case, which is why the old area needs its own
                                // rectangle.
                                RectF oldRect = new RectF();
                                computeNodeBounds(parentNode, compositeRenderer, oldNodes, oldRect);
                                compositeRenderer.replaceNodes(oldNodes, newNodes);
                                reset();
                                computeNodeBounds(parentNode, compositeRenderer, newNodes, rect);
                                rect.union(oldRect);
                            }

                            break;
                        }
                        case 5: {
                            if (compositeRenderer != null) {
                                compositeRenderer.applyColorToNodes(
                                        newNodes, mutationEvent.getAttributes());
                                reset();
                                computeNodeBounds(parentNode, compositeRenderer, newNodes, rect);
                            }
                            break;
                        }
                    }

                    break;
                }
                // Type 1 is an AttributeEvent for one node. Its renderer takes the new attributes,
                // then the area comes from the node itself when it has no parent or sits directly
                // on a CanvasGraphicsNodeImpl; otherwise it comes from the parent, so the whole
                // enclosing node is repainted.
                case 1: {
                    AttributeEvent attrEvent = (AttributeEvent) event;

                    GraphicsNode node = attrEvent.getNode();
                    if (null != node) {
                        GraphicsNodeRenderer renderer;

                        renderer = getRenderer(node);
                        ((GraphicsNodeRI) renderer).updateNode(node);
                        reset();

                        GraphicsNode parentNode = node.getParent();
                        GraphicsNode newNode = (null == parentNode
                                || (parentNode instanceof CanvasGraphicsNodeImpl)) ? node : parentNode; 
                        RectF bounds = getNodeBounds(newNode);
                        if (null != bounds) {
                            rect.union(bounds);
                        }
                    }

                    break;
                }
                // Type 5 carries several nodes. Here reset runs once before the loop rather than
                // after each update, nodes with no renderer are skipped, and each area follows the
                // same own-or-parent rule as type 1.
                case 5: {
                    AttributeEvent attrEvent = (AttributeEvent) event;
                    NodeSequence nodes = attrEvent.getNodes();

                    if (nodes != null && rect != null && nodes != null) {
                        int count = nodes.size();

                        reset();

                        for (int i = 0; i < count; i++) {
                            GraphicsNode node = nodes.getNode(i);
                            GraphicsNodeRenderer renderer;
                            renderer = getRenderer(node);

                            if (renderer != null) {
                                ((GraphicsNodeRI) renderer).updateNode(node);

                                GraphicsNode parentNode = node.getParent();
                                GraphicsNode newNode = (null == parentNode
                                        || (parentNode instanceof CanvasGraphicsNodeImpl)) ? node : parentNode; 
                                RectF bounds = getNodeBounds(newNode);

                                if (bounds != null) {
                                    rect.union(bounds);
                                }
                            }
                        }
                    }
                    break;
                }
            }

            Log.print("refresh", "Start-- InkRenderer handleEvent event.getType = "
                    + event.getType() + ", rect = " + rect.toString());

            // An empty rect, such as the untouched (0,0,0,0) start value, triggers no
            // invalidation.
            if (!rect.isEmpty()) {
                invalidateArea(rect);
            }
        }
    };
    protected RootGraphicsNode rootNode;
    private Selection selection;

    /**
     * Unions the bounds of every node's renderer into result, fetched with getBounds(false) and
     * mapped through no matrix; nodes without a renderer or bounds are skipped. RectF.union
     * replaces an empty result with the first non-empty bounds and ignores empty ones.
     */
    private void unionNodesBounds(RectF result, NodeSequence nodes) {
        if (result == null || nodes == null)
            return;
        GraphicsNode node;
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            node = nodes.getNode(i);
            GraphicsNodeRenderer renderer = getRenderer(node);
            if (renderer != null) {
                RectF bounds = renderer.getBounds(false);
                if (bounds != null) {
                    result.union(bounds);
                }
            }
        }
    }

    /**
     * Writes the screen area of a mutation into outRect. For a CanvasGraphicsNode parent it unions
     * the bounds of the changed nodes; otherwise it overwrites outRect with the whole parent
     * renderer's bounds, mapped through its selection matrix and then the view matrix.
     */
    final void computeNodeBounds(GraphicsNode node, GraphicsNodeRenderer renderer, NodeSequence nodes,
            RectF outRect) {
        if (node instanceof CanvasGraphicsNode) {
            unionNodesBounds(outRect, nodes);
        } else {
            Matrix matrix;

            // A ParagraphNode parent is measured through the renderer one level up, widening the
            // area to that enclosing renderer.
            if (node instanceof ParagraphNode) {
                renderer = renderer.getParent();
            }

            matrix = getSelection().getRendererMatrix(renderer);
            // postConcat puts the view transform after the renderer matrix, so content is first
            // placed by the selection and then projected to the screen.
            matrix.postConcat(viewMatrix);

            RectF retval = renderer.getBounds(true);
            // mapRect works on this copy, leaving the rectangle the renderer returned as it was.
            RectF boundsRect = new RectF();
            if (retval != null) {
                boundsRect.set(retval);
            }

            if (matrix != null) {
                matrix.mapRect(boundsRect);
            }

            outRect.set(boundsRect);
        }
    }

    public InkRenderImpl() {
    }

    OnInvalidateListener invalidateListener;

    /**
     * Replaces the rendered tree: detaches the listener from the old root, builds a fresh renderer
     * tree for the new one, subscribes again and sets up the cache. Passing the current root does
     * nothing.
     */
    public void setRootNode(RootGraphicsNode node) {
        if (node == rootNode) {
            return;
        }

        if (rootNode != null) {
            ((EventTarget) rootNode).removeEventListener(eventListener);
        }

        rootNode = node;

        if (rootNode != null) {
            GraphicsNodeRenderer nodeRenderer;

            nodeRenderer = RendererFactory.newNodeRenderer(rootNode);
            // Clearing drops renderers of the previous tree, so getRenderer cannot return them for
            // the new root.
            rendererMap.clear();
            rendererMap.put(rootNode, nodeRenderer);

            rootRenderer = (RootGraphicsNodeRI) nodeRenderer;
            rootRenderer.setNodeMap(rendererMap);
            rootRenderer.buildChildren();
        }

        if (rootNode != null) {
            ((EventTarget) rootNode).addEventListener(eventListener);
        }

        // The cache is created on the first call and refreshed on later ones. Its transform source
        // is this renderer, and its callbacks draw through drawContent and forward invalidated
        // regions to invalidateListener when one is set.
        if (cacheEnabled) {
            if (cache == null) {
                cache = CacheFactory.getInstance(0);
            } else {
                cache.refresh();
            }

            cache.setTransform(this);
            cache.setCallback(new Cache$Callback() {
                @Override
                public final void draw(Canvas canvas) {
                    drawContent(canvas);
                }

                @Override
                public final void onRegionInvalidated(RectF rect) {
                    if (null != invalidateListener) {
                        invalidateListener.onInvalidate(rect);
                    }
                }
            });
        }
    }

    @Override
    public final void invalidate(Rect rect) {
        RectF newRect = new RectF(rect);
        Rect validRect = new Rect();

        newRect.roundOut(validRect);
        if (cache != null) {
            cache.setValidRect(validRect);
        }
    }

    @Override
    public final void moveBy(int dx, int dy) {
        viewWidth = dx;
        viewHeight = dy;

        if (cache != null && !windowBound.isEmpty()) {
            int maxSize = windowBound.height() > windowBound.width() ? windowBound.height() : windowBound.width();
            cache.setCacheSize(maxSize);
            Log.print("test", "InkRendererImpl setCacheSize(): width = " + dx + " ,height = " + dy
                    + " ,windowBound = " + windowBound.toString() + " ,maxSize = " + maxSize);
            cache.resize(dx, dy);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (cache != null) {
            cache.draw(canvas);
        } else {
            GraphicsNodeRenderer rootRenderer;
            rootRenderer = this.rootRenderer;

            if (rootRenderer != null) {
                canvas.save();
                canvas.concat(viewMatrix);
                drawContent(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * reset runs before each draw so the root renderer uses whatever paint is current, which is
     * how renderBitmap's swap to scalePaint reaches the drawing.
     */
    private void drawContent(Canvas canvas) {
        reset();
        rootRenderer.draw(canvas);
    }

    @Override
    public final RectF getNodeBounds(GraphicsNode node) {
        GraphicsNodeRenderer renderer = (GraphicsNodeRenderer) rendererMap.get(node);

        if (renderer == null) {
            return null;
        }

        Matrix rendererMatrix = getSelection().getRendererMatrix(renderer);
        RectF retval = renderer.getBounds(true);
        RectF boundsRect = new RectF();
        if (retval != null) {
            boundsRect.set(retval);
        }

        if (rendererMatrix != null) {
            rendererMatrix.mapRect(boundsRect);
        }

        if (viewMatrix != null) {
            viewMatrix.mapRect(boundsRect);
        }

        return boundsRect;
    }

    @Override
    public final Selection getSelection() {
        // The selection is created on first use and then reused.
        if (selection == null) {
            selection = new SelectionImpl(this);
        }

        return selection;
    }

    @Override
    public final void setTransform(Matrix matrix) {
        viewMatrix.set(matrix);
    }

    @Override
    public final void getDrawMatrix(Matrix outValue) {
        outValue.set(viewMatrix);
    }

    @Override
    public final void getInverseMatrix(Matrix outValue) {
        // invertMatrix is reused as scratch; if viewMatrix cannot be inverted, Matrix.invert
        // leaves it untouched and its previous contents are returned.
        viewMatrix.invert(invertMatrix);
        outValue.set(invertMatrix);
    }

    @Override
    public final void getOffsetMatrix(Matrix offsetMatrix) {
        exportMatrix.set(offsetMatrix);
        Log.print("refresh", "setExportTransform() viewTransform = " + offsetMatrix.toString());
    }

    @Override
    public final void dispose() {
        if (rootNode != null) {
            ((EventTarget) rootNode).removeEventListener(eventListener);
        }
        rootNode = null;
        if (cache != null) {
            cache.dispose();
            cache = null;
        }
    }

    @Override
    public final void setInvalidateListener(OnInvalidateListener listener) {
        invalidateListener = listener;
    }

    /**
     * Nothing in this class changes it, so setRootNode always sets up a cache.
     */
    private boolean cacheEnabled = true;

    private Cache cache;

    @Override
    public final void reset() {
        if (null != rootRenderer) {
            rootRenderer.setBasePaint(paint);
            rootRenderer.prepare();
        }
    }

    @Override
    public final Path getNodePath(GraphicsNode node) {
        GraphicsNodeRenderer renderer = (GraphicsNodeRenderer) rendererMap.get(node);
        Matrix rendererMatrix;

        if (renderer == null) {
            return null;
        }

        rendererMatrix = getSelection().getRendererMatrix(renderer);
        Path rendererPath = renderer.getPath();
        Path path = new Path();
        if (rendererMatrix == null) {
            rendererPath.transform(viewMatrix, path);
        } else {
            if (rendererPath == null) {
                path = null;
            } else {
                rendererPath.transform(rendererMatrix, path);
                path.transform(viewMatrix);
            }
        }

        return path;
    }

    final RootGraphicsNodeRI getRootRenderer() {
        return rootRenderer;
    }

    @Override
    public final GraphicsNodeRenderer getRenderer(GraphicsNode node) {
        return (GraphicsNodeRenderer) rendererMap.get(node);
    }

    @Override
    public final void applyToNodes(GraphicsNode parent, NodeSequence nodes, Integer color) {
        rootRenderer.applyColorToChildren(parent, nodes, color);
    }

    @Override
    public final void setSequenceColor(NodeSequence sequence, Integer color) {
        rootRenderer.applyColorToNodes(sequence, color);
    }

    @Override
    public final Bitmap snapshot(Rect viewRect) {
        return renderBitmap(viewRect, viewRect.width(), viewRect.height());
    }

    @Override
    public final Bitmap renderBitmap(Rect viewRect, int width, int height) {
        Bitmap bitmap = null;

        if (viewRect != null && !viewRect.isEmpty()) {
            int left = viewRect.left;
            int right = viewRect.right;
            int top = viewRect.top;
            int bottom = viewRect.bottom;
            int viewWidth = right - left;
            int viewHeight = bottom - top;

            if (right > left && bottom > top) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // The draw filter turns on anti-aliasing and bitmap filtering for every paint used
                // in this render.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG));
                // Translating and then scaling about (left, top) maps viewRect onto the bitmap:
                // for viewRect (100,200,500,800) and a 200x300 bitmap both factors are 0.5, and
                // (500,800) lands on (200,300).
                canvas.translate(-left, -top);
                canvas.scale((float) width / viewWidth, (float) height / viewHeight, left, top);

                // an export render uses the export transform and the scaled paint once
                if (exportMode) {
                    drawMatrix.set(exportMatrix);
                    savedPaint = paint;
                    paint = scalePaint;
                } else {
                    drawMatrix.set(viewMatrix);
                }

                RootGraphicsNodeRI rootRenderer;

                rootRenderer = this.rootRenderer;
                if (rootRenderer != null) {
                    canvas.save();
                    canvas.concat(drawMatrix);
                    drawContent(canvas);
                    canvas.restore();
                }
                // Export settings are undone after one render: the flag is cleared, scalePaint
                // gets its old scale back, and the normal paint is reinstalled on the root
                // renderer, which drawContent's reset had switched to scalePaint.
                if (exportMode) {
                    exportMode = false;
                    scalePaint.setScale(savedScale);
                    paint = savedPaint;
                    if (rootRenderer != null) {
                        rootRenderer.setBasePaint(paint);
                    }
                }
            }
        }

        return bitmap;
    }

    @Override
    public final LayoutInfo layoutTextBlock(TextBlockNode textBlockNode) {
        GraphicsNodeRenderer renderer = getRenderer(textBlockNode);

        return (renderer == null) ? null : (LayoutInfo) renderer;
    }

    @Override
    public final void invalidateArea(RectF rectf) {
        if (rectf == null) {
            rectf = new RectF(0, 0, viewWidth, viewHeight);
            getInverseMatrix(invertMatrix);
            invertMatrix.mapRect(rectf);
        }
        if (cache != null) {
            cache.invalidate(rectf);
        } else {
            invalidateListener.onInvalidate(rectf);
        }
    }

    /**
     * Window rectangle from markDirty; moveBy sizes the cache from its larger side, and skips that
     * while it is empty, as the initial Rect is.
     */
    private Rect windowBound = new Rect();

    @Override
    public final void markDirty(Rect rect) {
        windowBound = rect;
    }

    @Override
    public final void setScale(float scale) {
        float vScale;
        float[] value = new float[9];
        viewMatrix.getValues(value);
        vScale = scale / value[Matrix.MSCALE_X];

        paint.setScale(vScale);
    }

    @Override
    public final void setRotation(float rotation) {
        float vScale;
        float[] value = new float[9];
        exportMatrix.getValues(value);
        vScale = rotation / value[Matrix.MSCALE_X];
        savedScale = scalePaint.getScale();
        scalePaint.setScale(vScale);
        exportMode = true;
    }
}
