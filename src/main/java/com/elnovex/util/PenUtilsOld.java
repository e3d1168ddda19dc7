/*
 * Reaches a system pen service through reflection and wraps each remote call in a static helper
 * with a fixed fallback. initService looks up the service once, trying the status bar service
 * first and a pen manager from a second registry next, then caches nine Method handles in static
 * fields. Each public method calls initService, invokes its cached handle on the shared service
 * object, and on any failure prints the stack trace and returns its default.
 */
package com.elnovex.util;

import android.graphics.Color;
import android.os.ServiceManager;
import android.os.ServiceManagerNative;

import com.android.internal.statusbar.IStatusBarService;
import com.elnovex.aidls.IPenManager$Stub;

import java.lang.reflect.Method;

public final class PenUtilsOld {
	private static Object service = null;
	/**
	 * Also serves as the ready flag: while it is null, initService repeats the whole lookup.
	 */
	private static Method requestPenMethod = null;
	private static Method getCurrentPenMethod;
	private static Method getCurrentPenColorMethod;
	private static Method getCurrentPenWidthMethod;
	private static Method getPenCountMethod;
	private static Method setSinglePenMethod;
	private static Method setCurrentPenMethod;
	private static Method setAllPenMethod;
	private static Method getAllPenMethod;

	/**
	 * True only when the service was found and all nine methods resolved.
	 */
	public static boolean isValid() {
		return initService();
	}
	
	public static boolean requestPen(String packageName, boolean use) {
		try {
			// True means the call went through; the service's own result is not read.
			if (initService() && requestPenMethod != null) {
				requestPenMethod.invoke(service, packageName, use);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getCurrentPen(String packageName) {
		try {
			if (initService() && getCurrentPenMethod != null) {
				// The boxed result is cast and unboxed; a null or mismatched result throws inside
				// the try and falls through to the default.
				return (Integer) getCurrentPenMethod.invoke(service, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index 0 is the fallback when the service is unreachable or the call fails.
		return 0;
	}

	public static int getCurrentPenColor(String packageName) {
		try {
			if (initService() && getCurrentPenColorMethod != null) {
				return (Integer) getCurrentPenColorMethod.invoke(service, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Color.BLACK;
	}

	public static float getCurrentPenWidth(String packageName) {
		try {
			if (initService() && getCurrentPenWidthMethod != null) {
				return (Float) getCurrentPenWidthMethod.invoke(service, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Width 2.5 is returned when the service is unreachable or the call fails.
		return 2.5f;
	}

	public static int getPenCount(String packageName) {
		try {
			if (initService() && getPenCountMethod != null) {
				return (Integer) getPenCountMethod.invoke(service, packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to a count of one pen.
		return 1;
	}

	/**
	 * Setters report nothing, so an unreachable service makes them silent no-ops.
	 */
	public static void setSinglePen(String packageName, int id, int color, float width) {
		try {
			if (initService() && setSinglePenMethod != null) {
				setSinglePenMethod.invoke(service, packageName, id, color, width);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setCurrentPen(String packageName, int id, int color, float width) {
		try {
			if (initService() && setCurrentPenMethod != null) {
				setCurrentPenMethod.invoke(service, packageName, id, color, width);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setAllPen(String packageName, int[] colors, float[] widths) {
		try {
			if (initService() && setAllPenMethod != null) {
				setAllPenMethod.invoke(service, packageName, colors, widths);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns nothing itself; the caller's arrays are passed straight to the service.
	 */
	public static void getAllPen(String packageName, int[] colors, float[] widths) {
		try {
			if (initService() && getAllPenMethod != null) {
				getAllPenMethod.invoke(service, packageName, colors, widths);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean initService() {
		// After one success, this null check is all that later calls cost.
		if (requestPenMethod == null) {
			Class<?> serviceClass;
			try {
				// A null binder or a class lacking requestPen(String, boolean) throws here and
				// moves on to the fallback service.
				service = IStatusBarService.Stub.asInterface(ServiceManager.getService("statusbar"));
				serviceClass = service.getClass();
				requestPenMethod = serviceClass.getMethod("requestPen", String.class, Boolean.TYPE);
			} catch (Exception e) {
				try {
					service = IPenManager$Stub.asInterface(ServiceManagerNative
							.asInterface(ServiceManager.getService("ebenservice")).getService("penmanager"));
					serviceClass = service.getClass();
					requestPenMethod = serviceClass.getMethod("requestPen", String.class, Boolean.TYPE);
				} catch (Exception err) {
					// Both services failed; the field stays null so the next call retries.
					requestPenMethod = null;
					return false;
				}
			}
			try {
				getCurrentPenMethod = serviceClass.getMethod("getCurrentPen", String.class);
				getCurrentPenColorMethod = serviceClass.getMethod("getCurrentPenColor", String.class);
				getCurrentPenWidthMethod = serviceClass.getMethod("getCurrentPenWidth", String.class);
				getPenCountMethod = serviceClass.getMethod("getPenCount", String.class);
				setSinglePenMethod = serviceClass.getMethod("setSinglePen", String.class, Integer.TYPE, Integer.TYPE,
						Float.TYPE);
				setCurrentPenMethod = serviceClass.getMethod("setCurrentPen", String.class, Integer.TYPE, Integer.TYPE,
						Float.TYPE);
				setAllPenMethod = serviceClass.getMethod("setAllPen", String.class, int[].class, float[].class);
				getAllPenMethod = serviceClass.getMethod("getAllPen", String.class, int[].class, float[].class);
			} catch (Exception e) {
				e.printStackTrace();
				requestPenMethod = null;
			}
			if (requestPenMethod == null)
				return false;
		}
		return true;
	}

	private PenUtilsOld() {
	}
}
