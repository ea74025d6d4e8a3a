// Stand-in for MPAndroidChart's XAxis; when enabled the chart draws it as a line under the plot.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
