/*
 * Receives the finished list of fill lines once a line calculation completes.
 */
package com.cyredor.fillme.listeners;

import com.cyredor.fillme.models.FillLine;

import java.util.ArrayList;

public interface OnFillLineCalculationListener {
	void onCompleted(ArrayList<FillLine> fillLineArrayList);
}
