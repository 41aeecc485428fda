/*
 * Maps four fraction resource names to fixed int ids, compile-time constants inlined into callers,
 * in a class nobody can instantiate.
 */
package org.ElvaNor.book;

public final class R$fraction {
    public static final int book_desc_cover_width_percent = 2131230721;
    public static final int book_read_tips_guide_percent = 2131230722;
    public static final int nothing_icon_alpha = 2131230724;
    public static final int nothing_width_percent = 2131230725;

    private R$fraction() {
    }
}
