/*
 * Attribute that carries an audio duration and never changes the paint. Equality compares the
 * durations by value, a null duration equals only another null, and the hash agrees with that
 * equality.
 */
package com.elnovex.eink.style;

public class AudioDuration implements MetricAffectingAttribute {
    private Integer duration;
	@Override
	public final boolean applyTo(InkPaint p) {
		// Returning false reports that the paint was left unchanged.
		return false;
	}
	
	public AudioDuration(Integer audioDuration) {
		duration = audioDuration;
	}
	
	public final Integer getDuration() {
		return duration;
	}
	
	@Override
	public int hashCode() {
		return duration == null ? 0 : duration.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof AudioDuration) {
			AudioDuration other = (AudioDuration) o;
			if (duration == null ? other.duration == null : duration.equals(other.duration)) return true;
		}
		return false;
	}
}
