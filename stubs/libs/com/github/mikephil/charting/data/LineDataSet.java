// Stand-in for MPAndroidChart's LineDataSet: the points of one line and how the chart draws them.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    /**
     * Only two drawing modes exist in this stub, while the library's LineDataSet.Mode also has
     * STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode {LINEAR, CUBIC_BEZIER}

    private final List<Entry> mValues;
    private final String mLabel;
    private int mColor = 0xff8ceaff, mValueTextColor = 0xff000000, mFillColor = 0xff8ceaff, mFillAlpha = 85;
    private Mode mMode = Mode.LINEAR;
    private boolean mDrawFilled, mDrawValues = true, mDrawCircles = true;

    public LineDataSet(List<Entry> yVals, String label) {
        mValues = yVals;
        mLabel = label;
    }

    public List<Entry> getValues() { return mValues; }

    public String getLabel() { return mLabel; }

    public void setColor(int color) { mColor = color; }

    public int getColor() { return mColor; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    public void setFillColor(int color) { mFillColor = color; }

    public int getFillColor() { return mFillColor; }

    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }

    public int getFillAlpha() { return mFillAlpha; }

    public void setMode(Mode mode) { mMode = mode; }

    public Mode getMode() { return mMode; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public boolean isDrawCirclesEnabled() { return mDrawCircles; }
}
