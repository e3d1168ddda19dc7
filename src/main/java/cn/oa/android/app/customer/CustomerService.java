/*
 * Declares an empty customer service class with no members.
 */
package cn.oa.android.app.customer;

public class CustomerService{
}
