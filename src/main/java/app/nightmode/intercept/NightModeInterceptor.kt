/*
 * Runs the rest of the inflation chain first, then, for views inflated inside an Activity
 * annotated with ThemeAware, collects the attributes that have a registered handler and passes
 * them to NightModelManager. Each handled attribute first has the view's current state saved.
 * Resource references, plus background attributes starting with ?, become AttributeValue entries,
 * while values that ThemeAttrRegistry marks as theme references are skipped. Views of a few
 * special types also get one extra handler, looked up by a fixed key.
 */
package app.nightmode.intercept

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.common.util.ActivityUtil
import app.inflater.Interceptor
import app.inflater.InflateResult
import app.inflater.chain.RealChain
import app.theme.attr.AttributeValue
import app.theme.listener.ThemeChangeListener
import app.theme.registry.ThemeAttrRegistry
import app.theme.registry.ThemeAware
import cn.callarel.nightmodel.NightModelManager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Activity 加入 @ThemeAware,则其内部 view 的属性会随夜间模式变化而变化
 */
class NightModeInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): InflateResult {
    val realChain = chain as RealChain
    // The view and attribute set come from the finished inflation, so everything below only
    // post-processes the result.
    val result = realChain.proceed(realChain.request)
    val activity: Activity? = ActivityUtil.getActivity(result.context)
    //如果使用了启用了动态主题
    if (activity == null || !activity.javaClass.isAnnotationPresent(ThemeAware::class.java)) {
      return result
    }
    val view = result.view
    val attrs = result.attrs
    if (view == null || attrs == null) {
      return result
    }

    // layoutDirection exists only from API 17, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      view.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
    }

    //获取attr。
    val resources = result.context.resources
    val attributeValueList: MutableList<AttributeValue> =
      ArrayList()
    for (i in 0 until attrs!!.attributeCount) {
      val attrName = attrs.getAttributeName(i)
      val attrValue = attrs.getAttributeValue(i)

      // saveState runs for every attribute with a handler, including ones the checks below leave
      // out of the list.
      val handler = ThemeAttrRegistry.getHandler(attrName) ?: //handler不存在，直接跳过
      continue
      //先保存状态之前的属性，以便换回之前的状态
      handler.saveState(view)
      // Because && binds tighter than ||, this reads as startsWith("@") || (background &&
      // startsWith("?")): any @ value qualifies, but ? values qualify only for background.
      if (attrValue.startsWith("@") || "background" == attrName
        && attrValue.startsWith("?")
      ) {
        // Theme references are dropped even when they passed the check above, so a ? background is
        // kept only if it is not one.
        if (ThemeAttrRegistry.isThemeReference(attrValue)) {
          continue
        }
        val name = handler.resolveName(attrValue, resources)
        val attributeValue =
          AttributeValue(name, handler)
        attributeValueList.add(attributeValue)
      }
    }
    // This check is separate from the chain below, so a view that is both a ThemeChangeListener
    // and, say, a Toolbar gets both the attr_type_mask and toolbar handlers.
    if (view is ThemeChangeListener) {//特殊处理全局需要更新的view
      val handler =
        ThemeAttrRegistry.getHandler("attr_type_mask")
      if (handler != null) {
        attributeValueList.add(AttributeValue(handler.name, handler))
      }
    }
    // Only the first matching type in this chain adds its handler, and a key missing from the
    // registry adds nothing.
    if (view is SlidingTabLayout) {
      val handler =
        ThemeAttrRegistry.getHandler("SlidingTabLayoutColor")
      if (handler != null) {
        attributeValueList.add(AttributeValue(handler.name, handler))
      }
    } else if (view is SwitchCompat) {
      val handler =
        ThemeAttrRegistry.getHandler("SwitchCompat")
      if (handler != null) {
        attributeValueList.add(AttributeValue(handler.name, handler))
      }
    } else if (view is Toolbar) {
      val handler =
        ThemeAttrRegistry.getHandler("toolbar")
      if (handler != null) {
        attributeValueList.add(
          AttributeValue(handler.name, handler)
        )
      }
    } else if (view is BottomNavigationView) {
      val handler =
        ThemeAttrRegistry.getHandler("BottomNavigationView")
      if (handler != null) {
        attributeValueList.add(
          AttributeValue(handler.name, handler)
        )
      }
    }
    val nightModelManager = NightModelManager
    // Registration happens even when the list is empty.
    nightModelManager.registerViewAttrs(activity, view, attributeValueList)
    return result
  }
}
