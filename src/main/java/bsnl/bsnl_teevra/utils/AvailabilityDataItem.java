/*
 * Holds one availability row: element, zone, circle, BA, OA, availability percentage and a total
 * count, all set once by the constructor and exposed only through getters.
 */
package bsnl.bsnl_teevra.utils;

public class AvailabilityDataItem {
    private String element;
    private String zone;
    private String circle;
    private String ba;
    private String oa;
    /**
     * Boxed Float, so it can hold null; AvailabilityAdapterScroll reads it numerically only when
     * total is above 0.
     */
    private Float availability;
    private int total;

    public AvailabilityDataItem(String element, String zone, String circle, String ba, String oa, Float availability, int total) {
        this.element = element;
        this.zone = zone;
        this.circle = circle;
        this.ba = ba;
        this.oa = oa;
        this.availability = availability;
        this.total = total;
    }

    // Getters
    public String getElement() { return element; }
    public String getZone() { return zone; }
    public String getCircle() { return circle; }
    public String getBa() { return ba; }
    public String getOa() { return oa; }
    public Float getAvailability() { return availability; }
    public int getTotal() { return total; }
}
