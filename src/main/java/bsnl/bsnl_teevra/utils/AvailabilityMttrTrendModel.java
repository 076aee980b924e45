/*
 * Holds one MTTR and availability trend row in public mutable fields set by the constructor;
 * AvailabilityMttrTrendAdapter reads them directly, showing mttr with an " Hr" suffix and
 * availability with a percent sign, while total and date appear exactly as stored.
 */
package bsnl.bsnl_teevra.utils;

public class AvailabilityMttrTrendModel {

    public String zone;
    public String circle;
    public String ba;
    public String ssa;
    public double mttr;
    public double availability;
    public String total;
    public String date;

    public AvailabilityMttrTrendModel(String zone,
                                      String circle,
                                      String ba,
                                      String ssa,
                                      double mttr,
                                      double availability,
                                      String total,
                                      String date) {

        this.zone = zone;
        this.circle = circle;
        this.ba = ba;
        this.ssa = ssa;
        this.mttr = mttr;
        this.availability = availability;
        this.total = total;
        this.date = date;
    }
}
