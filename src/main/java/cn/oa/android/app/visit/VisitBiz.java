/*
 * Declares a public class with no members of its own.
 */
package cn.oa.android.app.visit;

public class VisitBiz {
}
