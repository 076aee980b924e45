/*
 * Holds one detail record about a reboot as an immutable value. It has eight strings and an
 * integer reboot count, set once by the constructor and exposed only through getters, with no
 * setters to change them later.
 */
package bsnl.bsnl_teevra.utils;

public class RebootDetailDataItem {
    private String circle;
    private String ssa;
    private String description;
    private String location;
    private String ip;
    private String vlan;
    private String bbm;

    private String snmp;
    private int rebootCount;

    // Constructor
    public RebootDetailDataItem(String circle, String ssa, String description, String location,
                                String ip, String vlan, String bbm,String snmp,int rebootCount) {
        // The values are stored exactly as given, with no validation. A null string passes through
        // unchanged to whoever calls its getter.
        this.circle = circle;
        this.ssa = ssa;
        this.description = description;
        this.location = location;
        this.ip = ip;
        this.vlan = vlan;
        this.bbm = bbm;
        this.snmp = snmp;
        this.rebootCount = rebootCount;
    }

    // Getters
    public String getCircle() { return circle; }
    public String getSsa() { return ssa; }
    public String getDescription() { return description; }
    public String getLocation() { return location; }
    public String getIp() { return ip; }
    public String getVlan() { return vlan; }
    public String getBbm() { return bbm; }

    public String getSnmp() {
        return snmp;
    }

    public int getRebootCount() {
        return rebootCount;
    }
}
