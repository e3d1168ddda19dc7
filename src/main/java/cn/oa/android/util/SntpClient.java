/*
 * Declares an empty class with no members.
 */
package cn.oa.android.util;

public class SntpClient {}
