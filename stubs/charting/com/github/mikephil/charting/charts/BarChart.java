// Stand-in written for this project for the MPAndroidChart 2.x API: a view that keeps its bar data and settings and draws plain grouped bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws the bar data as plain grouped bars: a legend row at the top, then one group of bars per x
 * label scaled from the left axis minimum, then the x labels along the bottom.
 */
public class BarChart extends View {

    public static final String NO_DATA_TEXT = "No chart data available.";

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "Description";

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Null shows the no-data text. */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The description is kept but never drawn, unlike MPAndroidChart, which draws it on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    // Accepted for the callers; this stand-in has no zoom, shadow, grid, touch handling or highlight.
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** An entry is drawn only when its x index names one of the labels. */
    private static boolean isDrawn(BarEntry entry, int labelCount) {
        return entry != null && entry.getXIndex() >= 0 && entry.getXIndex() < labelCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        int width = getWidth();
        int height = getHeight();
        paint.setTextAlign(Paint.Align.LEFT);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, paint);
            return;
        }
        List<String> labels = data.getXVals();
        List<BarDataSet> sets = data.getDataSets();
        int labelCount = labels.size();
        int setCount = sets.size();

        // legend: one colour square and label per series, in a row at the top
        float top = 2 * dp;
        // The legend position is ignored, unlike MPAndroidChart, which places the legend by it.
        if (legend.isEnabled() && setCount > 0) {
            float size = legend.getTextSize() * dp;
            float x = 2 * dp;
            paint.setTextSize(size);
            for (BarDataSet set : sets) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, top, x + size, top + size, paint);
                x += size * 1.5f;
                paint.setColor(legend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, top + size, paint);
                x += paint.measureText(label) + legend.getXEntrySpace() * dp;
            }
            top += size * 1.5f;
        }
        if (labelCount == 0 || setCount == 0) {
            return;
        }

        float max = axisLeft.getAxisMinValue();
        for (BarDataSet set : sets) {
            for (BarEntry entry : set.getYVals()) {
                if (isDrawn(entry, labelCount)) {
                    max = Math.max(max, entry.getVal());
                }
            }
        }
        float min = axisLeft.getAxisMinValue();
        float range = (max - min) * (1 + axisLeft.getSpaceTop() / 100f);
        if (!(range > 0)) {
            range = 1;
        }

        float xTextSize = xAxis.getTextSize() * dp;
        float left = 2 * dp;
        float bottom = height - xTextSize * 1.5f;
        float plotHeight = bottom - top;
        if (plotHeight <= 0 || width <= left) {
            return;
        }

        // one group per label; each group holds one bar per series, in series order
        float groupWidth = (width - left) / labelCount;
        float barWidth = groupWidth / (setCount + data.getGroupSpace() / 100f);
        float groupStart = (groupWidth - barWidth * setCount) / 2f;
        for (int s = 0; s < setCount; s++) {
            BarDataSet set = sets.get(s);
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getYVals()) {
                if (!isDrawn(entry, labelCount)) {
                    continue;
                }
                float x = left + entry.getXIndex() * groupWidth + groupStart + s * barWidth;
                float value = Math.max(entry.getVal() - min, 0);
                canvas.drawRect(x, bottom - plotHeight * value / range, x + barWidth, bottom, paint);
            }
        }

        // The labels always go along the bottom whatever the x axis position, and no y axis labels
        // are drawn, unlike MPAndroidChart.
        paint.setTextSize(xTextSize);
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labelCount; i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, left + (i + 0.5f) * groupWidth, height - xTextSize * 0.3f, paint);
        }
    }
}
