// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description), with only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description text; this stand-in has none to show, so only switching it off matters.
 */
public class Description extends ComponentBase {
}
