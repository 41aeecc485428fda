// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.ValueFormatter), with only the members the app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Turns an axis or entry value into its label; by default with at most one decimal.
 */
public abstract class ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#0.#");

    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
