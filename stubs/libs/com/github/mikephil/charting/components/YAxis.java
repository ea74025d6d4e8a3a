// Stand-in for MPAndroidChart's YAxis: range (automatic with 10% space, or fixed), labels, axis line, grid.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public float mAxisMinimum, mAxisMaximum;
    private boolean mCustomMin, mCustomMax, mDrawLabels = true, mDrawAxisLine = true, mDrawGridLines = true;
    private int mGridColor = 0xffa0a0a0;

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setGridColor(int color) { mGridColor = color; }

    public int getGridColor() { return mGridColor; }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMinimum() { mCustomMin = false; }

    public void resetAxisMaximum() { mCustomMax = false; }

    /** Sets mAxisMinimum/mAxisMaximum from the data's range, keeping fixed ends. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMin ? mAxisMinimum : dataMin, max = mCustomMax ? mAxisMaximum : dataMax;
        if (max == min) {
            max += 1;
            min -= 1;
        }
        // Padding is fixed at a tenth of the range here, while MPAndroidChart's YAxis takes it
        // from setSpaceTop and setSpaceBottom, each 10 percent by default.
        float space = Math.abs(max - min) / 10;
        mAxisMinimum = mCustomMin ? mAxisMinimum : min - space;
        mAxisMaximum = mCustomMax ? mAxisMaximum : max + space;
    }
}
