package com.elnovex.widget.ui;

/**
 * 类功能说明    按钮监听器接口
 *
 */
public interface CopyPasteAndExtendView$OnClickButtonListener 
{
    /**
     * <p>剪切按钮触发函数.</p>
     */
     void onCut();

     /**
     * <p>复制按钮触发函数.</p>
     */
     void onCopy();

    /**
     * <p>粘贴按钮触发函数.</p>
     */
     void onPaste();
}
