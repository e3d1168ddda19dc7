/*
 * Holds a list of progress rows, each a string array, read through one getter.
 */
package cn.oa.android.api.types;

import java.util.ArrayList;

public class WorkPlanDetail {

	private ArrayList<String[]> progress;

	public ArrayList<String[]> getProgress() {
		return progress;
	}
}
