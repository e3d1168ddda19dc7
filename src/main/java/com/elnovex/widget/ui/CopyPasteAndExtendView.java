/*
 * Popup that shows the copy, cut and paste row above a rectangle. setMode chooses the visible
 * buttons. showNearRect then measures the row, places it above the given rectangle and centered on
 * it, and either moves an open popup or opens it.
 */
package com.elnovex.widget.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 显示复制、剪切、粘贴、样式UI.
 * <p>对图元的一些设置，这里对复制、剪切、粘贴、样式UI进行管理.</p>
 *
 */
public class CopyPasteAndExtendView extends PopupWindow {
    
    /**
     * Mode values passed to setMode and compared by the button row.
     */
    public static int MODE_COPY_CUT_CONDITIONAL_PASTE = 1;
    public static int MODE_COPY_CUT_PASTE = 2;
    public static int MODE_COPY_CUT = 3;
    public static int MODE_PASTE = 4;
    
    private final  CopyPasteAndExtendView$CopyPasteButtonEditor buttonEditor;

    /**
     * Replaced in the constructor by the button row, with baseOffset plus the button height.
     */
    int verticalOffset = 60;
    int baseOffset = 30;
    private RectF anchorRect = new RectF();
    private Rect rect = new Rect();

    /**
     * 创建一个复制、剪切、粘贴、样式UI
     * 
     */
    public CopyPasteAndExtendView(Context context) 
    {
		super(context);
		 setBackgroundDrawable(null);
		 buttonEditor = new CopyPasteAndExtendView$CopyPasteButtonEditor(this,context);
		 setContentView(buttonEditor);		 
    }

    /**
     * <p>当UI点击时触发监听器.</p>
     * 
     * @param l 按钮监听器
     */
    public final void setOnClickButtonListener(CopyPasteAndExtendView$OnClickButtonListener l) {
        buttonEditor.setOnClickButtonListener(l);
    }

    /**
     * <p>在指定矩形上方显示按钮.</p>
     * 
     * @param rect 指定的矩形，为null时使用上一次的位置
     */
    public final void showNearRect(RectF rect) 
    {        
        // Measuring with no limit gives the row's natural size, which depends on which buttons
        // setMode left visible, so setMode has to run first.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        buttonEditor.measure(measureSpec, measureSpec);
        int width = buttonEditor.getMeasuredWidth();        
        int height = buttonEditor.getMeasuredHeight();
        
        setWidth(width);
        setHeight(height);

        if (rect != null) 
        {
            anchorRect.set(rect);
            // Only the top moves up by verticalOffset; the bottom stays where it was, so the
            // stored rect grows taller.
            anchorRect.top  = anchorRect.top - verticalOffset;
            if (anchorRect.width() > width) 
            {
                // Centers the popup over a wider rect: left 100, width 400 and popup width 200
                // give left 200. A narrower rect keeps its own left edge.
                anchorRect.left =anchorRect.left + (anchorRect.width() - width) / 2;
            }
        }

        if (isShowing()) 
        {
            update((int) anchorRect.left, (int) anchorRect.top, width, height);
        } 
        else 
        {
            showAtLocation(getContentView(), Gravity.LEFT | Gravity.TOP, (int) anchorRect.left, (int) anchorRect.top);
        }
    }
    
    /**
     * <p>根据状态图元是否选中而设定显示哪些按钮.</p>
     * 
     * @param mode 用户设置的模式
     */
    public final void setMode(int mode) 
    {
        buttonEditor.setMode(mode);
    }
    
    /**
     * <p>得到指定的图元矩形.</p>
     * 
     * @return 指定的图元矩形
     */
    public final RectF getAnchorRect() {
        // Returns the stored rect itself, so changes a caller makes to it affect the next
        // showNearRect(null).
        return anchorRect;
    }
    
    /**
     * 得到竖直偏移量
     * 
     * @return 竖直偏移量
     */
    public final int getVerticalOffset() {
        return verticalOffset;
    }

}
