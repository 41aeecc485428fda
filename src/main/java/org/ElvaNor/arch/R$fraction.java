/*
 * Holds one int constant, 0x7f080004, in a final, uninstantiable class.
 */
package org.ElvaNor.arch;

public final class R$fraction {
    public static final int nothing_icon_alpha = 0x7f080004;

    private R$fraction() {}
}
