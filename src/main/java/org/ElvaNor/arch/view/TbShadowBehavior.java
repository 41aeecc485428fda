package org.ElvaNor.arch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Behavior：用来和CoordinatorLayout 中使用，配置CoordinatorLayout的行为
 * 继承自CoordinatorLayout.Behavior<V> ， 如果不写泛型，会报不匹配
 * 要是想使用这种 Behavior 类，需要在布局文件给 View 的布局参数上使用 app:layout_behavior 属性或者 @DefaultBehavior 注解
 */
public class TbShadowBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * For creating the behavior in code.
     */
    public TbShadowBehavior() {
    }

    /**
     * Used when the behavior is inflated from app:layout_behavior.
     */
    public TbShadowBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断子View是否依赖CoordinatorLayout里面的View
     * 在返回true之前可以获取dependency对应的View的引用，然后在 Behavior 里面判断该View来源于哪个布局文件之类的
     *
     * @param parent     CoordinatorLayout对象
     * @param child      依赖于dependency的View， 即包含有 Behavior 的 View
     * @param dependency 可以理解为CoordinatorLayout里控制子View位置的View
     * @return true if child has a dependency relationship on dependency;
     * false otherwise
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Only an AppBarLayout dependency counts; all other views are ignored.
        if (dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    /**
     * 处理CoordinatorLayout里面的依赖的View状态变化，返回true 表示dependency 对应的View的状态变化了，set了
     * 返回true的时候，这个计算结果才能生效，child才能真实的摆放在最终的位置
     *
     * @param parent     CoordinatorLayout对象
     * @param child      依赖于dependency的View， 即包含有 Behavior 的 View
     * @param dependency 可以理解为CoordinatorLayout里控制子View位置的View
     * @return true if the Behavior changed the child view's state or false otherwise
     */
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        //只处理AppBarLayout
        if (dependency instanceof AppBarLayout) {
            // The translation is added to the child's layout position. For example, bar Y -50 and
            // height 200 give 150, so the child tracks the bar as it scrolls.
            child.setTranslationY(dependency.getY() + dependency.getHeight());    //移到AppBarLayout的下方
            return true;
        }
        return false;
    }
}
