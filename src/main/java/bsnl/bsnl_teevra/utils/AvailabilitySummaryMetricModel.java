/*
 * Immutable pair of a name and its count, both held as text and read through getters.
 */
package bsnl.bsnl_teevra.utils;

public class AvailabilitySummaryMetricModel {
    private final String name;
    private final String count;

    public AvailabilitySummaryMetricModel(String name, String count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }
}
