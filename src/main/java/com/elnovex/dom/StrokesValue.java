package com.elnovex.dom;

import com.elnovex.epen.Strokes;

/**
 * <p>
 * A value, which is a {@link Strokes} object
 * associated with an attribute.
 * </p>
 */
public final class StrokesValue extends ObjectValue {
	
	/**
	 * <p>
	 * Constructs an <code>StrokesValue</code> with the {@link Strokes} object,
	 * which represents the attribute value.
	 * </p>
	 */
	public StrokesValue(Strokes strokes) {
		super(strokes);
	}
	
	public final int getType() {
		return 5;
	}
	
	public final String toString() {
		Strokes strokes = (Strokes)object;
		
		StringBuilder buffer = new StringBuilder();
		
		// A null strokes object gives an empty string rather than brackets.
		if (strokes != null) {
			int pc = strokes.getPointCount();
			float[] ps = strokes.getPoints();
			float[] fs = strokes.getPressures();
			long[] ts = strokes.getEventTimes();
			
			buffer.append("[" + strokes.getPointCount() + ": ");
			
			for (int i = 0; i < pc; i++) {
				buffer.append("(");
				// Points are interleaved x, y pairs, so point i sits at 2i and 2i+1.
				buffer.append(ps[i*2]);	
				buffer.append(", ");
				buffer.append(ps[i*2+1]);	
				buffer.append(", ");
				buffer.append(fs[i]);
				// Event times are optional; a null or empty array leaves them out of each point.
				if (ts != null && ts.length > 0) {
					buffer.append(", ");
					buffer.append(ts[i]);
				}
				buffer.append("), ");
			}
			
			buffer.append("]");
		}
		
		return buffer.toString();
	}
}
