package app.theme.listener;

/**
 * 主题变化回调
 */
public interface ThemeChangeListener {

    /**
     * It has no parameters, so the callback carries no detail about which theme is now active.
     */
    public void onThemeChanged();
}
