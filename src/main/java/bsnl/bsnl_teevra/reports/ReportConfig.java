/*
 * Holds the mutable layout settings and coloring rules that one report table is built from.
 * Adapters read its public fields directly, and MetricRule fills the rules list through the two
 * addRule overloads. Defaults apply until a caller overwrites a field.
 */
package bsnl.bsnl_teevra.reports;

import java.util.ArrayList;

public class ReportConfig {

    public boolean showSerialColumn = true;
    public int serialColumnWidth = 150;

    public boolean showFrozenColumn = false;
    public int frozenColumnWidth = 200;
    /**
     * Drawable resource id. A value of 0 makes the frozen column show text; any other value turns
     * it into an image cell in both frozen adapters.
     */
    public int frozenColumnImage = 0;
    public String frozenColumnHeader = "";

    public int minColumnWidth = 200;
    public int maxColumnWidth = 600;

    public int BaserowHeight = 85;
    public int HeaderrowHeight = 100;

    public boolean freezeLastColumn = false;

    public OnRowClickListener rowClickListener = null;

    public ArrayList<Rule> rules = new ArrayList<>();

    /**
     * A rule is either a numeric band, with min and max set and value null, or a text match, with
     * value set and min, max and format null. min and max are boxed Doubles so the unused bounds
     * can stay null.
     */
    public static class Rule {
        public String column;
        public Double min;
        public Double max;
        public String value;
        public int color;
        public boolean bold;
        public String format;

        Rule(String column, double min, double max,
             int color, boolean bold, String format) {
            this.column = column;
            this.min = min;
            this.max = max;
            this.color = color;
            this.bold = bold;
            this.format = format;
        }

        Rule(String column, String value, int color, boolean bold) {
            this.column = column;
            this.value = value;
            this.color = color;
            this.bold = bold;
        }
    }

    public void addRule(
            String column,
            double min,
            double max,
            int color,
            boolean bold,
            String format
    ) {
        rules.add(new Rule(column, min, max, color, bold, format));
    }

    public void addRule(
            String column,
            String value,
            int color,
            boolean bold
    ) {
        rules.add(new Rule(column, value, color, bold));
    }
}
