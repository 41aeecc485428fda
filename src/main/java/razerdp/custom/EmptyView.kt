/*
 * A View with no drawing of its own that forwards every configuration change to the optional
 * onConfigChange callback. Code that places it in a hierarchy can react to rotations and similar
 * changes this way. The callback runs after the View's own handling.
 */
package razerdp.custom

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View

class EmptyView : View {
    var onConfigChange: (() -> Unit)? = null

    constructor(context: Context?) : super(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        onConfigChange?.invoke()
    }

}
