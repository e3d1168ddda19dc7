/*
 * Lays out a paragraph's child renderers into wrapped lines and reports the resulting size to its
 * own parent through Layoutable. prepare walks the Layoutable children in order and starts a new
 * line whenever the next child would pass the layout width. It records each line's first child and
 * vertical span in lines, and has alignLine place that line's children with indent, paragraph
 * alignment and vertical alignment through setPosition. Styles come from findStyle, which looks
 * from this renderer up to the enclosing text block. getMatrix and getLocalBounds cache their
 * results behind bits in flags, and draw adds an end-of-paragraph icon when the parent node is a
 * text block.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.TextBlockNodeImpl;
import com.elnovex.eink.renderer.CompositeGraphicsNodeRenderer;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.Layoutable;
import com.elnovex.eink.style.LineAlignmentSpan;
import com.elnovex.eink.style.LineSpacing;
import com.elnovex.eink.style.LineSpacingType;
import com.elnovex.eink.style.Padding;
import com.elnovex.eink.style.ParagraphAlignmentSpan;
import com.elnovex.eink.style.ParagraphLayoutWidth;
import com.elnovex.eink.style.TextBlockStyle;
import com.elnovex.eink.style.TextIndent;
import com.elnovex.eink.style.TextIndentType;
import com.elnovex.widget.ui.shape.resource.ResourceManager;

import java.util.List;
import java.util.ListIterator;

public class ParagraphNodeRI extends LayoutGraphicNodeRenderer implements Layoutable{

	@Override
	public final GraphicsNode getNode() {
		return (ParagraphNode)super.getCompositeNode();
	}
	
	/**
	 * 图标资源管理器
	 */
	ResourceManager resourceManager = ResourceManager.getDefault();
	
	/**
	 * ENTER图标
	 */
	Drawable enterDrawable = resourceManager.findDrawable("eben_enter");
	
    /** 工厂方法：创建图形对象 */
    ParagraphNodeRI(GraphicsNode graphicsNode) {
        super(graphicsNode);
    }
    
    /**
     * Rebuilds lines and child positions only when the layout is dirty; super.prepare still runs
     * every time, and clearLayoutDirty at the end makes later calls return early.
     */
    @Override
    public final void prepare() {
    	super.prepare();
    	if(!isLayoutDirty()) {
    	    return ;
    	}

        lineIndex = -1;
        if(lines!=null){
        	lines.clear();
        }
        // flatten sequence
        sequence = ((ParagraphNode)super.getCompositeNode()).flatten();

        // 默认的排版宽度为30
        ParagraphLayoutWidth paragraphLayoutWidth_default = new ParagraphLayoutWidth(30.0F);
        //find paragraph layout width attribute
        ParagraphLayoutWidth paragraphLayoutWidth = (ParagraphLayoutWidth)findStyle(ParagraphLayoutWidth.class);
        
        // 有设定值使用设定值
        paragraphLayoutWidth = paragraphLayoutWidth!=null ? paragraphLayoutWidth : paragraphLayoutWidth_default;
        
        //得到排版宽度
        layoutWidth = paragraphLayoutWidth.getWidth();
        
        float maxWidth = 0;

        // layout start position
        float layoutX = getFirstLineIndent();
        float layoutY = 0;
        
        float layoutLineHeight = 0;	//当前行的高度

        // preindex is the list position of the previous line's last child (-1 before any wrap) and
        // index that of the last child placed, so the open line spans preindex+1 through index.
        int preindex = - 1;
        int index = -1;
        
        firstLine = true;
        
        ListIterator<GraphicsNodeRenderer> iterator = childIterator();
        while (iterator.hasNext()) {
        	GraphicsNodeRenderer nodeLayout = iterator.next();
        	
        	// Skipped children take no part in any line; index is the list position of the last
        	// child placed, so line offsets index getChildren().
        	if (!(nodeLayout instanceof Layoutable)) {
        		continue;
            }
        	Layoutable layout = (Layoutable)nodeLayout;

            float w;

            w = layout.getWidth();

        	// A child wider than the whole layout width arriving at x 0 ends the pass: it and
        	// every later child are not positioned and fall outside the line data. With a nonzero
        	// first-line or hanging indent a line never starts at x 0, so this does not fire
        	// there.
        	if(isGreater(w,layoutWidth)&&layoutX==0){
        		//行首node的宽度大于layoutWidth
        		break;//不再继续排版
        	}
        	
            // if layout does not fit in current line, create new line
        	if (isGreater((layoutX+w),layoutWidth)&&layoutX!=0&&index!=preindex) {
        		
        		// Add this line info
        		addLine(preindex + 1, layoutY, computeLineSpacing(layoutLineHeight));
                // alignLine must follow addLine, which makes the new line current, and must come
                // before firstLine is cleared, so the first line gets the first-line indent. The
                // test index != preindex means at least one child was placed since the last wrap.
                alignLine(index+1,layoutX);
            	// 之后的行不再是首行
            	firstLine = false;
                // X,Y have to be move another line
        		layoutY += computeLineSpacing(layoutLineHeight);
        		layoutX = getHangingIndent();
        		preindex = index;
        		layoutLineHeight = 0;
            }

        	layoutLineHeight = Math.max(layoutLineHeight,layout.getHeight());

            layoutX += w;
            maxWidth = Math.max(maxWidth,layoutX);

            index = iterator.previousIndex();
        }
        
        // Add last line info
    	addLine(preindex + 1, layoutY, computeLineSpacing(layoutLineHeight));
        // The last line is added even with no children; lastLine is true only while it is aligned,
        // so justified alignment leaves it unspread.
        lastLine = true;
        alignLine(index+1,layoutX);// 对齐
        lastLine = false;
        contentHeight = layoutY + computeLineSpacing(layoutLineHeight);
        contentWidth = maxWidth;
        // lineCount is one past the list position of the last placed child, not the number of
        // lines, which getLineCount gives.
        lineCount = index + 1;
        
    	clearLayoutDirty();
    }
    
    
    /*
     * 绘制段落结束符ENTER
     */
    @Override
    public final void draw(Canvas canvas) {
    	super.draw(canvas);
    	GraphicsNode parent = ((ParagraphNode)super.getCompositeNode()).getParent();
    	if(parent instanceof TextBlockNodeImpl){
    		int x,y;
    		List childRenderers = getChildren();
        	if(childRenderers!=null && childRenderers.size()!=0){
        		// The icon goes 3 units right of the last child's bounds mapped through this
        		// paragraph's matrix, or 3 units in from the left of the local bounds when there
        		// are no children; its top sits at the vertical middle.
        		GraphicsNodeRenderer node = (GraphicsNodeRenderer)childRenderers.get(childRenderers.size()-1);
        		RectF bounds = node.getBounds(false);
            	RectF mappedBounds = new RectF();
            	Matrix m = getMatrix();
            	m.mapRect(mappedBounds, bounds);
            	x = (int)(mappedBounds.right + 3);
            	y = (int)(mappedBounds.top + mappedBounds.height()/2);
        	}else{
        		RectF bounds = getLocalBounds();
        		RectF mappedBounds = new RectF();
            	Matrix m = getMatrix();
            	m.mapRect(mappedBounds,bounds);
            	x = (int)(mappedBounds.left + 3);
            	y = (int)(mappedBounds.top + mappedBounds.height()/2);
        	}
        	
    		// 确定Enter Drawable的位置
        	Rect bounds = null;
    		if(enterDrawable == null){
    			bounds = null;
    		}else{
    			// 按画笔的缩放比例缩放
    			float scale = getPaint().getScale();
    			// Example: a 20x20 drawable at paint scale 1.5 covers 30x30 starting at (x, y).
    			bounds = new Rect(x,y,
    					(int)(x+enterDrawable.getIntrinsicWidth()*scale),
    					(int)(y+scale*enterDrawable.getIntrinsicHeight()));
    		}
        	if(bounds==null){
        		return ;
        	}
        	// TextBlockStyle为2时，超出内容宽度加左边距的ENTER不绘制
        	TextBlockStyle textBlockStyle = (TextBlockStyle)parent.getAttribute(TextBlockStyle.class);
        	// TextBlockStyle is read from the parent node itself, while Padding goes through
        	// findStyle from this renderer.
        	if(textBlockStyle!=null && textBlockStyle.getStyle()==2){
        		Padding padding = (Padding)findStyle(Padding.class);
    			// paragraphBounds is the cached local bounds filled by getLocalBounds.
    			if(padding!=null && bounds.left >= paragraphBounds.width()+ padding.getPadding().left){
            		return;
            	}
        	}
        	enterDrawable.setBounds(bounds);
        	enterDrawable.draw(canvas);
    	}
    }
    
    @Override
    public final float getWidth() {
        return contentWidth;
    }

    @Override
    public final float getHeight() {
        return contentHeight;
    }
    
    private float offsetX = 0;
    private float offsetY = 0;
    
    @Override
    public final void setPosition(float x, float y) {
    	this.offsetX = x;
    	this.offsetY = y;
    	markAllDirty();
    }
    
    /** path matrix */
    private Matrix matrix;
    
    /**
     * Rebuilds the cached matrix only while bit 0x8000000 of flags is set, then clears it: a copy
     * of the parent result, or identity when that is null, post-translated by the offset so the
     * offset applies after the parent transform.
     */
    @Override
    protected final Matrix getMatrix() {
    	// 矩阵脏时重新计算：父类矩阵加上排版偏移
    	if ((flags & 0x8000000) != 0) {
            // 取得当前矩阵
    		Matrix current = super.getMatrix();
    		// 当前矩阵为空，则相当于单位矩阵
    		Matrix mm = (current != null) ? new Matrix(current) : new Matrix();
    		mm.postTranslate(offsetX, offsetY);
    		matrix = mm;
            // 标记成非脏
    		flags &= 0xf7ffffff;
        }
        return matrix;
    }

    private RectF paragraphBounds;

    /**
     * Recomputed only while bit 0x1000000 of flags is set, by overwriting the rect super returns.
     * More than one line reports the content size; a single line, or nothing placed, reports the
     * full layout width by one text-size line's spacing.
     */
    @Override
    public final RectF getLocalBounds() {
    	// 本地边框脏时重新计算
    	if ((flags & 0x1000000) != 0) {
        	paragraphBounds = super.getLocalBounds();
        	if (lineCount != 0 && getLineCount() > 1) {
        		paragraphBounds.set(0, 0, contentWidth, contentHeight);
        	}else{
        		paragraphBounds.set(0, 0, layoutWidth, computeLineSpacing((getPaint().getTextSize())));
        	}
            flags &= 0xfeffffff;
        }
        return paragraphBounds;
    }
    
    /*
     * 段落行数信息
     */
    private LineInfoList lines = new LineInfoListImpl();
    
    private float layoutWidth;

	private float contentWidth = 0;
	
	private int lineCount = 0;
	
	private float contentHeight = 0;
	
	/*
	 * 是否正在排段落的首行
	 */
	private boolean firstLine = false;
	
	/*
	 * Whether the last line of the paragraph is being aligned
	 */
	private boolean lastLine = false;
	
    /*--------------------------------------
     * 				取得段落信息
     *--------------------------------------*/
	private NodeSequence sequence;
	
	/**
	 * 取得段落行数
	 * @return 段落内容的总行数
	 */
	public final int getLineCount() {
		return lines.size();
    }
	
	/**
     * 取得段落<code>lineIndex</code>指示的行的高度
     * @param lineIndex 段落的行索引
     * @return 行高
     */
	public final float getLineWidth(int lineIndex) {
		// Returns a line's height, taken as the difference between this line's bottom and this
		// line's top. With no lines, or index -1, it returns the spacing of one text-size line.
		if (lineIndex == -1 || lineCount == 0) {
			// 取得高度
			float lineHeight = getPaint().getTextSize();
			return computeLineSpacing(lineHeight);
		}
		// addLine stores the line top in the height slot and its bottom in the baseline slot.
		return lines.getBaseline(lineIndex) - lines.getHeight(lineIndex);
    }
	
	/**
	 * Returns the slice of the flattened sequence covering one line, from the sequence position of
	 * its first child to that of the next line's first child. It needs prepare to have run so
	 * lines, sequence and children agree, and returns null when there are no children.
	 */
	public final NodeSequence getLineSequence(int lineIndex) {
		int startSequenceIndex, endSequenceIndex;
		
		// 找到Sequence的起始索引
		startSequenceIndex = findSequenceIndex(lines.getOffset(lineIndex));
		if (startSequenceIndex == -1) {
			return null;
		}
		
		// 找到Sequence的末尾索引
		int nextLine = lineIndex + 1;
		// For the last line the end is one past the last placed child, so children dropped by an
		// early stop in prepare are left out; with none placed the slice is empty.
		if (lineIndex == lines.size() - 1) {
			// requested line is the last line
			endSequenceIndex = (lineCount == 0) ? startSequenceIndex : findSequenceIndex(lineCount - 1) + 1;
		} else  {
			endSequenceIndex = findSequenceIndex(lines.getOffset(nextLine));
		}
		
		return sequence.subSequence(startSequenceIndex, endSequenceIndex);
	}
	
	private int lineIndex = -1;
	
	/**
	 * 找到索引
	 */
	private int findSequenceIndex(int startIndex) {
		if (getChildren() == null || getChildren().size() == 0) {
			return -1;
		}
		
		// Maps a child list position to the position of that child's node in the flattened
		// sequence.
		GraphicsNodeRenderer first = getChildren().get(startIndex);
		int firstSequenceIndex = sequence.indexOf(((GraphicsNodeRI)first).getNode());
		
		return firstSequenceIndex;
	}
	
	/**
     * Returns the line height for line scaling
     * 
     * @param origHeight the line's original height
     */
    private float computeLineSpacing(float origHeight) {
    	// create default(Single) LineSpacingType
    	LineSpacingType lineSpacingType = new LineSpacingType();
    	
        // find line spacing type attribute of the paragraph
        LineSpacingType contextLineSpacingType = (LineSpacingType)findStyle(LineSpacingType.class);
        
        // assign context value
        lineSpacingType = (contextLineSpacingType != null) ? contextLineSpacingType	: lineSpacingType;
        
        // scaled default spacing
        float size = getPaint().getScale()*48.0F;
        
        // fall back to the unscaled value
        size = (size == 0) ? 48.0F : size;
        
        // create default LineSpacing
    	LineSpacing lineSpacing = new LineSpacing(size);
        
        // find line spacing attribute of the paragraph
        LineSpacing contextLineSpacing = (LineSpacing)
        	findStyle(LineSpacing.class);
        
        lineSpacing = (contextLineSpacing != null) ? contextLineSpacing
                : lineSpacing;

        // Type 1 adds the spacing times half the height: 20 with spacing 1 gives 30. Other types
        // raise the height to at least the spacing: 20 with spacing 48 gives 48, while 60 stays
        // 60.
        float result = origHeight;

        if (lineSpacingType.getType() == 1) {
        	result += lineSpacing.getSpacing() * (origHeight / 2);
        } else {
        	// at least the line spacing
        	float spacing = lineSpacing.getSpacing();
        	if (result < spacing) {
        		result = spacing;
        	}
        }
        return result;
    }
    
    private static boolean isGreater(float f1,float f2){
    	return f1>f2;
    }
   
    // add new line
    private void addLine(int start, float startY, float lineHeight) {
    	// The line's bottom is its top plus the spaced height, and the new record becomes the one
    	// alignLine works on.
    	lines.addLine();
    	lineIndex++;
		// store line information: child's start index, start Y pos.
		lines.setOffset(lineIndex, start);
		lines.setHeight(lineIndex, startY);
		lines.setBaseline(lineIndex, startY + lineHeight);
    }
    
    /**
     * Positions children begin through end-1 of the current line. space is what remains of
     * layoutWidth after lineEndX, which already includes the indent. Left starts at 0, center at
     * space/2 (width 30, end 24: 3), right at space, justified shares space among the gaps, and an
     * unknown alignment starts at -1.
     */
    private void alignLine(int end, float lineEndX) {
		int begin = lines.getOffset(lineIndex);
		
		float x = 0;
		float baseLimit = lines.getBaseline(lineIndex);
		float yBegin = lines.getHeight(lineIndex);		
		float y;
		float padingX = 0;
		float space = layoutWidth - lineEndX;
		
		ParagraphAlignmentSpan defaultAlignment = new ParagraphAlignmentSpan(0);
        ParagraphAlignmentSpan paragraphAlignment = (ParagraphAlignmentSpan)findStyle(
                ParagraphAlignmentSpan.class);
        paragraphAlignment = (paragraphAlignment != null) 
            ? paragraphAlignment : defaultAlignment;
            
        switch (paragraphAlignment.getAlignment()) {
			case 0: //Left
				x = 0;
				break;
			case 1: //Center
				x = space / 2;
				break;
			case 3: //两端对齐
				if (lastLine) { // 最后一行
					x = 0;
				} else {
					padingX = space / (end - begin-1);
				}
				break;
			case 2: //Right
				x = space;
				break;
			default:
				x = -1;
				break;
		}

	    for (int i = begin; i < end; i++) {
	         if (!(getChildren().get(i) instanceof Layoutable)) continue;
	         Layoutable child = (Layoutable)getChildren().get(i);    
	         
	         // 首行加首行缩进，其余行加悬挂缩进
	         float childX = firstLine? getFirstLineIndent() + x : getHangingIndent() + x;
	         
	         float childHeight = child.getHeight();
	         
	         LineAlignmentSpan defaultLineAlignment = new LineAlignmentSpan();
	         LineAlignmentSpan lineAlignment = (LineAlignmentSpan)findStyle(LineAlignmentSpan.class);
	         if (lineAlignment == null) {
	        	 lineAlignment = defaultLineAlignment;
	         }
	         
	         // Vertical place within the line, from its top yBegin to its bottom baseLimit. With
	         // top 0, bottom 48 and a child 20 tall, top gives 0, middle 14 and bottom 28; an
	         // unknown value gives y 0, the top of the first line.
	         switch (lineAlignment.getAlignment()){
	         	case 0: // top
	        	 y = yBegin;
	        	 break;
	    	 case 1: // middle
	    		 y = yBegin + (baseLimit - yBegin - childHeight) / 2;
	    		 break;
	    	 case 2: // bottom
	    		 y = baseLimit-childHeight;
	    		 break;
	    	 default:
	    		 y = 0;
	    		 break;
	         }
	         child.setPosition(childX,y);
	         // 更新X坐标
	         x += child.getWidth();
	         // 两端对齐时的填充
	         x += padingX;
	    }
    }
    
    /*
     * 首行缩进
     */
    private float getFirstLineIndent(){
    	float res = 0;
    	TextIndentType textIndentType = getTextIndentType();
    	TextIndent textIndent = getTextIndent();
    	// Levels 1, 3 and 4 indent the first line and levels 2, 3 and 4 indent the rest, so 3 and
    	// 4 indent every line; each case falls through to default, which only ends the switch.
    	switch(textIndentType.getIndentLevel()){
    		case 1: 
    		case 3: 
    		case 4: 	
    			res = textIndent.getIndent();
    		default : break;
    	}
    	return res;
    }
    
    /*
     * 悬挂缩进（首行以外的行）
     */
    private float getHangingIndent(){
    	float res = 0;
    	TextIndentType textIndentType = getTextIndentType();
    	TextIndent textIndent = getTextIndent();
    	switch(textIndentType.getIndentLevel()){
    		case 2: 
    		case 3: 
    		case 4: 
    			res= textIndent.getIndent();
    		default : break;
    	}
    	return res;
    }
    
    private TextIndentType getTextIndentType(){
    	TextIndentType textIndentType =
    		(TextIndentType) findStyle(TextIndentType.class);
    	return textIndentType == null ? new TextIndentType() : textIndentType;
    }
    
    private TextIndent getTextIndent(){
    	TextIndent textIndent =
    		(TextIndent) findStyle(TextIndent.class);
    	return textIndent == null ? new TextIndent(0.0F) : textIndent;
    }
    
    private Object findStyle(Class attrClass) {
        Object style = getAttribute(attrClass);
        // Walks up the parents until one has the style, or up to the text block.
        CompositeGraphicsNodeRenderer parent = getParent();
        while (style == null && parent != null) {
        	style = parent.getAttribute(attrClass);
        	// The text block's own attribute is read before the loop stops there, so the search
        	// goes no higher than the first TextBlockNodeRI.
        	if (parent instanceof TextBlockNodeRI) {
        		break;// 查找到TextBlock为止
        	}
        	parent = parent.getParent();
        }
        return style;
    }  
}
