// Stand-in for MPAndroidChart's Description; the app passes null (no description text).
package com.github.mikephil.charting.components;

public class Description {
}
