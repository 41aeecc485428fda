package app.view2

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.widget.Toast

/**
 * Toast helper (obfuscated name). Every text first passes through the transformation listener,
 * and takes the typeface when one is set.
 */
object x_2 {

    /** Transforms a toast text before it is shown. */
    interface d {
        fun a(charSequence: CharSequence): CharSequence
    }

    private var transformer: d? = null

    private var typeface: Typeface? = null

    @JvmStatic
    fun setTextTransformationsListener(listener: d?) {
        transformer = listener
    }

    @JvmStatic
    fun a(typeface: Typeface?) {
        this.typeface = typeface
    }

    /** Shows a short toast of a string resource. */
    @JvmStatic
    fun c(resId: Int) = b(AppUtils.getActivityOrAppContext().getString(resId), Toast.LENGTH_SHORT)

    /** Shows a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    @JvmStatic
    fun b(text: CharSequence, duration: Int) {
        val transformed = transformer?.a(text) ?: text
        val face = typeface
        val shown = if (face == null) transformed else SpannableString(transformed).apply {
            setSpan(TypefaceSpan(face), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // utilcode's maker shows on the main thread whatever thread calls
        com.blankj.utilcode.util.ToastUtils.make().setDurationIsLong(duration == Toast.LENGTH_LONG).show(shown)
    }

    private class TypefaceSpan(private val face: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = face
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = face
        }
    }
}

/** Toast helper; the texts go through x_2. */
object ToastUtils {

    @JvmStatic
    fun show(resId: Int) = x_2.c(resId)

    @JvmStatic
    fun showShort(resId: Int) = x_2.c(resId)

    @JvmStatic
    fun showShort(text: CharSequence) = x_2.b(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShortRes(resId: Int) = x_2.c(resId)

    @JvmStatic
    fun showToast(resId: Int) = x_2.c(resId)

    @JvmStatic
    fun showMessage(message: CharSequence) = x_2.b(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(resId: Int) = x_2.b(AppUtils.getActivityOrAppContext().getString(resId), Toast.LENGTH_LONG)
}

/** Toast helper; the texts go through x_2. */
object Toaster {

    @JvmStatic
    fun show(resId: Int) = x_2.c(resId)
}
