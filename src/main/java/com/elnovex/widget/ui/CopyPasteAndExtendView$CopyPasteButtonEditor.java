/*
 * Row of style, copy, paste and cut buttons inside CopyPasteAndExtendView's popup. The constructor
 * builds all four buttons once, sizes them from the button drawables and sets the owner's
 * verticalOffset. setMode then picks which buttons are visible and which backgrounds they use.
 * Clicks are routed by button id to the listener set through setOnClickButtonListener.
 */
package com.elnovex.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnovex.eink.R;
import com.elnovex.eink.util.ClipBoardUtils;

/**
 * 类功能说明    复制、剪切、粘贴、样式UI按钮显示控制
 *
 */
class CopyPasteAndExtendView$CopyPasteButtonEditor extends LinearLayout
{
	/**
	 * Must be set before any copy, paste or cut button is clicked, since the click handler calls
	 * it without a null check.
	 */
	CopyPasteAndExtendView$OnClickButtonListener listener;
         
    private boolean showStyle;
    private boolean showCopy;
    private boolean showPaste;
    private boolean showCut;

    protected Button pasteButton;
    protected Button styleButton;
    protected Button copyButton;
    protected Button cutButton;
    
    // 按钮ID: 10 样式, 11 复制, 12 粘贴, 13 剪切
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case 13 :listener.onCut();break;
                case 11 :listener.onCopy();break;
                case 12 :listener.onPaste();break;   
                default:break;
            }        
        }
    };

    /**
     * 创建一个复制、剪切、粘贴、样式UI
     * 
     */
    public CopyPasteAndExtendView$CopyPasteButtonEditor(CopyPasteAndExtendView owner,Context context) 
    {
		super(context);
		showStyle = false;
		showCopy = false;
		showPaste = false;
		showCut = false;
		pasteButton =null;
        styleButton = null;
        copyButton =null;
        cutButton =null;
        // The plain button drawable's intrinsic size sets the width of the style, copy and cut
        // buttons and the height of all four.
        Drawable drawable = context.getResources().getDrawable(R.drawable.edit_button);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        
        // Lifts the popup above its anchor by the button height plus baseOffset: with baseOffset
        // 30 and a 48-pixel drawable, verticalOffset becomes 78. This runs inside the owner's
        // constructor, after its field initializers have set baseOffset.
        owner.verticalOffset = owner.baseOffset + height;
        
        Drawable pasteDrawable = context.getResources().getDrawable(R.drawable.edit_button_paste);
        int pasteWidth = pasteDrawable .getIntrinsicWidth();
        
        LinearLayout.LayoutParams dpa = 
            new LinearLayout.LayoutParams(width, height);
        
        // The paste button is as wide as its own drawable but shares the common height.
        LinearLayout.LayoutParams dpapaste = 
            new LinearLayout.LayoutParams(pasteWidth, height);

        // Buttons are added in the order style, copy, paste, cut, which is their left-to-right
        // order in the horizontal row.
        Button style = new Button(context);
        style.setId(10);
        addView(style, dpa);
        styleButton=style ;
        styleButton.setTextColor(Color.WHITE);
        styleButton.setText("样式");
        styleButton.setVisibility(View.VISIBLE);
        styleButton.setOnClickListener(clickListener);
        
        Button copy = new Button(context);
        copy.setId(11);
        addView(copy, dpa);
        copyButton=copy ;
        copyButton.setTextColor(Color.WHITE);
        copyButton.setText("复制");
        copyButton.setVisibility(View.VISIBLE);
        copyButton.setOnClickListener(clickListener);
        
        Button paste = new Button(context);
        paste.setId(12);
        addView(paste, dpapaste);
        pasteButton=paste ;
        pasteButton.setTextColor(Color.WHITE);
        pasteButton.setText("粘贴");
        pasteButton.setVisibility(View.VISIBLE);
        pasteButton.setOnClickListener(clickListener);
        
        Button cut = new Button(context);
        cut.setId(13);
        addView(cut, dpa);
        cutButton =cut;
        cutButton.setTextColor(Color.WHITE);
        cutButton.setText("剪切");
        cutButton.setVisibility(View.VISIBLE);
        cutButton.setOnClickListener(clickListener);
    }
    
   
    
    @Override
    public void setBackground(Drawable drawable) 
    {
        pasteButton.setBackground(drawable);
    }

    /**
     * <p>当UI点击时触发监听器.</p>
     * 
     * @param l 按钮监听器
     */
    public final void setOnClickButtonListener(CopyPasteAndExtendView$OnClickButtonListener l) {
        listener = l;
    }

   
    /**
     * <p>根据模式设定显示哪些按钮.</p>
     * 
     * @param mode 显示模式
     */
    public final void setMode(int mode)
    {
    	// All flags are cleared first, so a mode that matches none of the branches below hides
    	// every button.
    	showStyle = false;
    	showCopy = false;
    	showCut = false;
    	showPaste = false;
    	 
        // Paste appears in this mode only when clipboard slot 0 holds something. It takes the
        // middle background because copy and cut sit on either side of it.
        if(mode == CopyPasteAndExtendView.MODE_COPY_CUT_CONDITIONAL_PASTE)
        {
        	showCopy = true;
        	showCut = true;
        	copyButton.setBackgroundResource(R.drawable.edit_button_copy);
        	cutButton.setBackgroundResource(R.drawable.edit_button_cut);
        	if(ClipBoardUtils.paste(getContext(), 0)!=null)
        	{
        		showPaste = true;
        		pasteButton.setBackgroundResource(R.drawable.edit_button_paste_middle);
        	}
        }else if(mode == CopyPasteAndExtendView.MODE_COPY_CUT_PASTE)
        {
        	showCopy = true;
        	showCut = true;
        	showPaste = true;
        	copyButton.setBackgroundResource(R.drawable.edit_button_copy);
        	cutButton.setBackgroundResource(R.drawable.edit_button_cut);
        	pasteButton.setBackgroundResource(R.drawable.edit_button_paste_middle); 
        }else if(mode == CopyPasteAndExtendView.MODE_COPY_CUT)
        {
        	showCopy = true;
        	showCut = true;
        	copyButton.setBackgroundResource(R.drawable.edit_button_copy);
        	cutButton.setBackgroundResource(R.drawable.edit_button_cut);
        }else if(mode == CopyPasteAndExtendView.MODE_PASTE)
        {
        	showPaste = true;
        	// Alone in the row, paste uses the single background.
        	pasteButton.setBackgroundResource(R.drawable.edit_button_paste_single);
        }
        
        // This applies to every mode: with nothing in slot 0, paste is hidden even for
        // MODE_COPY_CUT_PASTE and MODE_PASTE, so MODE_PASTE then shows no button at all.
        if(null==ClipBoardUtils.paste(getContext(), 0))
        {
        	showPaste = false;
        }
        
        // No mode sets showStyle, so the style button always ends up GONE here.
        if(showStyle)
        	styleButton.setVisibility(View.VISIBLE);
        else
        	styleButton.setVisibility(View.GONE);
        
        // GONE, unlike INVISIBLE, frees the button's space, so the owner's measured popup width
        // covers only the visible buttons.
        if(showCopy)
        	copyButton.setVisibility(View.VISIBLE);
        else
        	copyButton.setVisibility(View.GONE);
        
        if(showCut)
        	cutButton.setVisibility(View.VISIBLE);
        else
        	cutButton.setVisibility(View.GONE);
        
        if(showPaste)
        	pasteButton.setVisibility(View.VISIBLE);
        else
        	pasteButton.setVisibility(View.GONE);
    }        
}
