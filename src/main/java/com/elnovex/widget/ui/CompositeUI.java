/*
 * Combines several UIs into one and forwards each event to them in list order. Touch, hover and
 * key events stop at the first child that consumes them, while reset, setView, detach, size and
 * layout changes, and release reach every child. A consumed touch also resets the other kind of
 * editor: when a ShapeUI consumes it, each SpanTextUI is reset, and when a SpanTextUI consumes it,
 * each ShapeUI is reset.
 */
package com.elnovex.widget.ui;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.widget.InkView;
import com.elnovex.widget.UI;
import com.elnovex.widget.UI$AbstractUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 复合UI支持类.
 * <p>可以把几个UI合并起来作为一个UI处理，并能随时加入UI.</p>
 *
 */
public class CompositeUI extends UI$AbstractUI {
	
	/**
	 * Order matters, because earlier entries get the first chance at touch, hover and key events.
	 */
	List uis;

	/**
	 * 创建一个复合UI
	 */
	public CompositeUI() {
		uis = new ArrayList();
	}

	/**
	 * <p>往复合UI中加入一个UI.</p>
	 */
	public final void addUI(UI ui) {
		uis.add(ui);
	}

	/**
	 * <p>在第一个指定类型的UI之前插入一个UI，没有该类型时加在末尾.</p>
	 */
	public final void addBefore(Class target, UI ui) {
		// Example: with [A, T, B] and T's class as target, index stops at 1 and ui lands before T.
		// With no match or an empty list, index equals size, which appends.
		int index;
		for (index = 0; index < uis.size() && !target.isInstance(uis.get(index)); )
			index++;
		uis.add(index, ui);
	}

	/**
	 * <p>查找指定类型的UI.</p>
	 * 
	 * @param uiClass UI的类型
	 * 
	 * @return 第一个匹配的UI，没有则为null
	 */
	public final Object findUI(Class uiClass) {
		// Returns the first match in list order, typed as Object, so callers cast it.
		UI ui;
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			ui = (UI) iter.next();
			if (uiClass.isInstance(ui))
				return ui;
		}
		return null;
	}

	/**
	 * <p>删除第一个指定类型的UI.</p>
	 * 
	 * @param uiClass UI的类型
	 */
	public final void removeUI(Class uiClass) {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			if (uiClass.isInstance(ui)) {
				// Returning right after the removal keeps the iterator from advancing over a
				// changed list, which would throw ConcurrentModificationException.
				uis.remove(ui);
				return;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			if (ui.onTouch(view, e)) {
				// Only a ShapeUI or SpanTextUI that consumes the touch triggers resets; any other
				// child that consumes it just returns true.
				if (ui instanceof ShapeUI || ui instanceof SpanTextUI) {
					if (ui instanceof ShapeUI) {
						for (Iterator otherIter = uis.iterator(); otherIter.hasNext();) {
							UI other = (UI) otherIter.next();
							if (ui == other) {
								continue;
							}
							if (other instanceof SpanTextUI) {
								other.reset();
							}
						}
					} else if (ui instanceof SpanTextUI) {
						for (Iterator otherIter = uis.iterator(); otherIter.hasNext();) {
							UI other = (UI) otherIter.next();
							if (ui == other) {
								continue;
							}
							if (other instanceof ShapeUI) {
								other.reset();
							}
						}
					}
				}
				return true;
			}
		}

    	return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onHover(View view, MotionEvent e) {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			if (ui.onHover(view, e))
				return true;
		}
    	return false;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public final void reset() {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			ui.reset();
		}
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public final void setView(InkView view) {
		super.setView(view);
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			ui.setView(view);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void detach() {
		// Children are detached before the composite's own detach, the reverse of the order in
		// setView.
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			ui.detach();
		}
		super.detach();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onSizeChanged(int width, int height) {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			ui.onSizeChanged(width, height);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onLayoutChanged(Rect oldLayout, Rect newLayout) {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			ui.onLayoutChanged(oldLayout, newLayout);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			if (ui.onKey(view, keyCode, event))
				return true;
		}
    	return false;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    public final void release() {
    	for (Iterator iter = uis.iterator(); iter.hasNext();) {
			UI ui = (UI) iter.next();
			ui.release();
		}
    	// After clearing, the composite has no children, so later events reach nothing until UIs
    	// are added again.
    	uis.clear();
    }
}
