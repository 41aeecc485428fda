/*
 * Holds a single int constant naming one fraction resource, nothing more.
 */
package org.ElvaNor.more;

public final class R$fraction {
  public static final int nothing_icon_alpha = 2131230724;
  
  private R$fraction() {}
}
