package popup.config

import razerdp.basepopup.BasePopupWindow

/** A popup placed against its anchor is closed when the configuration (e.g. rotation) changes. */
class ConfigChangeListener(private val popup: BasePopupWindow) : () -> Unit {
    override fun invoke() {
        if (popup.isShowing) popup.dismiss(false)
    }
}
