// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
// members the app calls, written from its callers. Not the library.
package com.github.mikephil.charting.components;

/** The x axis: position and label rotation besides the common axis settings. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    /**
     * Only stored; x labels are always drawn below the content, whereas MPAndroidChart places them
     * by this position.
     */
    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }

    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }

    public float getLabelRotationAngle() { return labelRotationAngle; }
}
