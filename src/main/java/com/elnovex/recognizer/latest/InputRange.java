/*
 * Indexed set of ranges, each giving start, end, left and top values.
 */
package com.elnovex.recognizer.latest;

public interface InputRange {

	int getCount();

	int getStart(int index);

	int getEnd(int index);

	int getLeft(int index);

	int getTop(int index);
}
