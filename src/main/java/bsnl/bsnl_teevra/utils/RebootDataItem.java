/*
 * Holds one row of the reboot table as an immutable value. The constructor sets all nine values
 * once, and getters are the only way to read them. RebootAdapterScroll reads every value except
 * element, and compares ba and oa against "--" to style its last row.
 */
package bsnl.bsnl_teevra.utils;

public class RebootDataItem {
    private String element;
    private String zone;
    private String circle;
    private String ba;
    private String oa;

    /**
     * The counts are stored as ints and only become text when bound, while snmpEnabled is stored
     * as a String.
     */
    private int rebootedOlt;

    private int rebootedCount;
    private String snmpEnabled;
    private int totalOlt;


    /**
     * The arguments must be given in this exact order, since several share a type. Strings are
     * stored as passed, with no null or format check.
     */
    public RebootDataItem(String element, String zone, String circle, String ba, String oa, int rebootedOlt, int rebootedCount,String snmpEnabled,int totalOlt) {
        this.element = element;
        this.zone = zone;
        this.circle = circle;
        this.ba = ba;
        this.oa = oa;
        this.rebootedOlt = rebootedOlt;
        this.rebootedCount = rebootedCount;
        this.snmpEnabled = snmpEnabled;
        this.totalOlt = totalOlt;
    }

    public String getElement() {
        return element;
    }

    public String getZone() {
        return zone;
    }

    public String getCircle() {
        return circle;
    }

    public String getBa() {
        return ba;
    }

    public String getOa() {
        return oa;
    }

    public int getRebootedOlt() {
        return rebootedOlt;
    }

    public int getRebootedCount() {
        return rebootedCount;
    }

    public String getSnmpEnabled() {
        return snmpEnabled;
    }

    public int getTotalOlt() {
        return totalOlt;
    }
}
