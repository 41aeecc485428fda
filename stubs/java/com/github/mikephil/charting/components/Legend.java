// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend), with only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's legend; this stand-in draws none, so only switching it off matters.
 */
public class Legend extends ComponentBase {
}
