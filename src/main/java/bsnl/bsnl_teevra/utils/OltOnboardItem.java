/*
 * Plain holder with public fields and no constructor; the adapter's filter calls toLowerCase on
 * six of them.
 */
package bsnl.bsnl_teevra.utils;

public class OltOnboardItem {
    public String CIRCLE;
    public String SSA;
    public String ZONE;
    public String FMS_FIRMNAME;
    public String OLT_TYPE;

    public String OLT_VLAN;
    public String INNER_VLAN;

    public String OLT_IP;
    public String OLT_MAKE;

    public String TIMESTAMP;
}
