/*
 * Callbacks for horizontal and vertical fill changes, each reported as a percent and a progress
 * value.
 */
package com.cyredor.fillme.listeners;

public interface OnFillChangeListener {
	void onHorizontalValueChange(float percent, int progress);

	void onVerticalValueChange(float percent, int progress);
}
