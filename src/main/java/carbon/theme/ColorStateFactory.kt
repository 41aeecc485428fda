/*
 * Builds ColorStateLists for Carbon controls from a default, activated, disabled and error color.
 * ColorStateList returns the color of the first state set that matches, so each array lists
 * disabled first, then the invalid (error) state, then the highlight states, and ends with an
 * empty set that matches anything. The builders that take a context use it only to read theme
 * colors, either for the default errorColor or for the tinted variants.
 */
package carbon.theme

import android.content.Context
import android.content.res.ColorStateList
import carbon.R
import carbon.ThemeAttrs
import carbon.drawable.AlphaWithParentDrawable

object ColorStateFactory {

    /**
     * Gives the same result as createColorStateList; the context is read only when errorColor is
     * not passed.
     */
    fun createStateList(
        context: Context,
        defaultColor: Int,
        activatedColor: Int,
        disabledColor: Int,
        errorColor: Int = ThemeAttrs.getColor(context, R.attr.carbon_colorError)
    ): ColorStateList {
        return createColorStateList(
            defaultColor,
            activatedColor,
            disabledColor,
            errorColor
        )
    }

    /**
     * Has no highlight states, so checked or focused views fall through to defaultColor.
     */
    fun createBasicStateList(
        context: Context,
        defaultColor: Int,
        disabledColor: Int,
        errorColor: Int = ThemeAttrs.getColor(context, R.attr.carbon_colorError)
    ): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(R.attr.carbon_state_invalid),
                intArrayOf()
            ),
            intArrayOf(
                disabledColor,
                errorColor,
                defaultColor
            )
        )
    }

    fun createIndeterminateStateList(
        context: Context,
        defaultColor: Int,
        activatedColor: Int,
        disabledColor: Int,
        errorColor: Int = ThemeAttrs.getColor(context, R.attr.carbon_colorError)
    ): ColorStateList {
        // Uses the same state order and colors as createColorStateList, but builds an
        // AlphaWithParentColorStateList instead of a plain ColorStateList.
        return AlphaWithParentDrawable.AlphaWithParentColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(R.attr.carbon_state_invalid),
                intArrayOf(R.attr.carbon_state_indeterminate),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf()
            ),
            intArrayOf(
                disabledColor,
                errorColor,
                activatedColor,
                activatedColor,
                activatedColor,
                activatedColor,
                activatedColor,
                defaultColor
            )
        )
    }

    fun createAlphaStateList(
        context: Context,
        defaultColor: Int,
        disabledColor: Int,
        errorColor: Int = ThemeAttrs.getColor(context, R.attr.carbon_colorError)
    ): ColorStateList {
        // Uses the same three entries as createBasicStateList, built as an
        // AlphaWithParentColorStateList.
        return AlphaWithParentDrawable.AlphaWithParentColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(R.attr.carbon_state_invalid),
                intArrayOf()
            ),
            intArrayOf(
                disabledColor,
                errorColor,
                defaultColor
            )
        )
    }

    fun createColorStateList(
        defaultColor: Int,
        activatedColor: Int,
        disabledColor: Int,
        errorColor: Int
    ): ColorStateList {
        // -state_enabled matches when the view is not enabled, so a disabled view shows
        // disabledColor even if it is invalid or checked; an enabled view that is both invalid and
        // checked gets errorColor, because the invalid entry comes before checked.
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(R.attr.carbon_state_invalid),
                intArrayOf(R.attr.carbon_state_indeterminate),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf()
            ),
            intArrayOf(
                disabledColor,
                errorColor,
                activatedColor,
                activatedColor,
                activatedColor,
                activatedColor,
                activatedColor,
                defaultColor
            )
        )
    }

    fun createActivatedStateList(context: Context): ColorStateList {
        // Keeps the RGB bits and forces alpha to 0x12 (18 of 255, about 7%), so opaque 0xFFFF0000
        // becomes 0x12FF0000. Default and disabled are 0, fully transparent, so only highlighted
        // or invalid states are tinted.
        val activated = (ThemeAttrs.getColor(context, R.attr.carbon_colorControlActivated) and 0xFFFFFF) or 0x12000000
        val error = (ThemeAttrs.getColor(context, R.attr.carbon_colorError) and 0xFFFFFF) or 0x12000000
        return createColorStateList(0, activated, 0, error)
    }

    fun createPrimaryStateList(context: Context): ColorStateList {
        // Same tinting as createActivatedStateList, taken from colorPrimary.
        val activated = (ThemeAttrs.getColor(context, R.attr.colorPrimary) and 0xFFFFFF) or 0x12000000
        val error = (ThemeAttrs.getColor(context, R.attr.carbon_colorError) and 0xFFFFFF) or 0x12000000
        return createColorStateList(0, activated, 0, error)
    }

    fun createSecondaryStateList(context: Context): ColorStateList {
        // Same tinting, taken from colorSecondary.
        val activated = (ThemeAttrs.getColor(context, R.attr.colorSecondary) and 0xFFFFFF) or 0x12000000
        val error = (ThemeAttrs.getColor(context, R.attr.carbon_colorError) and 0xFFFFFF) or 0x12000000
        return createColorStateList(0, activated, 0, error)
    }

}
