// Stand-in for MPAndroidChart's LineChart: draws its data sets as (cubic) lines over the y axes' grid, no touch input.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("#.#");
    private LineData mData;
    private boolean mDrawBorders;
    private float mMinOffset = 15, mPhase = 1;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No description text is drawn. */
    public void setDescription(Description desc) {
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    /** Space around the plot, in dp. */
    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    /** The chart takes no touch input, so scaling and highlighting stay off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public void setData(LineData data) {
        mData = data;
        mPhase = 1;
        invalidate();
    }

    /** Reveals the lines from left to right. */
    public void animateX(int durationMillis) {
        ValueAnimator a = ValueAnimator.ofFloat(0, 1).setDuration(durationMillis);
        a.addUpdateListener(v -> {
            mPhase = (float) v.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density, off = mMinOffset * dp;
        mPaint.setTextSize(10 * dp);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff000000);
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData == null ? Collections.<LineDataSet>emptyList() : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        if (xMax == xMin) xMax = xMin + 1;
        RectF r = new RectF(off, off, getWidth() - off, getHeight() - off);
        if (mLegend.isEnabled()) r.bottom -= 2 * mPaint.getTextSize();
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
        float labelW = mPaint.measureText(mFormat.format(mAxisLeft.mAxisMaximum)) + 5 * dp;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) r.left += labelW;
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) r.right -= labelW;
        drawAxis(canvas, mAxisLeft, r, true, dp);
        drawAxis(canvas, mAxisRight, r, false, dp);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp);
        mPaint.setColor(0xff000000);
        // Only a baseline is drawn for the x axis; MPAndroidChart's XAxis also draws labels and
        // grid lines by default.
        if (mXAxis.isEnabled()) canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
        if (mDrawBorders) canvas.drawRect(r, mPaint);

        // Every data set is scaled against the left axis range; MPAndroidChart scales each set
        // against the axis named by its AxisDependency, which is left by default.
        float yLo = mAxisLeft.mAxisMinimum, ySpan = mAxisLeft.mAxisMaximum - yLo;
        canvas.save();
        canvas.clipRect(0, 0, r.left + r.width() * mPhase, getHeight());
        float legendX = r.left;
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            int n = values.size();
            if (n == 0) continue;
            float[] px = new float[n], py = new float[n];
            for (int i = 0; i < n; i++) {
                px[i] = r.left + (values.get(i).getX() - xMin) / (xMax - xMin) * r.width();
                py[i] = r.bottom - (values.get(i).getY() - yLo) / ySpan * r.height();
            }
            Path path = new Path();
            path.moveTo(px[0], py[0]);
            for (int i = 1; i < n; i++) {
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    int pp = Math.max(i - 2, 0), nx = Math.min(i + 1, n - 1);
                    path.cubicTo(px[i - 1] + (px[i] - px[pp]) * 0.2f, py[i - 1] + (py[i] - py[pp]) * 0.2f,
                            px[i] - (px[nx] - px[i - 1]) * 0.2f, py[i] - (py[nx] - py[i - 1]) * 0.2f, px[i], py[i]);
                } else {
                    path.lineTo(px[i], py[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px[n - 1], r.bottom);
                fill.lineTo(px[0], r.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(px[i], py[i], 4 * dp, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    canvas.drawText(mFormat.format(values.get(i).getY()), px[i], py[i] - 6 * dp, mPaint);
                    mPaint.setColor(set.getColor());
                }
            }
            if (mLegend.isEnabled()) {
                float y = getHeight() - off, s = mPaint.getTextSize();
                mPaint.setColor(set.getColor());
                canvas.drawRect(legendX, y - s, legendX + s, y, mPaint);
                mPaint.setTextAlign(Paint.Align.LEFT);
                mPaint.setColor(0xff000000);
                canvas.drawText(set.getLabel(), legendX + 1.5f * s, y, mPaint);
                legendX += 2.5f * s + mPaint.measureText(set.getLabel());
            }
        }
        canvas.restore();
    }

    /** Six grid lines with their labels, and the axis line, on the left or right side. */
    private void drawAxis(Canvas canvas, YAxis axis, RectF r, boolean left, float dp) {
        if (!axis.isEnabled()) return;
        mPaint.setStrokeWidth(dp / 2);
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? r.left : r.right;
        for (int i = 0; i < 6; i++) {
            float y = r.bottom - r.height() * i / 5;
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(r.left, y, r.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setColor(0xff000000);
                float v = axis.mAxisMinimum + (axis.mAxisMaximum - axis.mAxisMinimum) * i / 5;
                canvas.drawText(mFormat.format(v), x + (left ? -3 : 3) * dp, y + mPaint.getTextSize() / 3, mPaint);
            }
        }
        mPaint.setColor(0xff000000);
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, r.top, x, r.bottom, mPaint);
    }
}
