// Replaces the outside library com.cyredor.fillme (no registry serves it; its listeners and
// LinesCalculation are in the first commit): one line of a fill that a LinesCalculation hands to
// its OnFillLineCalculationListener. Nothing in the app reads its fields, so it holds none.
package com.cyredor.fillme.models;

public class FillLine {
}
