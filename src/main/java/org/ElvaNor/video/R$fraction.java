/*
 * Holds one fraction resource id, 2131230724, as a compile-time constant.
 */
package org.ElvaNor.video;

public final class R$fraction {
    public static final int nothing_icon_alpha = 2131230724;

    private R$fraction() {
    }
}
