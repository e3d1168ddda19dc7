/*
 * Mutable attribute holding an audio selection value; it leaves the paint untouched. Equality
 * compares the selection by value, so calling setSelected changes which instances count as equal.
 */
package com.elnovex.eink.style;

public class AudioSelected implements MetricAffectingAttribute {

    private Integer selected = 0;

    @Override
    public final boolean applyTo(InkPaint p) {
        return false;
    }

    public AudioSelected(Integer select) {
        selected = select;
    }

    /**
     * The int is autoboxed, so after this call the value is never null.
     */
    public final void setSelected(int select) {
        selected = select;
    }

    public final Integer getSelected() {
        return selected;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AudioSelected) {
            AudioSelected other = (AudioSelected) o;
            // A null selection equals only another null.
            if (selected == null ? other.selected == null : selected.equals(other.selected))
                return true;
        }
        return false;
    }
}
