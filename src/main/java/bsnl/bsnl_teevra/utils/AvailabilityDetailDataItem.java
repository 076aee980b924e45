/*
 * Holds one availability detail record: the fourteen constructor values are stored in private
 * fields and read back only through getters, with no setters.
 */
package bsnl.bsnl_teevra.utils;

public class AvailabilityDetailDataItem {
    private String report;
    private String element;
    private String ip;
    private String circle;
    private String ba;
    private String ssa;
    private String location;
    private String description;
    private String bbm;
    private String vlan;

    /**
     * Returns the duration field, which the constructor fills from its days argument.
     */
    public int getDays() {
        return duration;
    }

    public String getOutage() {
        return outage;
    }

    public double getMetrice() {
        return metrice;
    }

    /**
     * Twelve of the arguments are Strings, so passing two of them in swapped order still compiles;
     * only days (int) and metrice (double) are checked by type at their positions.
     */
    public AvailabilityDetailDataItem(String report, String element, String ip, String circle, String ba, String ssa, String location, String description, String bbm, String vlan, int days, String outage, double metrice, String category) {
        this.report = report;
        this.element = element;
        this.ip = ip;
        this.circle = circle;
        this.ba = ba;
        this.ssa = ssa;
        this.location = location;
        this.description = description;
        this.bbm = bbm;
        this.vlan = vlan;
        this.duration = days;
        this.outage = outage;
        this.metrice = metrice;
        this.category = category;
    }

    /**
     * Declared after the constructor but with no initializers, so they hold exactly what the
     * constructor assigned.
     */
    private int duration;
    private String outage;
    private double metrice;
    private String category;

    // getters
    public String getReportName() { return report; }
    public String getElement() { return element; }
    public String getIp() { return ip; }
    public String getCircle() { return circle; }
    public String getBa() { return ba; }
    public String getSsa() { return ssa; }
    public String getLocation() { return location; }
    public String getDescription() { return description; }
    public String getBbm() { return bbm; }
    public String getVlan() { return vlan; }
    public String getCategory() { return category; }
}
