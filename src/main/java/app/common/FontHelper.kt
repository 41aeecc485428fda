package app.common

import android.graphics.Typeface
import com.blankj.utilcode.util.Utils
import io.github.inflationx.calligraphy3.TypefaceUtils
import java.util.Locale

object FontHelper {

    @JvmStatic
    fun loadTypeface(): Typeface {
        val fontPath = fontPath()
        // A null or empty path falls back to the system default typeface.
        return if (fontPath?.isNotEmpty() == true) TypefaceUtils.load(
            Utils.getApp().assets,
            fontPath
        )
        else Typeface.DEFAULT
    }

    /**
     * Resolve the appropriate font path for a given [Locale] or the app default when null.
     */
    fun fontPath(locale: Locale? = null): String? {
        // An explicit locale is matched by language, and null defers to the app locale. For
        // Myanmar, l.b() picks between two fonts. Other languages get null.
        return when {
            locale != null && locale.language == "my" -> {
                if (app.view2.l.b()) {
                    "fonts/NotoSansMyanmarUI-Regular.ttf"
                } else {
                    "fonts/Zawgyi-One-2009.ttf"
                }
            }
            locale == null && isMyanmar() -> {
                if (app.view2.l.b()) {
                    "fonts/NotoSansMyanmarUI-Regular.ttf"
                } else {
                    "fonts/Zawgyi-One-2009.ttf"
                }
            }
            locale != null && locale.language == "ar" -> "fonts/NotoSansArabicUI-Regular.ttf"
            locale == null && getAppLocale().language == "ar" -> "fonts/NotoSansArabicUI-Regular.ttf"
            else -> null
        }
    }
}
