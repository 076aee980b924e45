/*
 * Holds one order's values as public strings. OrderAdapter displays eight of these fields and
 * searches five of them.
 */
package bsnl.bsnl_teevra.utils;

public class OrderItem {

    public String PHONE_NO;
    public String ORDERS_PENDING;
    public String CUSTOMER_NAME;
    public String FULL_ADDRESS;
    public String MOBILE_NO;
    public String CIRCLE;
    public String SSA;
    public String ZONE;
    public String SERVICE_TYPE;
    public String ORDER_DATE;
    public String ORDER_STATUS;
    public String CUST_ACCNT_NO;
}
