package com.elnovex.widget.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.elnovex.widget.InkCanvas;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.shape.SelectionItem;

import java.util.Iterator;

/**
 * 形状的绘制类
 */
public class ShapeUI$SelectionItemsCanvasPainter {
    /**
     * 活动状态
     */
    boolean active;
    /**
     * 是否已高亮
     */
    boolean highlighted;
    /**
     * 指向创建此 {@link ShapeUI$SelectionItemsCanvasPainter} 对象的 {@link ShapeUI}
     */
    final ShapeUI owner;

    protected ShapeUI$SelectionItemsCanvasPainter(ShapeUI ui) {
        this.owner = ui;
        active = false;
        highlighted = active;
    }

    /**
     * Remove all shape Drawable of the existing {@link SelectionItem}s
     */
    protected final void deactivate() {
        // Does nothing unless active. Each drawable is reset to its normal state before removal,
        // so it is not highlighted when added again. active becomes false even when there is no
        // view or no items.
        if (this.active) {
            InkView inkView = owner.getView();
            if (inkView != null && owner.selectionItems != null) {
                InkCanvas inkCanvas = inkView.getInkCanvas();
                Iterator iterator = owner.selectionItems.iterator();
                while (iterator.hasNext()) {
                    SelectionItem selectionItem = (SelectionItem) iterator.next();
                    Drawable drawable = selectionItem.getDrawable();
                    applyState(drawable, false);
                    inkCanvas.removeDrawable(drawable);
                }
            }
            active = false;
        }
    }

    /**
     * Change to select state and then show in the layout.
     * @param drawable the specific Drawable object wanted
     * @param selected whether to select the highlighted state
     */
    private static void applyState(Drawable drawable, boolean selected) {
        // Drawables other than StateListDrawable are left as they are; child 1 is the highlighted
        // state and child 0 the normal one.
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            if (selected) stateListDrawable.selectDrawable(1);
            else stateListDrawable.selectDrawable(0);
        }
    }

    /**
     * Current Drawable modified to highlighted and and then show the Drawable for user
     * @param pressed the Drawable object wanted
     */
    protected final void highlight(SelectionItem pressed) {
        // A null item removes all handles. Only the first call after activate takes effect, since
        // highlighted stays true until the next activate.
        if (pressed == null)
            deactivate();
        else if (active && !highlighted) {
            InkView inkView = owner.getView();
            if (inkView != null && owner.selectionItems != null) {
                InkCanvas inkCanvas = inkView.getInkCanvas();
                SelectionItem selectionItem;
                for (Iterator iterator = owner.selectionItems.iterator(); iterator.hasNext(); ) {
                    selectionItem = (SelectionItem) iterator.next();
                    // Every other handle is removed, so only the pressed one stays on the canvas.
                    if (selectionItem != pressed) {
                        SelectionItem.isPersistent();
                        inkCanvas.removeDrawable(selectionItem.getDrawable());
                    }
                }
                applyState(pressed.getDrawable(), true);
            }
            highlighted = true;
        }
    }

    /**
     * Adds the drawable of every selection item to the canvas
     */
    protected final void activate() {
        InkView inkView = owner.getView();
        if (inkView != null && owner.selectionItems != null) {
            for (Iterator iterator = owner.selectionItems.iterator();
                    iterator.hasNext();) {
                SelectionItem selectionItem = (SelectionItem) iterator.next();
                InkCanvas inkCanvas = inkView.getInkCanvas();
                if (selectionItem.type == 9) {
                    inkCanvas.addDrawable(0, selectionItem.getDrawable());
                }
                else {
                    inkCanvas.addDrawable(1, selectionItem.getDrawable());
                }
            }
        }
        // active is set even when nothing was added, so a later deactivate still runs;
        // highlighting starts over here.
        active = true;
        highlighted = false;
    }
}
