package com.elnovex.eink.style;

/**
 * WordBackground 表示文本批注属性
 *
 */
public class WordBackground implements MetricAffectingAttribute {

    /**
     * May be null; equals treats two null colors as equal.
     */
    private Integer color;
    /**
     * Creates a word background style.
     *
     * @param color	文本批注的背景色
     */
    public WordBackground(Integer color) {
    	this.color = color;
    }
    
    /**
     * Gets background color.
     * @return Background color of the style
     */
    public final Integer getColor() {
        return color;
    }

    /**
     * Leaves the text paint unchanged.
     *
     * @param paint the text paint.
     * @return always false
     */
	@Override
	public final boolean applyTo(InkPaint paint) {
		// Do nothing!
		return false;
	}
	
    @Override
    public int hashCode() {
        return (color == null) ? 0 : color.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean ret = false;
        if ((null != obj) && (obj instanceof WordBackground)) {
        	WordBackground other = (WordBackground) obj;
            // Uses Integer.equals rather than ==, so boxed colors compare by value.
            if (this.color == null ? other.color == null : this.color.equals(other.color)) { 
            	ret = true;
            }
        }
        return ret;
    }

}
