/*
 * A data holder for one provisioning order, with public string fields in uppercase names.
 * ProvisionOrderAdapter reads some of them for display and filtering; it has no methods of its
 * own.
 */
package bsnl.bsnl_teevra.utils;

public class ProvisionOrderItem {
    public String FMS_ORDER_ID;
    public String EXGCODE;
    public String ZONE;
    public String SSA;
    public String CIRCLE;
    public String PHONE_NO;
    public String BB_USER_ID;
    public String TEEVRA_PICKED;
    public String CUSTOMER_NAME;
    public String MOBILE_NO;
    public String FULL_ADDRESS;
    public String IMSCORE;
    public String ORDER_STATUS;
    public String ORDER_CATEGORY;
    public String CA;
    public String FRCODE_W;
    public String FRCODE_M;

    public String SERVICE_TYPE;
    public String ORDER_DATE;

    public String VOICE_PWD;
    public String FMS_USERNAME;
}
