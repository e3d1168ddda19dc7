/*
 * Declares an empty interface with no methods.
 */
package cn.oa.android.app.visit;

public interface LocationImpl {
}
