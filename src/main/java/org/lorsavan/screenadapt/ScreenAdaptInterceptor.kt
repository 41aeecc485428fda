/*
 * Hooks view inflation so that, on tablets, views declared with attributes in the adapt namespace
 * get layout actions registered with their activity's ResizeManager. The rest of the chain runs
 * first and builds the view; its attributes are then read and each one present becomes one
 * registered action. Most attributes hold two integers joined by an underscore, portrait first and
 * landscape second, while the two equal-width attributes hold a single integer. Extra attribute
 * names can be added through putCustomAdapt, and their factories run on each later inflation whose
 * view carries them. The same inflate result object is returned on every path.
 */
package org.lorsavan.screenadapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.UiUtils
import app.screen.adapt.ActivityUtil
import app.view.layout.CenteredHeightResizer
import app.view.layout.CenteredWidthResizer
import app.view.layout.GridSpanAction
import app.view.layout.HeightResizer
import app.view.layout.MarginAction
import app.view.layout.PaddingAction
import app.view.layout.PaddingEndAdjuster
import app.view.layout.PaddingStartAdjuster
import app.view.layout.ResizeManager
import app.view.layout.ViewAttachCallback
import app.view.layout.WidthResizer
import app.inflater.InflateResult
import app.inflater.Interceptor
import org.lorsavan.screenadapt.adapt.MarginEndAdapt
import org.lorsavan.screenadapt.adapt.MarginStartAdapt

object ScreenAdaptInterceptor : Interceptor {

    /**
     * Maps an attribute name to the factory that builds its callback. It is read on every
     * intercept, so a factory added after a view was inflated has no effect on that view.
     */
    private val customAdaptMap = hashMapOf<String, (View, String) -> ViewAttachCallback>()

    /**
     * 填入自定义的适配属性与其对应的适配处理类的简单工厂
     *
     * @param attrName 自定义属性名称
     * @param getAdapt 一个方法，传入view本身与属性值，返回自定义的适配控制类
     */
    fun putCustomAdapt(attrName: String, getAdapt: (view: View, value: String) -> ViewAttachCallback) {
        // A second call with the same attrName replaces the earlier factory.
        customAdaptMap[attrName] = getAdapt
    }

    /**
     * Nothing is registered, and no error is raised, when attrs or the view is null, when
     * UiUtils.isTablet() is false, or when safeGetActivity finds no activity for the context.
     */
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        // Proceeding before anything else makes the view exist before any action refers to it.
        val result = chain.proceed(chain.request)

        val view = result.view // 此时已经成功生成一个View，再对其增加适配属性
        result.attrs?.let { attrs ->
            // 只在平板机器上启用适配
            if (UiUtils.isTablet() && view != null) {
                // 尝试取出当前context对应的activity
                ActivityUtil.safeGetActivity(result.context)?.let { activity ->
                    // 尝试读取属性
                    val margin =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "margin")
                    // Each read returns null when the layout omits the attribute, and a null skips
                    // that registration below. Every read uses the same namespace URI, so a layout
                    // must bind its prefix to exactly that URI or none of these values are found.
                    val padding =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "padding")
                    val spanCount =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "spanCount")
                    val widthPadding =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "equal_width_padding")
                    val widthMargin =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "equal_width_margin")
                    val width =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "width")
                    val height =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "height")

                    val marginStart =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "marginStart")
                    val marginEnd =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "marginEnd")
                    val paddingStart =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "paddingStart")
                    val paddingEnd =
                        attrs.getAttributeValue("http://schemas.android.com/adapt", "paddingEnd")

                    // 获取适配管理器
                    ActivityUtil.safeEnsureScreenAdapter(activity) { adapter: ResizeManager ->
                        // 当margin为统一属性:p_l时，第一个参数为竖屏时的margin，第二个参数为横屏时的margin
                        if (margin != null) {
                            // Split on underscore: "16_32" gives portrait 16 and landscape 32, and
                            // "16_32_8" ignores the 8. A value with no underscore throws
                            // IndexOutOfBoundsException at values[1], and a non-numeric part
                            // throws NumberFormatException from toInt; either one escapes
                            // intercept during inflation.
                            val values = margin.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                MarginAction(
                                    view,
                                    portrait,
                                    landscape
                                )
                            )
                        }

                        // 当padding为统一属性:p_l时，第一个参数为竖屏时的padding，第二个参数为横屏时的padding
                        if (padding != null) {
                            // Same p_l format as margin: "8_24" means 8 in portrait and 24 in
                            // landscape, and it throws the same ways.
                            val values = padding.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                PaddingAction(
                                    view,
                                    portrait,
                                    landscape
                                )
                            )
                        }

                        // spanCount当其值为数组格式:np_nl时，第一个参数为竖屏时的spanCount，第二个参数为横屏时的spanCount，值为整型数值
                        if (view is RecyclerView) {
                            // spanCount is only read for a RecyclerView; on any other view the
                            // attribute is ignored without error.
                            if (spanCount != null) {
                                val values = spanCount.split("_")
                                val portrait = values[0].toInt()
                                val landscape = values[1].toInt()
                                adapter.register(
                                    GridSpanAction(
                                        view,
                                        portrait,
                                        landscape
                                    )
                                )
                            }
                        }

                        // 当等宽高属性存在时，视图高度与宽度等宽,设置等宽的padding值
                        if (widthPadding != null) {
                            // A single integer, not p_l: "12" works, while "12_20" throws
                            // NumberFormatException. This local shadows the outer padding string
                            // inside this block only.
                            val padding = widthPadding.toInt()
                            adapter.register(CenteredHeightResizer(view, padding))
                        }

                        // 当等宽高属性存在时，视图高度与宽度等宽,设置等宽的margin值
                        if (widthMargin != null) {
                            // Same single-integer form as equal_width_padding, but handed to
                            // CenteredWidthResizer instead of CenteredHeightResizer.
                            val margin = widthMargin.toInt()
                            adapter.register(CenteredWidthResizer(view, margin))
                        }

                        // 当width为统一属性:p_l时，第一个参数为竖屏时的width，第二个参数为横屏时的width
                        if (width != null) {
                            // p_l format: "300_480" registers 300 for portrait and 480 for
                            // landscape.
                            val values = width.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                WidthResizer(
                                    view,
                                    portrait,
                                    landscape
                                )
                            )
                        }

                        // 当height为统一属性:p_l时，第一个参数为竖屏时的height，第二个参数为横屏时的height
                        if (height != null) {
                            // p_l format, the height counterpart of width above.
                            val values = height.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                HeightResizer(
                                    view,
                                    portrait,
                                    landscape
                                )
                            )
                        }

                        // 当marginLeft为统一属性:p_l时，第一个参数为竖屏时的Start，第二个参数为横屏时的marginLeft
                        if (marginStart != null) {
                            // MarginStartAdapt takes the manager itself, then the view twice: once
                            // as the target whose margins it writes and once as the base
                            // ViewAttachCallback view.
                            val values = marginStart.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                MarginStartAdapt(
                                    adapter,
                                    view,
                                    portrait,
                                    landscape,
                                    view
                                )
                            )
                        }

                        // 当marginRight为统一属性:p_l时，第一个参数为竖屏时的right，第二个参数为横屏时的marginRight
                        if (marginEnd != null) {
                            // Same construction as marginStart, with MarginEndAdapt writing the
                            // end and right margins instead.
                            val values = marginEnd.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                MarginEndAdapt(
                                    adapter,
                                    view,
                                    portrait,
                                    landscape,
                                    view
                                )
                            )
                        }

                        // 当paddingLeft为统一属性:p_l时，第一个参数为竖屏时的Start，第二个参数为横屏时的paddingLeft
                        if (paddingStart != null) {
                            // PaddingStartAdjuster takes no manager but also receives the view
                            // twice.
                            val values = paddingStart.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                PaddingStartAdjuster(
                                    view,
                                    portrait,
                                    landscape,
                                    view
                                )
                            )
                        }

                        // 当paddingRight为统一属性:p_l时，第一个参数为竖屏时的right，第二个参数为横屏时的paddingRight
                        if (paddingEnd != null) {
                            // p_l format, the end-side counterpart of paddingStart.
                            val values = paddingEnd.split("_")
                            val portrait = values[0].toInt()
                            val landscape = values[1].toInt()
                            adapter.register(
                                PaddingEndAdjuster(
                                    view,
                                    portrait,
                                    landscape,
                                    view
                                )
                            )
                        }

                        // 解析自定义属性
                        customAdaptMap.forEach {
                            // 取属性值
                            val value =
                                attrs?.getAttributeValue("http://schemas.android.com/adapt", it.key)
                            // 若存在，则使用传入的简单工厂方法，生产对应的适配类
                            if (value != null) {
                                // The factory receives the raw attribute string unparsed, so the
                                // p_l convention applies only if the factory itself splits the
                                // value.
                                val attachCallback = it.value(view, value)
                                // The callback's onViewAttached runs once right away, before
                                // register; the built-in actions above are registered without this
                                // direct call.
                                attachCallback.onViewAttached()
                                adapter.register(attachCallback)
                            }
                        }

                    }
                }
            }
        }
        // Returned unchanged even when no view, attrs or activity was available.
        return result
    }

}
