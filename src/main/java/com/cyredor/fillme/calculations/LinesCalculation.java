/*
 * Contract for turning a bitmap into fill lines, which are handed to a listener rather than
 * returned.
 */
package com.cyredor.fillme.calculations;

import android.graphics.Bitmap;

import com.cyredor.fillme.listeners.OnFillLineCalculationListener;

public interface LinesCalculation {


	void startCalculation(Bitmap bitmap, int pixelDifferThreshold, OnFillLineCalculationListener listener);
}
