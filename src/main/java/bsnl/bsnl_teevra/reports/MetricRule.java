/*
 * Turns a metric-type constant into a set of color rules appended to a ReportConfig. Each case
 * calls ReportConfig.addRule in one of two ways: with a numeric band (column, min, max, color,
 * bold, format), or with an exact text value (column, value, color, bold). The table code later
 * colors cells from config.rules. Rules are only appended, never replaced. Calling addRule twice
 * for one type, or for two types that share a column such as "TOTAL", leaves several rules for the
 * same column in the list.
 */
package bsnl.bsnl_teevra.reports;

import android.graphics.Color;

public class MetricRule {

    /**
     * Metric-type codes that addRule accepts; any other value falls through the switch and adds
     * nothing.
     */
    public static final int AVAILABILITY = 1;
    public static final int MTTR = 2;
    public static final int CPU = 3;
    public static final int MEMORY = 4;

    public static final int TRAFFIC = 5;

    public static final int FAULT_SUMMARY = 6;
    public static final int FAULT_SUMMARY_DETAIL = 7;
    public static final int ALARM_STATUS = 8;
    public static final int FAULT_REASON = 9;

    public static final int ONU_POWER = 10;
    public static final int ONU_POWER_SUMMARY = 11;

    public static final int SNMP = 12;
    public static final int TOTAL = 13;

    /**
     * Column names must match the JSON keys used as table headers, because rules are stored by
     * column name. The format argument is stored on the rule unchanged.
     */
    public static void addRule(ReportConfig config, int metricType) {

        switch (metricType) {

            // Three bands split the availability percent: 99 to 100, 98 to 99, and -1 to 98. Each
            // boundary value, such as 99, is the max of one band and the min of the next, so the
            // color for exactly 99 is decided where the rules are evaluated.
            case AVAILABILITY:
                config.addRule("AVAILABILITY", 99, 100, Color.parseColor("#008000"), true, "%");
                config.addRule("AVAILABILITY", 98, 99, Color.parseColor("#FFA500"), true, "%");
                config.addRule("AVAILABILITY", -1, 98, Color.RED, true, "%");
                break;

            // MTTR hours are banded -1 to 1, 1 to 4, and 4 to 999999, with " Hr" as format; a
            // value above 999999 falls in none of the bands.
            case MTTR:
                config.addRule("MTTR", -1, 1, Color.parseColor("#008000"), true, " Hr");
                config.addRule("MTTR", 1, 4, Color.parseColor("#FFA500"), true, " Hr");
                config.addRule("MTTR", 4, 999999, Color.RED, true, " Hr");
                break;

            // CPU, MEMORY and TRAFFIC reports get no coloring rules.
            case CPU:
                break;

            case MEMORY:
                break;

            case TRAFFIC:
                break;

            // Each count column gets two bands that meet at 0: 0 to 999999 in the column's own
            // color, and -1 to 0 in the color used for zero. Columns of the same severity share a
            // color, for example "Gt7Day" and "Gt50Nos". No format is given, so format stays null.
            case FAULT_SUMMARY:
                config.addRule("Gt7Day", 0, 999999, Color.parseColor("#8B0000"), true, null); // VeryDarkRed
                config.addRule("Gt7Day", -1, 0, Color.parseColor("#008000"), true, null);
                config.addRule("Gt50Nos", 0, 999999, Color.parseColor("#8B0000"), true, null); // VeryDarkRed
                config.addRule("Gt50Nos", -1, 0, Color.parseColor("#008000"), true, null);

                config.addRule("Gt3Day", 0, 999999, Color.parseColor("#e60000"), true, null); // DarkRed
                config.addRule("Gt3Day", -1, 0, Color.parseColor("#008000"), true, null);
                config.addRule("Gt25Nos", 0, 999999, Color.parseColor("#e60000"), true, null); // DarkRed
                config.addRule("Gt25Nos", -1, 0, Color.parseColor("#008000"), true, null);

                config.addRule("Gt1Day", 0, 999999, Color.parseColor("#cc5c00"), true, null); // DarkOrange
                config.addRule("Gt1Day", -1, 0, Color.parseColor("#008000"), true, null);
                config.addRule("Gt10Nos", 0, 999999, Color.parseColor("#cc5c00"), true, null); // DarkOrange
                config.addRule("Gt10Nos", -1, 0, Color.parseColor("#008000"), true, null);

                config.addRule("Gt8Hr", 0, 999999, Color.parseColor("#ff7300"), true, null);
                config.addRule("Gt8Hr", -1, 0, Color.parseColor("#008000"), true, null);
                config.addRule("Gt5Nos", 0, 999999, Color.parseColor("#ff7300"), true, null);
                config.addRule("Gt5Nos", -1, 0, Color.parseColor("#008000"), true, null);

                config.addRule("Gt4Hr", 0, 999999, Color.parseColor("#ff9d4d"), true, null);
                config.addRule("Gt4Hr", -1, 0, Color.parseColor("#008000"), true, null);
                config.addRule("Lt4Hr", 0, 999999, Color.parseColor("#1976D2"), true, null); // DarkLightBlue
                config.addRule("Lt4Hr", -1, 0, Color.parseColor("#008000"), true, null);
                config.addRule("Lt5Nos", 0, 999999, Color.parseColor("#1976D2"), true, null); // DarkLightBlue
                config.addRule("Lt5Nos", -1, 0, Color.parseColor("#008000"), true, null);

                // NoOutage and TOTAL reverse the pair. A count above 0 gets the color the other
                // columns use for -1 to 0, and the lower band gets the "Gt7Day" color.
                config.addRule("NoOutage", 0, 999999, Color.parseColor("#008000"), true, null);
                config.addRule("NoOutage", -1, 0, Color.parseColor("#8B0000"), true, null);
                config.addRule("TOTAL", 0, 999999, Color.parseColor("#008000"), true, null);
                config.addRule("TOTAL", -1, 0, Color.parseColor("#8B0000"), true, null);

                break;

            // Text-value rules on the CATEGORY column. A cell whose text is a category name gets
            // the same color as that name's count band in FAULT_SUMMARY, so the detail list
            // matches the summary.
            case FAULT_SUMMARY_DETAIL:
                config.addRule("CATEGORY", "Gt7Day", Color.parseColor("#8B0000"), true); // VeryDarkRed
                config.addRule("CATEGORY", "Gt50Nos", Color.parseColor("#8B0000"), true); // VeryDarkRed

                config.addRule("CATEGORY", "Gt3Day", Color.parseColor("#e60000"), true); // DarkRed
                config.addRule("CATEGORY", "Gt25Nos", Color.parseColor("#e60000"), true); // DarkRed

                config.addRule("CATEGORY", "Gt1Day", Color.parseColor("#cc5c00"), true); // DarkOrange
                config.addRule("CATEGORY", "Gt10Nos", Color.parseColor("#cc5c00"), true); // DarkOrange

                config.addRule("CATEGORY", "Gt8Hr", Color.parseColor("#ff7300"), true); // Orange
                config.addRule("CATEGORY", "Gt5Nos", Color.parseColor("#ff7300"), true); // Orange

                config.addRule("CATEGORY", "Gt4Hr", Color.parseColor("#ff9d4d"), true); // LightOrange
                config.addRule("CATEGORY", "Lt4Hr", Color.parseColor("#1976D2"), true); // DarkLightBlue
                config.addRule("CATEGORY", "Lt5Nos", Color.parseColor("#1976D2"), true); // DarkLightBlue
                config.addRule("CATEGORY", "NoOutage", Color.parseColor("#008000"), true);
                break;

            // Text-value rules for the status and reason columns; the values are stored exactly as
            // written here.
            case ALARM_STATUS:
                config.addRule("ALARM STATUS", "ACTIVE", Color.parseColor("#e60000"), true);
                config.addRule("ALARM STATUS", "CLOSED", Color.parseColor("#00802b"), true);
                break;

            case FAULT_REASON:
                config.addRule("FAULT REASON", "Olt Reboot", Color.parseColor("#e60000"), true);
                config.addRule("FAULT REASON", "Unknown", Color.parseColor("#1976D2"), true);
                break;

            // RX_POWER is split into four dBm bands between -44 and 10. The bands -44 to -28 and
            // -8 to 10 are red, -28 to -25 is dark orange, and -25 to -7.99 takes the color used
            // for good readings. TX_POWER has two bands that meet at -10.
            case ONU_POWER:
                config.addRule("RX_POWER", -28, -25, Color.parseColor("#e66700"), true, " dBm"); // dark orange
                config.addRule("RX_POWER", -44, -28, Color.RED, true, " dBm");
                config.addRule("RX_POWER", -8, 10, Color.RED, true, " dBm");
                config.addRule("RX_POWER", -25, -7.99, Color.parseColor("#008000"), true, " dBm");

                config.addRule("TX_POWER", -44, -10, Color.RED, true, " dBm");
                config.addRule("TX_POWER", -10, 10, Color.parseColor("#008000"), true, " dBm");

                // DISTANCE gets one black, non-bold band from 0 to 100000, with " Mtrs" as format.
                config.addRule("DISTANCE", 0, 100000, Color.BLACK, false, " Mtrs");
                break;

            // Same two-band pattern as FAULT_SUMMARY. BAD and MARGINAL counts above 0 take warning
            // colors. GOOD and TOTAL take the zero color above 0 and the "#8B0000" color from -1
            // to 0.
            case ONU_POWER_SUMMARY:
                config.addRule("BAD", 0, 999999, Color.RED, true, null);
                config.addRule("BAD", -1, 0, Color.parseColor("#008000"), true, null);

                config.addRule("MARGINAL", 0, 999999, Color.parseColor("#e66700"), true, null);
                config.addRule("MARGINAL", -1, 0, Color.parseColor("#008000"), true, null);

                config.addRule("GOOD", 0, 999999, Color.parseColor("#008000"), true, null);
                config.addRule("GOOD", -1, 0, Color.parseColor("#8B0000"), true, null);

                config.addRule("TOTAL", 0, 999999, Color.parseColor("#008000"), true, null);
                config.addRule("TOTAL", -1, 0, Color.parseColor("#8B0000"), true, null);
                break;

            // "SNMP ENABLED(%)" repeats the AVAILABILITY percent bands; the count columns use an
            // empty format rather than null.
            case SNMP:
                config.addRule("SNMP ENABLED(%)", 99, 100, Color.parseColor("#008000"), true, "%");
                config.addRule("SNMP ENABLED(%)", 98, 99, Color.parseColor("#FFA500"), true, "%");
                config.addRule("SNMP ENABLED(%)", -1, 98, Color.RED, true, "%");

                config.addRule("SNMP ENABLED", -1, 0, Color.RED, true, "");
                config.addRule("SNMP ENABLED", 0, 999999, Color.parseColor("#008000"), true, "");
                config.addRule("SNMP DISABLED", 0, 999999, Color.RED, true, "");
                config.addRule("SNMP DISABLED", -1, 0, Color.parseColor("#008000"), true, "");
                // TOTAL has a single band covering -1 to 999999, so every count in that range gets
                // one color.
                config.addRule("TOTAL", -1, 999999, Color.parseColor("#1976d2"), true, "");

                // The SNMP column holds flags, matched by the text values "N" and "Y".
                config.addRule("SNMP", "N", Color.parseColor("#e60000"), true);
                config.addRule("SNMP", "Y", Color.parseColor("#00802b"), true);
                break;

            // Generic TOTAL coloring: red from -1 to 0, and the "#1976D2" color from 0 to 999999.
            case TOTAL:
                config.addRule("TOTAL", -1, 0, Color.RED, true, "");
                config.addRule("TOTAL", 0, 999999, Color.parseColor("#1976D2"), true, "");
                break;

        }

    }
}
