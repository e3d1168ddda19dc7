/*
 * Attribute carrying an audio status value; applyTo leaves the paint unchanged.
 */
package com.elnovex.eink.style;

public class AudioStatus implements MetricAffectingAttribute {

    private Integer status = -1;

    @Override
    public final boolean applyTo(InkPaint p) {
        return false;
    }

    public AudioStatus(Integer audioStatus) {
        // The caller's value, possibly null, replaces the initial -1 on every construction.
        status = audioStatus;
    }

    public final Integer getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AudioStatus) {
            AudioStatus other = (AudioStatus) o;
            // Null-safe value comparison: two null statuses are equal.
            if (status == null ? other.status == null : status.equals(other.status))
                return true;
        }
        return false;
    }
}
