/*
 * After inflation finishes, collects attributes whose values ThemeAttrRegistry marks as theme
 * references, for views in Activities annotated with ThemeSkin, and applies the current theme to
 * them at once. State lives in ThemeModelManager.attrViewMaps, keyed by the activity's hashCode,
 * holding one ViewAttributes per view that had such attributes. The first view seen in a
 * LifecycleOwner activity also sets the activity theme and attaches a ThemeObserve for that key.
 */
package app.nightmode.intercept

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.common.util.ActivityUtil
import app.inflater.Interceptor
import app.inflater.InflateResult
import app.inflater.chain.RealChain
import app.theme.attr.AttributeValue
import app.theme.attr.ViewAttributes
import app.theme.registry.ThemeAttrRegistry
import app.theme.registry.ThemeSkin
import cn.callarel.nightmodel.ThemeModelManager

/**
 * 为使用 @ThemeSkin 的 Activity 收集引用主题属性的 view 属性，并按当前主题应用
 */
class ThemeInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): InflateResult {

    val realChain = chain as RealChain
    val result = realChain.proceed(realChain.request)

    val activity: Activity? = ActivityUtil.getActivity(result.context)
    //如果使用了启用了动态主题
    val view = result.view
    val attrs = result.attrs
    if (activity == null || !activity.javaClass.isAnnotationPresent(ThemeSkin::class.java)
      || view == null || attrs == null
    ) {
      return result
    }
    val hashCode = activity.hashCode()
    if (activity is LifecycleOwner) {
      // indexOfKey is negative when the key is absent, so this block runs once per activity key;
      // activities that are not LifecycleOwner skip it and get their list created lazily further
      // down.
      val indexOfKey: Int = ThemeModelManager.attrViewMaps.indexOfKey(hashCode)
      if (indexOfKey < 0) {
        ThemeModelManager.attrViewMaps.put(hashCode, ArrayList())
        activity.setTheme(ThemeModelManager.currentTheme)
        ThemeModelManager.theme = activity.theme
        (activity as LifecycleOwner).lifecycle
          .addObserver(ThemeModelManager.ThemeObserve(activity.hashCode()))
      }
    }
    val attrValues =
      ArrayList<AttributeValue>()
    for (i in 0 until attrs.attributeCount) {
      val attrName = attrs.getAttributeName(i)
      val attrValue = attrs.getAttributeValue(i)

      val handler = ThemeAttrRegistry.getHandler(attrName) ?: continue
      //先保存状态之前的属性，以便换回之前的状态
      handler.saveState(view)
      if (ThemeAttrRegistry.isThemeReference(attrValue)) {
        // Drops the leading character and parses the rest as the id, so "?123" gives 123; a
        // non-numeric remainder makes toInt throw NumberFormatException.
        val id = attrValue.substring(1).toInt()
        val attributeValue =
          AttributeValue(id, handler)
        attrValues.add(attributeValue)
      }

    }
    // Views without any theme-referenced attribute are not recorded.
    if (!attrValues.isEmpty()) {
      val viewAttributes = ViewAttributes(view, attrValues)
      val hashcode = activity.hashCode()
      val indexOfKey: Int = ThemeModelManager.attrViewMaps.indexOfKey(hashcode)
      var viewAttributesList: MutableList<ViewAttributes>? = null
      if (indexOfKey > -1) {
        viewAttributesList = ThemeModelManager.attrViewMaps.get(hashcode)
      }
      if (viewAttributesList == null) {
        viewAttributesList = ArrayList()
      }
      viewAttributesList.add(viewAttributes)
      ThemeModelManager.attrViewMaps.put(hashcode, viewAttributesList)

      // The theme is set again before applyTheme so the new view is styled with currentTheme right
      // away, not only on a later switch.
      activity.setTheme(ThemeModelManager.currentTheme)
      ThemeModelManager.theme = activity.theme
      if (view != null) {
        viewAttributes.applyTheme(activity.theme, ThemeModelManager.currentTheme)
      }

    }

    return result
  }

}
