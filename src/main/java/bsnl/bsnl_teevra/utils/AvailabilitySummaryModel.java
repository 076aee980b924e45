/*
 * Outage counts for one zone, circle, BA and SSA row, set once in the constructor and exposed only
 * through getters, so an instance cannot change after it is built.
 */
package bsnl.bsnl_teevra.utils;

public class AvailabilitySummaryModel {
    private String zone;
    private String circle;
    private String ba;
    private String ssa;
    private int gt7Day;
    private int gt3Day;
    private int gt1Day;
    private int gt8Hr;
    private int gt4Hr;
    private int lt4Hr;
    private int noOutage;
    /**
     * Stored exactly as passed; nothing here checks that it equals the sum of the other counts.
     */
    private int total;

    /**
     * Seven int parameters in a row means a swapped argument still compiles, so callers must
     * follow this exact order.
     */
    public AvailabilitySummaryModel(String zone, String circle, String ba, String ssa, int gt7Day, int gt3Day,
                                    int gt1Day, int gt8Hr, int gt4Hr, int lt4Hr, int noOutage, int total) {
        this.zone = zone;
        this.circle = circle;
        this.ba = ba;
        this.ssa = ssa;
        this.gt7Day = gt7Day;
        this.gt3Day = gt3Day;
        this.gt1Day = gt1Day;
        this.gt8Hr = gt8Hr;
        this.gt4Hr = gt4Hr;
        this.lt4Hr = lt4Hr;
        this.noOutage = noOutage;
        this.total = total;
    }

    public String getZone() { return zone; }
    public String getCircle() { return circle; }
    public String getBa() { return ba; }
    public String getSsa() { return ssa; }
    public int getGt7Day() { return gt7Day; }
    public int getGt3Day() { return gt3Day; }
    public int getGt1Day() { return gt1Day; }
    public int getGt8Hr() { return gt8Hr; }
    public int getGt4Hr() { return gt4Hr; }
    public int getLt4Hr() { return lt4Hr; }
    public int getNoOutage() { return noOutage; }
    public int getTotal() { return total; }
}
