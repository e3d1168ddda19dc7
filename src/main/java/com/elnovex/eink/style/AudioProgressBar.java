/*
 * Attribute holding audio progress and its maximum; it leaves the paint untouched.
 */
package com.elnovex.eink.style;

public class AudioProgressBar implements MetricAffectingAttribute {

    private Integer progress = 0;
    private Integer maxProgress = 0;

	@Override
	public final boolean applyTo(InkPaint p) {
		return false;
	}
	/**
	 * Only the maximum comes from the caller; within this class, progress keeps its initial 0.
	 */
	public AudioProgressBar(Integer max) {
		maxProgress = max;
	}
	
	public final Integer getProgress() {
		return progress;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof AudioProgressBar) {
			AudioProgressBar other = (AudioProgressBar) o;
			// Objects.equals lets null values compare equal to each other.
			if (java.util.Objects.equals(progress, other.progress) && java.util.Objects.equals(maxProgress, other.maxProgress)) return true;
		}
		return false;
	}
}
