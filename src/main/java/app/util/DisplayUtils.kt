package app.util

import android.os.Build

/**
 * Status bar handling of full-screen pages that draw behind a translucent status bar.
 */
object DisplayUtils {
    /** From KitKat on the status bar can be translucent, so a patch view must cover its height. */
    @JvmStatic
    fun showStatusBarPatch(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /** From Marshmallow on the status bar icons can be dark, so the patch keeps its own colour. */
    @JvmStatic
    fun keepStatusBarPatchColor(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
