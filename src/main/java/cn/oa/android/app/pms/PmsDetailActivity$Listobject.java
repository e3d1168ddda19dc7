/*
 * Empty final class with no fields or methods.
 */
package cn.oa.android.app.pms;

public final class PmsDetailActivity$Listobject
{
}
