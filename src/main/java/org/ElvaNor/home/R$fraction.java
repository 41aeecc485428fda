/*
 * Holds one fraction resource identifier, 2131230724 (0x7F080004), as an uninstantiable constant.
 */
package org.ElvaNor.home;

public final class R$fraction {
    public static final int nothing_icon_alpha = 2131230724;

    private R$fraction() {
    }
}
