package com.elnovex.util;

import android.content.Context;

import com.elnovex.penpanel.PenManager;
import com.elnovex.penpanel.PenPanel.Pen;

/**
 * PenUtils provides various utility methods for retrieving or setting ink pens properties.
 */

public final class PenUtils {
	/**
	 * Requests the use of pen.
	 * 
	 * @param context
	 *            The context where the pen to be used.
	 * @param packageName
	 *            The package name of the context.
	 * @param use
	 *            whether the pen will be used.
	 */
	public static void requestPen(Context context, String packageName, boolean use) {
		// Every method forwards to the single PenManager instance; this class keeps no state of
		// its own and adds no fallback values.
		PenManager.getInstance().requestPen(context, packageName, use);
	}

	/**
	 * Gets the count of the pen in the specified package.
	 * 
	 * @param packageName
	 *            The package name of a context.
	 * @return The count of the pen in the package.
	 */
	public static int getPenCount(String packageName) {
		return PenManager.getInstance().getPenCount(packageName);
	}

	/**
	 * Gets the pen from the specified package and whose id is the specified pen id.
	 * 
	 * @param packageName
	 *            The package name.
	 * @param penId
	 *            The id of the pen.
	 * @return The specified pen.
	 */
	public static Pen getPen(String packageName, int penId) {
		return PenManager.getInstance().getPen(packageName, penId);
	}

	/**
	 * Gets the selected pen in the specified package.
	 * 
	 * @param packageName
	 *            The package name.
	 * @return The currently selected pen.
	 */
	public static Pen getCurrentPen(String packageName) {
		return PenManager.getInstance().getCurrentPen(packageName);
	}

	/**
	 * Gets the index of the selected pen in the specified package.
	 * 
	 * @param packageName
	 *            The package name.
	 * @return The currently index of the selected pen.
	 */
	public static int getCurrentPenIndex(String packageName) {
		// Gives the position of the current pen, while getCurrentPen gives the pen itself.
		return PenManager.getInstance().getCurrentPenIndex(packageName);
	}

	/**
	 * Gets the color of the currently selected pen.
	 * 
	 * @param packageName
	 *            The package name.
	 * @return The color of the currently selected pen.
	 * @see{android.graphics.Color}
	 */
	public static int getCurrentPenColor(String packageName) {
		// Reads the color straight from the pen getCurrentPen returns for this package, so a
		// package must have a current pen before this is called.
		return PenManager.getInstance().getCurrentPen(packageName).getColor();
	}

	/**
	 * Gets the width of the currently selected pen.
	 * 
	 * @param packageName
	 *            The package name.
	 * @return The width of the currently selected pen.
	 */
	public static float getCurrentPenWidth(String packageName) {
		// Same rule as the color: the width comes from the pen getCurrentPen returns.
		return PenManager.getInstance().getCurrentPen(packageName).getPenWidth();
	}

	/**
	 * Set the pen from the specified package and whose id is the specified pen id.
	 * 
	 * @param packageName
	 *            The package name.
	 * @param penId
	 *            The id of the pen.
	 * @param pen
	 *            The pen to be set.
	 */
	public static void setPen(String packageName, int penId, Pen pen) {
		// Takes the same arguments as setDefault but calls a different PenManager method.
		PenManager.getInstance().setPen(packageName, penId, pen);
	}

	/**
	 * Selects the pen with the specified id in the specified package.
	 * 
	 * @param packageName
	 *            The package name.
	 * @param penId
	 *            The id of the pen.
	 */
	public static void setCurrentPen(String packageName, int penId) {
		PenManager.getInstance().setCurrentPen(packageName, penId);
	}

	/**
	 * Gets all the pens of the specified package.
	 * 
	 * @param packageName
	 *            The package name.
	 * @return All the pens of the package.
	 */
	public static Pen[] getAllPen(String packageName) {
		return PenManager.getInstance().getAllPen(packageName);
	}

	/**
	 * Sets a pen in the specified package to default value.
	 * 
	 * @param packageName
	 *            The package name.
	 * @param penId
	 *            The id of the pen.
	 * @param pen
	 *            The pen to be set.
	 */
	public static void setDefault(String packageName, int penId, Pen pen) {
		PenManager.getInstance().setDefault(packageName, penId, pen);
	}

	/**
	 * Only static methods are offered; the private constructor stops instances being made.
	 */
	private PenUtils() {
	}
}
