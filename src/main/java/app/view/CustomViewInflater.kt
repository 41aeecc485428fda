/*
 * Swaps views named in layout XML for the app's own widget classes during inflation, as one link
 * of an interceptor chain. A tag found in the fixed table is built at once from the request's
 * context and attributes and never reaches the rest of the chain. Any other tag goes down the
 * chain first. Only when that yields no view does this class try the framework packages itself, so
 * the chain's result wins whenever it has one.
 */
package app.view

import android.view.LayoutInflater
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import app.inflater.InflateResult
import app.inflater.Interceptor
import org.ElvaNor.CAGExhibition.customSystemViews.CustomButton
import org.ElvaNor.CAGExhibition.customSystemViews.CustomCheckBox
import org.ElvaNor.CAGExhibition.customSystemViews.CustomRadioButton
import org.ElvaNor.CAGExhibition.customSystemViews.CustomTextInputEditText
import org.ElvaNor.CAGExhibition.customSystemViews.CustomTextInputLayout
import org.ElvaNor.arch.customSystemViews.CarbonButtonEx2
import org.ElvaNor.arch.customSystemViews.CarbonCheckBox
import org.ElvaNor.arch.customSystemViews.CarbonRadioButton
import org.ElvaNor.arch.customSystemViews.CarbonTextView2
import org.ElvaNor.arch.customSystemViews.CustomAutoEllipsizeView
import org.ElvaNor.arch.customSystemViews.CustomEditText
import org.ElvaNor.arch.customSystemViews.CustomExpandTextView
import org.ElvaNor.arch.customSystemViews.CustomSwitchCompat
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.customSystemViews.CustomToolbar
import org.ElvaNor.arch.customSystemViews.TextViewEx
import app.common.LocaleContextWrapper
import app.view2.f0_2

/**
 * Replaces framework, AppCompat, Material and carbon view tags with the app's custom views. Other tags
 * go down the chain; if nothing was created there, the android.widget/view/webkit prefixes are tried.
 */
internal class CustomViewInflater : Interceptor {

    /**
     * Tried in this order with the bare tag name; the first class that loads wins.
     */
    private val prefixes = arrayOf(
        "android.widget.",
        "android.view.",
        "android.webkit."
    )

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val request = chain.request
        val name = request.name
        // Names match exactly: bare framework names and their AppCompat forms build the same
        // custom class, while any other name falls to else and goes down the chain.
        val view =
            when (name) {
                "carbon.widget.Button" -> CarbonButtonEx2(request.context, request.attrs)
                "carbon.widget.CheckBox" -> CarbonCheckBox(request.context, request.attrs)
                "carbon.widget.RadioButton" -> CarbonRadioButton(request.context, request.attrs)
                "carbon.widget.TextView" -> CarbonTextView2(request.context, request.attrs)
                "carbon.custom.ExpandTextView" -> CustomExpandTextView(request.context, request.attrs)
                "carbon.custom.ThumbnailView" -> CustomThumbnailView(request.context, request.attrs)
                "carbon.custom.AutoEllipsizeView" -> CustomAutoEllipsizeView(request.context, request.attrs)

                "Button", "androidx.appcompat.widget.AppCompatButton" -> CustomButton(request.context, request.attrs)
                "EditText", "androidx.appcompat.widget.AppCompatEditText" -> CustomEditText(request.context, request.attrs)
                "TextView", "androidx.appcompat.widget.AppCompatTextView" -> TextViewEx(request.context, request.attrs)
                "RadioButton", "androidx.appcompat.widget.AppCompatRadioButton" -> CustomRadioButton(request.context, request.attrs)
                "CheckBox", "androidx.appcompat.widget.AppCompatCheckBox" -> CustomCheckBox(request.context, request.attrs)

                "androidx.appcompat.widget.Toolbar" -> CustomToolbar(request.context, request.attrs)
                "androidx.appcompat.widget.SwitchCompat" -> CustomSwitchCompat(request.context, request.attrs)

                "com.google.android.material.textfield.TextInputLayout" -> CustomTextInputLayout(request.context, request.attrs)
                "com.google.android.material.textfield.TextInputEditText" -> CustomTextInputEditText(request.context, request.attrs)

                "com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView" -> YouTubePlayerView(request.context, request.attrs).apply { LocaleContextWrapper.applyLocale(request.context) }

                "View" -> View(request.context, request.attrs)
                else -> null
            }

        var result: InflateResult? = null
        // A table hit is wrapped with the request's name, context and attributes, the same fields
        // every result built here carries.
        if (view != null) {
            result = InflateResult(view, request.name, request.context, request.attrs)
        } else {
            result = chain.proceed(request)
            // Any exception other than a missing class, such as an InflateException from a class
            // that was found, stops the prefix search and keeps the chain's result.
            try {
                // ViewStub is left to the chain even when no view came back, so it is never
                // created from these prefixes.
                if (result.view == null && name != "ViewStub") {
                    // The inflater comes from the context given by f0_2.c(), not from
                    // request.context; the result still records request.context.
                    val inflater = LayoutInflater.from(f0_2.c())
                    for (prefix in prefixes) {
                        val view1 = try {
                            // createView joins prefix and name, so SurfaceView misses
                            // android.widget.SurfaceView and is then found as
                            // android.view.SurfaceView; a fully qualified name such as
                            // com.example.Foo never resolves here.
                            inflater.createView(request.name, prefix, request.attrs)
                        } catch (e: ClassNotFoundException) {
                            // A missing class only moves the search on to the next prefix.
                            null
                        }
                        if (view1 != null) {
                            result = InflateResult(view1, request.name, request.context, request.attrs)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // keep the result of the chain
            }
        }

        // result is assigned on both branches, so the !! cannot fail; it may still hold a null
        // view from the chain.
        return result!!
    }
}
