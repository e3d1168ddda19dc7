/*
 * Declares an empty class with no fields or methods.
 */
package cn.oa.android.app.wifi;

public class WifiAdmin {
}
