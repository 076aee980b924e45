// Stand-in for the gauge library com.ekn.gruzer.gaugelibrary, which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.ekn.gruzer.gaugelibrary.contract;

/** Turns the gauge value into the text shown under the arc. */
public interface ValueFormatter {
    String getFormattedValue(double value);
}
