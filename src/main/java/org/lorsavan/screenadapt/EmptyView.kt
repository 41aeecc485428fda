/*
 * An empty view that ties an activity's screen adaptation to the window. While it is attached,
 * each configuration change looks up the listener stored in ActivityUtil.activityMap for its
 * activity and calls applyAll. When the view is detached, it unregisters its own attach listener
 * and removes that activity's entry from the map.
 */
package org.lorsavan.screenadapt

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import app.screen.adapt.ActivityUtil
import app.screen.adapt.ActivityUtil.getActivity

class EmptyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttr: Int = 0) : View(context, attributeSet, defAttr){
    init {
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener{
            override fun onViewDetachedFromWindow(view: View) {
                removeOnAttachStateChangeListener(this)
                ActivityUtil.activityMap.remove(context.getActivity())
            }

            override fun onViewAttachedToWindow(view: View?) {
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The map can lack an entry, for example after detach, and the safe call then skips
        // applyAll.
        val mChangeConfigListener = ActivityUtil.activityMap.get(context.getActivity())
        mChangeConfigListener?.applyAll()
    }
}
