/*
 * Holds one summary row: four location names and seven integer counts, set once in the constructor
 * and read through getters by RepeatFaultSummaryAdapterScroll. Nothing checks that total equals
 * the sum of the bucket counts.
 */
package bsnl.bsnl_teevra.utils;

public class RepeatFaultSummaryModel {
    private String zone;
    private String circle;
    private String ba;
    private String ssa;

    private int gt50Nos;   // >50 nos
    private int gt25Nos;   // >25 nos
    private int gt10Nos;   // >10 nos
    private int gt5Nos;    // >5 nos
    private int lt5Nos;    // <5 nos
    private int noOutage;  // No Outage
    private int total;

    /**
     * Arguments map to fields in declaration order; the adapter calls equalsIgnoreCase on circle,
     * ba and ssa, so those must not be null.
     */
    public RepeatFaultSummaryModel(String zone, String circle, String ba, String ssa,
                                   int gt50Nos, int gt25Nos, int gt10Nos, int gt5Nos,
                                   int lt5Nos, int noOutage, int total) {
        this.zone = zone;
        this.circle = circle;
        this.ba = ba;
        this.ssa = ssa;
        this.gt50Nos = gt50Nos;
        this.gt25Nos = gt25Nos;
        this.gt10Nos = gt10Nos;
        this.gt5Nos = gt5Nos;
        this.lt5Nos = lt5Nos;
        this.noOutage = noOutage;
        this.total = total;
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

    public String getSsa() {
        return ssa;
    }

    public int getGt50Nos() {
        return gt50Nos;
    }

    public int getGt25Nos() {
        return gt25Nos;
    }

    public int getGt10Nos() {
        return gt10Nos;
    }

    public int getGt5Nos() {
        return gt5Nos;
    }

    public int getLt5Nos() {
        return lt5Nos;
    }

    public int getNoOutage() {
        return noOutage;
    }

    public int getTotal() {
        return total;
    }
}
