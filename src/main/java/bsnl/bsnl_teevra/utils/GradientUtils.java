/*
 * Builds GradientDrawable backgrounds from fixed tables of two-colour pairs. Each public method
 * picks one pair, either by a caller-supplied index or at random, passes it to a new
 * GradientDrawable with a set orientation and shape, and returns that drawable without attaching
 * it to any view. The colour tables are static and parsed once when the class is first loaded, and
 * every call reads them without changing them. The rectangle variants also round their corners by
 * converting 16 dp to pixels for the given Context through dpToPx.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import java.util.Random;

/**
 * Holds only static members; every method returns a fresh drawable, so a caller can change one
 * result without affecting others.
 */
public class GradientUtils {
    /**
     * Forty-two start/end pairs in four commented groups; each inner array holds exactly two ints
     * from Color.parseColor, which throws IllegalArgumentException on a malformed string, so one
     * bad entry would fail loading of the whole class.
     */
    private static final int[][] gradientColors = {
            {Color.parseColor("#1f77b4"), Color.parseColor("#aec7e8")}, // Muted Blue
            {Color.parseColor("#ff7f0e"), Color.parseColor("#ffbb78")}, // Muted Orange
            {Color.parseColor("#2ca02c"), Color.parseColor("#98df8a")}, // Muted Green
            {Color.parseColor("#d62728"), Color.parseColor("#ff9896")}, // Muted Red
            {Color.parseColor("#9467bd"), Color.parseColor("#c5b0d5")}, // Muted Purple
            {Color.parseColor("#8c564b"), Color.parseColor("#c49c94")}, // Muted Brown
            {Color.parseColor("#e377c2"), Color.parseColor("#f7b6d2")}, // Muted Pink
            {Color.parseColor("#7f7f7f"), Color.parseColor("#c7c7c7")}, // Muted Gray
            {Color.parseColor("#bcbd22"), Color.parseColor("#dbdb8d")}, // Muted Olive
            {Color.parseColor("#17becf"), Color.parseColor("#9edae5")}, // Muted Teal

            // Classic Muted Colors
            {Color.parseColor("#393b79"), Color.parseColor("#5254a3")}, // Muted Indigo
            {Color.parseColor("#6b6ecf"), Color.parseColor("#9c9ede")}, // Pastel Purple
            {Color.parseColor("#637939"), Color.parseColor("#8ca252")}, // Muted Moss
            {Color.parseColor("#b5cf6b"), Color.parseColor("#cedb9c")}, // Light Olive Green
            {Color.parseColor("#8c6d31"), Color.parseColor("#bd9e39")}, // Muted Gold
            {Color.parseColor("#e7ba52"), Color.parseColor("#e7cb94")}, // Light Soft Yellow
            {Color.parseColor("#843c39"), Color.parseColor("#ad494a")}, // Muted Crimson
            {Color.parseColor("#d6616b"), Color.parseColor("#e7969c")}, // Rose Red
            {Color.parseColor("#7b4173"), Color.parseColor("#a55194")}, // Muted Magenta
            {Color.parseColor("#ce6dbd"), Color.parseColor("#de9ed6")}, // Lavender Pink

            // Classic Adaptive Colors
            {Color.parseColor("#3182bd"), Color.parseColor("#6baed6")}, // Soft Blue
            {Color.parseColor("#9ecae1"), Color.parseColor("#c6dbef")}, // Light Sky Blue
            {Color.parseColor("#e6550d"), Color.parseColor("#fd8d3c")}, // Soft Orange
            {Color.parseColor("#fdae6b"), Color.parseColor("#fdd0a2")}, // Muted Peach
            {Color.parseColor("#31a354"), Color.parseColor("#74c476")}, // Calm Green
            {Color.parseColor("#a1d99b"), Color.parseColor("#c7e9c0")}, // Soft Mint
            {Color.parseColor("#756bb1"), Color.parseColor("#9e9ac8")}, // Muted Violet
            {Color.parseColor("#bcbddc"), Color.parseColor("#dadaeb")}, // Light Lilac
            {Color.parseColor("#636363"), Color.parseColor("#969696")}, // Neutral Gray
            {Color.parseColor("#bdbdbd"), Color.parseColor("#d9d9d9")}, // Muted Silver

            // Richer Colors
            {Color.parseColor("#a6cee3"), Color.parseColor("#1f78b4")}, // Blue
            {Color.parseColor("#b2df8a"), Color.parseColor("#33a02c")}, // Green
            {Color.parseColor("#fb9a99"), Color.parseColor("#e31a1c")}, // Red
            {Color.parseColor("#fdbf6f"), Color.parseColor("#ff7f00")}, // Orange
            {Color.parseColor("#cab2d6"), Color.parseColor("#6a3d9a")}, // Purple
            {Color.parseColor("#ffff99"), Color.parseColor("#b15928")}, // Yellow & Brown
            {Color.parseColor("#8dd3c7"), Color.parseColor("#ffffb3")}, // Teal
            {Color.parseColor("#bebada"), Color.parseColor("#fb8072")}, // Purple/Red
            {Color.parseColor("#80b1d3"), Color.parseColor("#fdb462")}, // Blue/Orange
            {Color.parseColor("#b3de69"), Color.parseColor("#fccde5")}, // Green/Pink
            {Color.parseColor("#d9d9d9"), Color.parseColor("#bc80bd")}, // Gray/Purple
            {Color.parseColor("#ccebc5"), Color.parseColor("#ffed6f")}  // Mint/Yellow
    };

    /**
     * Nineteen pairs, indexed 0 to 18, shared by both rectangle methods; getRectangleGradient
     * callers must keep their index in that range, while the random variant takes its bound from
     * the array length.
     */
    private static final int[][] softgradientColors = {
            {Color.parseColor("#A8DADC"), Color.parseColor("#D8F3F2")},
            {Color.parseColor("#FFB4A2"), Color.parseColor("#FFE5DF")},
            {Color.parseColor("#B5EAD7"), Color.parseColor("#E2FFF1")},
            {Color.parseColor("#CDB4DB"), Color.parseColor("#F0E6F5")},
            {Color.parseColor("#FEC8D8"), Color.parseColor("#FFE9F1")},
            {Color.parseColor("#FFDAC1"), Color.parseColor("#FFF1E9")},
            {Color.parseColor("#BEE1E6"), Color.parseColor("#E6F6F9")},
            {Color.parseColor("#D0F4DE"), Color.parseColor("#F0FFF8")},
            {Color.parseColor("#E6E6FA"), Color.parseColor("#F6F6FD")},
            {Color.parseColor("#BFD8B8"), Color.parseColor("#E5F3E2")},
            {Color.parseColor("#FFD6A5"), Color.parseColor("#FFF1DF")},
            {Color.parseColor("#AEC6CF"), Color.parseColor("#E0F1F5")},
            {Color.parseColor("#FFCBF2"), Color.parseColor("#FFEAF8")},
            {Color.parseColor("#C9CCD5"), Color.parseColor("#F1F3F6")},
            {Color.parseColor("#C1E1C1"), Color.parseColor("#E9F9E9")},
            {Color.parseColor("#FAF3DD"), Color.parseColor("#FFF9EF")},
            {Color.parseColor("#FFB5E8"), Color.parseColor("#FFE6F6")},
            {Color.parseColor("#B2EBF2"), Color.parseColor("#E0FAFC")},
            {Color.parseColor("#D4A5A5"), Color.parseColor("#F9DDDD")}
    };

    /**
     * Seventeen pairs, indexed 0 to 16, read only by getRandomCircularGradient; there is no bounds
     * check, so an index of 17 or more, or a negative one, throws ArrayIndexOutOfBoundsException.
     */
    private static final int[][] mildgradientColors = {
            {Color.parseColor("#5bbabe"), Color.parseColor("#D8F3F2")},
            {Color.parseColor("#ff8566"), Color.parseColor("#FFE5DF")},
            {Color.parseColor("#4ccd9d"), Color.parseColor("#E2FFF1")},
            {Color.parseColor("#ae87c5"), Color.parseColor("#F0E6F5")},
            {Color.parseColor("#fc82a7"), Color.parseColor("#FFE9F1")},
            {Color.parseColor("#7f7fe6"), Color.parseColor("#F6F6FD")},
            {Color.parseColor("#5ab1bf"), Color.parseColor("#E6F6F9")},
            {Color.parseColor("#ff981a"), Color.parseColor("#FFF1DF")},
            {Color.parseColor("#ff80d7"), Color.parseColor("#FFE6F6")},
            {Color.parseColor("#7cdce9"), Color.parseColor("#E0FAFC")},
            {Color.parseColor("#bd7575"), Color.parseColor("#F9DDDD")},
            {Color.parseColor("#98cd98"), Color.parseColor("#E9F9E9")},
            {Color.parseColor("#6e9aaa"), Color.parseColor("#E0F1F5")},
            {Color.parseColor("#79ae6b"), Color.parseColor("#E5F3E2")},
            {Color.parseColor("#ffa366"), Color.parseColor("#FFF1E9")},
            {Color.parseColor("#ff80df"), Color.parseColor("#FFEAF8")},
            {Color.parseColor("#6edd99"), Color.parseColor("#F0FFF8")}
    };


    /**
     * Picks the mild pair at colorIndex directly, so the same index always yields the same
     * colours.
     */
    public static GradientDrawable getRandomCircularGradient(Context context, int colorIndex) {
        int[] colors = mildgradientColors[colorIndex];
        // BR_TL puts colors[0] at the bottom-right corner and colors[1] at the top-left, blending
        // diagonally between them.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
        // OVAL fills the view's bounds, so the shape is a true circle only when the view it backs
        // is square.
        gradientDrawable.setShape(GradientDrawable.OVAL); // Circle
        return gradientDrawable;
    }

    /**
     * Returns a rounded rectangle in a randomly chosen soft pair, so repeated calls for the same
     * view may give different colours.
     */
    public static GradientDrawable getRandomRectangleGradient(Context context) {
        // nextInt(length) returns 0 to length-1, here 0 to 18, which keeps the lookup in bounds; a
        // fresh unseeded Random is created per call, so the choices are not reproducible.
        int[] colors = softgradientColors[new Random().nextInt(softgradientColors.length)];
        // LEFT_RIGHT puts colors[0] on the left edge and colors[1] on the right.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); // Rectangle
        // The corner radius is in pixels, so 16 dp is converted first; otherwise the corners would
        // look smaller on denser screens.
        gradientDrawable.setCornerRadius(dpToPx(context, 16)); // Smooth rounded corners for elegance
        return gradientDrawable;
    }

    /**
     * Same rounded rectangle as the random variant, but the caller picks the soft pair, so a list
     * can keep one colour per item across rebinds; colorIndex must be 0 to 18.
     */
    public static GradientDrawable getRectangleGradient(Context context, int colorIndex) {
        int[] colors = softgradientColors[colorIndex];
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); // Rectangle
        gradientDrawable.setCornerRadius(dpToPx(context, 16)); // Smooth rounded corners for elegance
        return gradientDrawable;
    }

    /**
     * For COMPLEX_UNIT_DIP, applyDimension multiplies dp by the display density from the Context's
     * resources, so 16 dp on a density-3.0 screen gives 48 px.
     */
    private static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }
}
