/*
 * Empty holder class with no fields or methods.
 */
package cn.oa.android.app.cases;

final class MyCasesFragment$ViewHolder {
}
