// Stand-in for the gauge library com.ekn.gruzer.gaugelibrary, which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.ekn.gruzer.gaugelibrary;

/** A coloured stretch [from, to] of the gauge scale. */
public class Range {
    private int color;
    private double from;
    private double to;

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setFrom(double from) { this.from = from; }

    public double getFrom() { return from; }

    public void setTo(double to) { this.to = to; }

    public double getTo() { return to; }
}
