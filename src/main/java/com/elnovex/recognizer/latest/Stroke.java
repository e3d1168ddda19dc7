/*
 * Stroke as a point count plus the x and y of each point by index.
 */
package com.elnovex.recognizer.latest;

public interface Stroke {

	int getPointCount();
	
	float getX(int index);
	
	float getY(int index);
}
