/*
 * Lets the user move, scale, rotate or remove a group of graphics nodes through selection handles.
 * setNodes stores the nodes and picks the preview painter: a snapshot painter for one node and a
 * shape painter for several. dragItem starts an edit on its first call, maps each touch pair into
 * local space with the inverse of transformMatrix, asks the subclass's computeMatrix for the
 * change and hands it to the painter. createUndoAction ends the edit and returns an action that
 * writes the before or after values into the editor. The editing and rotationStarted flags tie
 * dragItem and createUndoAction together, and transformMatrix is shared by the renderer, the
 * painter and handle placement.
 */
package com.elnovex.widget.ui.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elnovex.eink.R;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.Helper;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.ItemDrawableController;
import com.elnovex.widget.ui.NodeBoundLimit;
import com.elnovex.widget.ui.ShapeUI;
import com.elnovex.widget.ui.painter.ActionPainter;
import com.elnovex.widget.ui.painter.DefaultActionPainter;
import com.elnovex.widget.ui.painter.ShapeActionPainter;
import com.elnovex.widget.ui.painter.SnapshotActionPainter;

import java.util.HashMap;
import java.util.HashSet;

public abstract class AbstractShape {
    protected ShapeUI ui;
    protected ActionPainter painter;
    protected ItemDrawableController drawableController;
    /**
     * Clamps drag points for resize and rotate handles; it is created in the constructor and given
     * the nodes in setNodes.
     */
    private NodeBoundLimit boundLimit;

    public final void updateBoundLimit() {
        if (boundLimit != null) {
            boundLimit.transformBounds(transformMatrix);
        }
    }

    public AbstractShape(ShapeUI ui) {
        this.ui = ui;

        drawableController = new ItemDrawableController();
        boundLimit = new NodeBoundLimit(ui);
    }

    protected GraphicsNode[] nodes;

    /**
     * True from the first dragItem of a gesture until createUndoAction ends the gesture.
     */
    private boolean editing = false;
    /**
     * Passed to constrainToBounds as false on the first type 4 or 9 drag of a gesture, and as true
     * afterwards.
     */
    private boolean rotationStarted = false;

    private Point anchorPoint = new Point();
    public void fillBounds(Rect r) {
    }

    protected Matrix transformMatrix = new Matrix();
    protected Rect bounds = new Rect();

    public void onRefresh() {
    }

    public void onRelease() {
    }

    protected float strokeWidth = 2.0f;
    protected int color = 0xFF888888; // Gray
    protected int pathSizeAlpha = 80;
    protected RectF rect = new RectF();

    public final void setNodes(GraphicsNode[] nodes) {
        // Null or empty input is ignored, and the previous nodes and painter stay in place.
        if (nodes == null || nodes.length == 0) {
            return;
        }

        this.nodes = nodes;
        boundLimit.setNodes(this.nodes);

        // One node gets a snapshot preview painter; two or more get a shape painter with its
        // highlight color set.
        if (nodes.length == 1) {
            painter = new SnapshotActionPainter();
        } else {
            painter = new ShapeActionPainter();
            ((ShapeActionPainter) painter).setHighlightColor();
        }

        scale = ui.getView().getDensity();

        Context context = ui.getView().getContext();
        strokeWidth = context.getResources().getDimension(R.dimen.selection_stroke_width);
        color = context.getResources().getColor(R.color.selection_color);

        // The renderer and the painter both receive the same transformMatrix instance that handle
        // placement and toLocalPoint use.
        ui.getView().getEditor().getRenderer().setTransform(transformMatrix);
        painter.setTransform(transformMatrix);
    }

    public final void setBoundScale(float boundScale) {
        boundLimit.setMargin(boundScale);
    }

    public final void resetDrawables() {
        drawableController.release();
    }

    public abstract HashSet getHandleSet();

    protected final RectF getNodesBounds() {
        InkView view = ui.getView();
        if (view == null) {
            return null;
        }

        InkRenderer renderer = view.getEditor().getRenderer();
        // The bounds start empty, so RectF.union takes the first non-null node bound as it is,
        // instead of stretching to the origin. Nodes without bounds are skipped, and the result is
        // also stored in rect.
        RectF dst = new RectF();

        RectF eachBounds;
        for (GraphicsNode node : nodes) {
            eachBounds = renderer.getNodeBounds(node);
            if (eachBounds != null) {
                dst.union(eachBounds);
            }
        }

        rect.set(dst);
        return dst;
    }

    protected float scale;

    protected final DrawableSelectionItem createSelectionItem(int type,
            DefaultActionPainter painter, HashMap drawables) {
        DrawableSelectionItem item = new DrawableSelectionItem(type,
                (Drawable) drawables.get(type));
        PointF result = new PointF();
        // Types 4 to 7 take the painter's top-right, bottom-right, bottom-left and top-left
        // corners; any other type keeps the point at (0,0).
        switch (type) {
        case 4:
            painter.getTopRight(result);
            break;
        case 5:
            painter.getBottomRight(result);
            break;
        case 6:
            painter.getBottomLeft(result);
            break;
        case 7:
            painter.getTopLeft(result);
            break;
        }

        // The corner is in the painter's local space; mapping it through transformMatrix gives the
        // handle's on-screen position.
        Helper.mapPoint(result.x, result.y, transformMatrix, result);
        item.move(result.x, result.y);

        return item;
    }

    public final void dragItem(SelectionItem item, PointF down, PointF current) {
        // The first call of a gesture starts editing. It points the renderer and the painter at
        // transformMatrix, lets the subclass prepare, adds the painter as a drawable and sets
        // sequence color 0 on the original nodes.
        if (!editing) {
            if (painter != null) {
                editing = true;
                ui.getView().getEditor().getRenderer().setTransform(transformMatrix);
                painter.setTransform(transformMatrix);

                prepareEdit();

                ui.getView().getInkCanvas().addDrawable(2, painter);
                replaceNodes(nodes, false);
                item.setPosition(anchorPoint);
            }
        }

        // Points for the resize handle, type 5, are limited by boundLimit before use.
        if (item.type == 5) {
            current = boundLimit.limitPoint(current);
        }

        // Type 4 and type 9 drags are constrained against the bounds, and rotationStarted is false
        // only on the first such event.
        if (item.type == 4 || item.type == 9) {
            current = boundLimit.constrainToBounds(down, current, rotationStarted);
            rotationStarted = true;
        }

        // computeMatrix receives both points in the space before transformMatrix is applied.
        PointF prevPoint = toLocalPoint(down);
        PointF curPoint = toLocalPoint(current);

        Matrix matrix = computeMatrix(item, prevPoint, curPoint);
        // preConcat is requested only for the resize handle, type 5.
        painter.setItemTransform(item, matrix, item.type == 5);

        PointF result = new PointF();
        // Once the painter has applied the matrix, handles of types 4, 5 and 6 follow the
        // painter's new corner.
        if (item != null) {
            switch (item.type) {
                case 4:
                    painter.getTopRight(result);
                    break;
                case 5:
                    painter.getBottomRight(result);
                    break;
                case 6:
                    painter.getBottomLeft(result);
                    break;
            }

            setItemPosition(item, result);
        }
    }

    /**
     * If transformMatrix cannot be inverted, Matrix.invert leaves the fresh identity matrix
     * untouched, and the point passes through unchanged. With transformMatrix scaling by 2, screen
     * point (200,100) maps to (100,50).
     */
    private PointF toLocalPoint(PointF point) {
        PointF result = new PointF();
        Matrix inverse = new Matrix();
        transformMatrix.invert(inverse);
        Helper.mapPoint(point.x, point.y, inverse, result);
        return result;
    }

    public final void refreshMatrix() {
        ui.getView().getEditor().getRenderer().setTransform(transformMatrix);
    }

    public final UndoRedo.Action createUndoAction(SelectionItem item, PointF down, PointF current) {
        // Ending the edit removes the preview painter and sets sequence color 1 on the nodes
        // before the action below is built.
        if (editing) {
            ui.getView().getInkCanvas().removeDrawable(painter);
            replaceNodes(nodes, true);
            editing = false;
            rotationStarted = false;
        }

        final Editable current_editable;
        final ArrayNodeSequence current_nodesequence;

        // For type 7, the action only adds or removes the node sequence: undo adds it back and
        // redo removes it.
        if (item.type == 7) {
            current_editable = (Editable) ui.getView().getEditor().getRoot().flatten();
            current_nodesequence = new ArrayNodeSequence(nodes);

            return new UndoRedo.Action() {
                public void undo() {
                    current_editable.addSequence(current_nodesequence);
                }

                public void redo() {
                    current_editable.removeSequence(current_nodesequence);
                }
            };
        } else {
            // The limiting and constraining from dragItem is repeated, so the final matrix is
            // built from the same kind of points as the preview.
            if (item.type == 5) {
                current = boundLimit.limitPoint(current);
            }

            if (item.type == 4 || item.type == 9) {
                current = boundLimit.constrainToBounds(down, current, rotationStarted);
            }

            PointF prevPoint = toLocalPoint(down);
            PointF curPoint = toLocalPoint(current);

            Matrix matrix = computeMatrix(item, prevPoint, curPoint);
            // A null matrix from computeMatrix yields no undo action.
            if (matrix == null) {
                return null;
            }

            // These are the transforms before the change, the identity where a node has none, so
            // that undo writes each node's own transform back over the moved one.
            final Transform[] current_transforms_before = new Transform[nodes.length];
            final Object[] current_objects_before = new Object[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                current_transforms_before[i] = (Transform) nodes[i]
                        .getAttribute(Transform.class);
                if (current_transforms_before[i] == null)
                    current_transforms_before[i] = new Transform(new Matrix());
            }

            current_editable = (Editable) ui.getView().getEditor().getRoot().flatten();
            current_nodesequence = new ArrayNodeSequence(nodes);

            // Only a single-node resize (type 5) composes with preConcat; every other case,
            // including a resize of several nodes, uses postConcat.
            boolean combine = false;
            if (this.nodes.length == 1) {
                combine = item.type == 5;
            }

            for (int i = 0; i < nodes.length; i++) {
                Matrix mtx = new Matrix();
                Transform beforeTransform = current_transforms_before[i];
                if (beforeTransform != null) {
                    mtx.set(beforeTransform.getMatrix());
                }

                if (combine) {
                    mtx.preConcat(matrix);
                } else {
                    mtx.postConcat(matrix);
                }

                // A resized text block stores a LayoutRectF mapped from its current one instead of
                // a transform.
                if (item.type == 5 && nodes[i] instanceof TextBlockNode) {
                    LayoutRectF beforeLRF = (LayoutRectF) nodes[i]
                            .getAttribute(LayoutRectF.class);
                    LayoutRectF afterLRF = AbstractShape.mapLayoutRectF(matrix, beforeLRF);
                    current_objects_before[i] = afterLRF;
                } else {
                    current_objects_before[i] = new Transform(mtx);
                }
            }

            return new UndoRedo.Action() {
                // Undo writes the before transforms and redo writes the after values. Each
                // replaces nodes with the returned sequence's array, or with null when that
                // sequence is null or empty.
                public void undo() {
                    NodeSequence nodeSequence = current_editable.insertValues(
                            current_nodesequence, current_transforms_before);
                    // We should use the newly generated nodes.
                    AbstractShape.this.nodes =
                            (nodeSequence != null && nodeSequence.size() > 0 ?
                                    nodeSequence.toArray() : null);
                }

                public void redo() {
                    NodeSequence nodeSequence = current_editable.insertValues(
                            current_nodesequence, current_objects_before);
                    // We should use the newly generated nodes.
                    AbstractShape.this.nodes =
                            (nodeSequence != null && nodeSequence.size() > 0 ?
                                    nodeSequence.toArray() : null);
                }
            };

        }
    }

    protected void setItemPosition(SelectionItem item, PointF result) {
        // The cast truncates the float position toward zero before the move.
        item.move((int) result.x, (int) result.y);
    }

    protected abstract Matrix computeMatrix(SelectionItem item,
            PointF prevPoint, PointF curPoint);

    protected abstract void prepareEdit();

    /**
     * Keeps the layout rect's top-left corner and resizes it only by the matrix's x and y scale
     * entries (values 0 and 4), so translation is ignored. Example: rect (10,20,60,40) under a
     * scale of 2 by 3 becomes (10,20,110,80); its width goes from 50 to 100 and its height from 20
     * to 60.
     */
    public static LayoutRectF mapLayoutRectF(Matrix matrix, LayoutRectF lrf) {
        RectF origRect = lrf.getRect();
        RectF rect = new RectF(origRect);
        float[] m = new float[9];
        matrix.getValues(m);
        Matrix scale = new Matrix(matrix);
        // setScale replaces every entry of the copy, leaving only the two factors about the
        // origin. Because mapRect sorts its result, a negative factor still gives a positive
        // width.
        scale.setScale(m[0], m[4]);
        scale.mapRect(rect);
        RectF result = new RectF(origRect.left, origRect.top, origRect.left + rect.width(),
                origRect.top + rect.height());
        return new LayoutRectF(result);
    }

    private void replaceNodes(GraphicsNode[] nodes, boolean show) {
        NodeSequence result = null;
        InkRenderer renderer = ui.getView().getEditor().getRenderer();
        if (renderer != null) {
            result = new ArrayNodeSequence(nodes);
            // The color value is 1 when show is true and 0 otherwise; the whole area is then
            // invalidated by passing a null rectangle.
            renderer.setSequenceColor(result, Integer.valueOf(show ? 1 : 0));
            renderer.invalidateArea(null);
        }

        // nodes is rebuilt from the wrapped sequence; when the renderer is null, nodes keeps its
        // old value.
        if (result != null && result.size() > 0) {
            this.nodes = new GraphicsNode[result.size()];
            for (int i = 0, size = result.size(); i < size; i++) {
                this.nodes[i] = result.getNode(i);
            }
        }
    }

    /**
     * Create a rotation matrix around the center of the renderer's bounds.
     */
    protected static Matrix createRotateMatrix(GraphicsNodeRenderer botNode,
            PointF down, PointF current) {
        RectF bounds = botNode.getBounds(false);
        // A renderer without bounds yields no matrix.
        if (bounds == null) {
            return null;
        }

        return createRotateMatrix(bounds, down, current);
    }

    protected static Matrix createRotateMatrix(RectF bounds, PointF down, PointF current) {
        PointF center = new PointF();

        // Rotation is about the center of the bounds: bounds (0,0,100,50) rotate about (50,25).
        // The helper's x and y are passed to setSinCos as the sine and the cosine.
        center.x = (bounds.left + bounds.right) / 2;
        center.y = (bounds.top + bounds.bottom) / 2;
        PointF angle = Helper.getAngleSincos(center, down, current);
        Matrix rotate = new Matrix();

        rotate.setSinCos(angle.x, angle.y,
                center.x, center.y);
        return rotate;
    }

    /**
     * Create a scale matrix according to the renderer's transformed bounds.
     */
    protected static Matrix createScaleMatrix(GraphicsNodeRenderer bot, PointF down, PointF current) {
        RectF orignalBounds = bot.getBounds(true);
        Transform transform = (Transform) bot
                .getAttribute(Transform.class);
        Matrix origMatrix = null;
        if (transform != null) {
            origMatrix = transform.getMatrix();
        }

        // The corners are taken from the bounds as labelled here, with lowerLeft at (left, top).
        // Each is then moved by the node's own transform when it has one.
        PointF lowerLeft = new PointF(orignalBounds.left, orignalBounds.top);
        PointF lowerRight = new PointF(orignalBounds.right, orignalBounds.top);
        PointF upperRight = new PointF(orignalBounds.right, orignalBounds.bottom);
        PointF upperLeft = new PointF(orignalBounds.left, orignalBounds.bottom);

        if (origMatrix != null) {
            Helper.transform(origMatrix, lowerLeft, lowerLeft);
            Helper.transform(origMatrix, lowerRight, lowerRight);
            Helper.transform(origMatrix, upperRight, upperRight);
            Helper.transform(origMatrix, upperLeft, upperLeft);
        }

        // pivot is the upperRight corner moved by the drag delta, while lowerLeft stays fixed.
        PointF pivot = new PointF();
        pivot.x = upperRight.x + current.x - down.x;
        pivot.y = upperRight.y + current.y - down.y;

        float widthTemp = orignalBounds.left;
        float heightTemp = orignalBounds.top;

        // width and height are the transformed edge lengths measured from lowerLeft, so a rotation
        // does not change them.
        float width = (float) Math.sqrt((lowerLeft.x - lowerRight.x) * (lowerLeft.x - lowerRight.x)
                + (lowerLeft.y - lowerRight.y) * (lowerLeft.y - lowerRight.y));
        float height = (float) Math.sqrt((lowerLeft.x - upperLeft.x) * (lowerLeft.x - upperLeft.x)
                + (lowerLeft.y - upperLeft.y) * (lowerLeft.y - upperLeft.y));

        double c = Math.sqrt((pivot.x - lowerLeft.x) * (pivot.x - lowerLeft.x)
                + (pivot.y - lowerLeft.y) * (pivot.y - lowerLeft.y));
        double angleRect = angleBetween(lowerLeft,
                pivot);
        double angleA = angleBetween(lowerLeft, upperLeft);
        double angleB = angleBetween(lowerLeft, lowerRight);

        // When pivot's direction from lowerLeft falls outside the wedge between the two edges, it
        // is snapped to just inside the nearer edge by PI/100. The two outer branches cover the
        // two orders of angleA and angleB.
        if (angleA < angleB) {
            if (angleRect >= angleB || angleRect <= angleA) {
                double angleC = angleB + (2 * Math.PI - (angleB - angleA)) / 2;
                if (angleC > 2 * Math.PI) {
                    if (angleRect > (angleC - 2 * Math.PI)) {// A
                        angleRect = angleA + Math.PI / 100;
                    } else {// B
                        angleRect = angleB - Math.PI / 100;
                    }
                } else {
                    if (angleRect < angleC && angleRect > angleB) {// B
                        angleRect = angleB - Math.PI / 100;
                    } else {// A
                        angleRect = angleA + Math.PI / 100;
                    }
                }
            }
        } else if (angleB < angleA) {
            if (angleRect >= angleB && angleRect <= angleA) {
                if (angleRect > angleB + (angleA - angleB) / 2) {// A
                    angleRect = angleA + Math.PI / 100;
                } else {// B
                    angleRect = angleB - Math.PI / 100;
                }
            }
        }

        // By the law of sines, the pivot vector is split along the two edges. sinPer equals
        // sin(angleB - angleA), scaleX is the length along the lowerRight edge and scaleY is the
        // length along the upperLeft edge. Example: bounds (0,0,100,50), no transform and a drag
        // of (50,25) give pivot (150,75), angleA 0, angleB PI/2 and angleRect about 1.107. The
        // results are scaleX 150 and scaleY 75, so both factors are 1.5 about (0,0).
        double angleAR = angleRect - angleA;
        double angleRB = angleB - angleRect;

        double sinPer = (Math.sin(angleAR) * Math.cos(angleRB) + Math.sin(angleRB)
                * Math.cos(angleAR));

        float scaleX = (float) (c * Math.sin(angleAR) / sinPer);
        float scaleY = (float) (c * Math.sin(angleRB) / sinPer);

        Matrix scale = new Matrix();
        // The scale is about the untransformed left and top of the bounds.
        scale.setScale(scaleX / width, scaleY / height, widthTemp, heightTemp);
        return scale;
    }

    /**
     * Gives the direction from down to current, measured from the +y axis toward +x and folded
     * into 0 to 2*PI. Offset (0,50) gives 0, (100,0) gives PI/2 because the float division yields
     * infinity, and (0,-50) gives PI.
     */
    private static double angleBetween(PointF down, PointF current) {
        double angle = Math.atan((current.x - down.x) / (current.y - down.y));
        if (angle < 0) {
            if (current.y < down.y) {
                angle += Math.PI;
            } else {
                angle += Math.PI * 2;
            }
        } else {
            if (down.y > current.y) {
                angle += Math.PI;
            }
        }
        return angle;
    }

    public final void computeBounds(RectF rect) {
        PointF upLeftPoint = new PointF();
        painter.getTopLeft(upLeftPoint);

        PointF upRightPoint = new PointF();
        painter.getTopRight(upRightPoint);

        PointF downLeftPoint = new PointF();
        painter.getBottomLeft(downLeftPoint);

        PointF downRightPoint = new PointF();
        painter.getBottomRight(downRightPoint);

        // rect first becomes the axis-aligned box around the painter's four corners, in whatever
        // order rotation has left them.
        rect.left = minOf4(upLeftPoint.x, downLeftPoint.x, upRightPoint.x,
                downRightPoint.x);
        rect.top = minOf4(upLeftPoint.y, downLeftPoint.y, upRightPoint.y,
                downRightPoint.y);
        rect.right = maxOf4(upLeftPoint.x, downLeftPoint.x, upRightPoint.x,
                downRightPoint.x);
        rect.bottom = maxOf4(upLeftPoint.y, downLeftPoint.y, upRightPoint.y,
                downRightPoint.y);

        // Collapse the bounds to a one-unit strip just above the top edge.
        rect.bottom = rect.top;
        rect.top = rect.bottom - 1;

        // Only the snapshot painter's corners are mapped through transformMatrix here.
        if (painter instanceof SnapshotActionPainter && transformMatrix != null) {
            transformMatrix.mapRect(rect);
        }
    }

    private static float minOf4(float a, float b, float c, float d) {
        return Math.min(Math.min(a, b), Math.min(c, d));

    }

    private static float maxOf4(float a, float b, float c, float d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }

    /**
     * Unlike getNodesBounds, this maps the union through transformMatrix and leaves rect
     * unchanged.
     */
    public final RectF getTransformedBounds() {
        InkView view = ui.getView();
        if (view == null) {
            return null;
        }

        InkRenderer renderer = view.getEditor().getRenderer();
        RectF dst = new RectF();

        RectF eachBounds;
        for (GraphicsNode node : nodes) {
            eachBounds = renderer.getNodeBounds(node);
            if (eachBounds != null) {
                dst.union(eachBounds);
            }
        }

        if (transformMatrix != null) {
            transformMatrix.mapRect(dst);
        }

        return dst;
    }
}
