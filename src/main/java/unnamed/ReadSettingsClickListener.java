/*
 * Handles the two font size buttons of ReadSettingsPopup. Id 0 lowers the shared ReadSettings text
 * size by 2 and id 1 raises it by 2, then the popup refreshes its buttons for the stored view.
 */
package unnamed;

import android.view.View;

import org.ElvaNor.arch.config.ReadSettings;
import org.ElvaNor.book.readsettings.ReadSettingsPopup;

/**
 * ReadSettingsPopup。调整字体大小的两个按钮事件：字体大小配置加减2，再刷新按钮。
 *
 * ReadSettingsPopup
 */
public final class ReadSettingsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        switch (this.id) {
            case 0: {
                ReadSettings settings = ReadSettings.INSTANCE;
                // The size is read through getTextSize2 and written through setTextSize, with no
                // bound applied here; 18 becomes 16 on this button and 20 on the other.
                int textSize = settings.getTextSize2() - 2;
                settings.setTextSize(textSize);
                ((ReadSettingsPopup)popup).updateFontSizeButtons((View)view);
                return;
            }
            case 1: {
                ReadSettings settings = ReadSettings.INSTANCE;
                int textSize = settings.getTextSize2() + 2;
                settings.setTextSize(textSize);
                ((ReadSettingsPopup)popup).updateFontSizeButtons((View)view);
                return;
            }
            default: {
                throw null;
            }
        }
    }

    public final int id;
    public final Object popup;
    public final Object view;

    public ReadSettingsClickListener(int id, Object popup, Object view) {
        this.id = id;
        this.popup = popup;
        this.view = view;
    }
}
