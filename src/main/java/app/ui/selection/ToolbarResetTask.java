/*
 * Returns a DialogToolbar to a plain state when run: it removes the navigation icon and its click
 * handler, sets the title start margin to 0, and then calls applyTitlePadding.
 */
package app.ui.selection;

import org.ElvaNor.arch.view.DialogToolbar;

public final class ToolbarResetTask implements Runnable {
  public final DialogToolbar toolbar;

  public ToolbarResetTask(DialogToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public final void run() {
    toolbar.setNavigationIcon(null);
    toolbar.setNavigationOnClickListener(null);
    toolbar.setTitleMarginStart(0);
    toolbar.applyTitlePadding();
  }
}
