// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.style.StyleValue), with only the members the app calls.
package net.nightwhistler.htmlspanner.style;

/**
 * A CSS length: a number and its unit, for example "24px", "1.5em" or a bare factor "1.5".
 */
public class StyleValue {

    public enum Unit {
        PX, EM, FACTOR
    }

    private final float value;
    private final Unit unit;

    public StyleValue(float value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** Reads "12px", "1.2em", "150%" (a factor of 1.5) or "1.5"; anything else gives null. */
    public static StyleValue parse(String text) {
        String t = text.trim().toLowerCase();
        try {
            if (t.endsWith("px")) return new StyleValue(Float.parseFloat(t.substring(0, t.length() - 2)), Unit.PX);
            if (t.endsWith("em")) return new StyleValue(Float.parseFloat(t.substring(0, t.length() - 2)), Unit.EM);
            if (t.endsWith("%")) return new StyleValue(Float.parseFloat(t.substring(0, t.length() - 1)) / 100f, Unit.FACTOR);
            return new StyleValue(Float.parseFloat(t), Unit.FACTOR);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Unit getUnit() {
        return unit;
    }

    public float getFloatValue() {
        return value;
    }

    public int getIntValue() {
        return Math.round(value);
    }
}
