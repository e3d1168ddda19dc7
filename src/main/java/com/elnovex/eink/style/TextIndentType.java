/*
 * Paragraph style holding an indent level that starts at 1 and has no setter here; two instances
 * are equal exactly when their levels match, whatever their identity.
 */
package com.elnovex.eink.style;

public class TextIndentType implements ParagraphStyle {
    private int indentLevel = 1;
    /**
     * Gets the indent level
     */
    public final int getIndentLevel() {
        return indentLevel;
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (null != obj && obj instanceof TextIndentType) {
            TextIndentType other = (TextIndentType) obj;
            if (indentLevel == other.indentLevel) result = true;
        }
        return result;
    }
}
