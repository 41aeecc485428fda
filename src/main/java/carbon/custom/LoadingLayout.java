/*
 * Switches between status screens and the layout's own content. The constructor adds three
 * children in fixed order: index 0 for no network, 1 for error and 2 for loading, each from a
 * given layout resource or an empty View. Children declared in XML therefore follow at index 3 and
 * up, and each show method makes one index visible and hides the rest. After attaching, it pads
 * the three screens for an AppBarLayout sibling or the theme's action bar height and locks the app
 * bar's dragging. Retry listeners go on the no-network and error screens or on their direct
 * Buttons.
 */
package carbon.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.view.util.AppUtilsKt;
import app.view.util.ButtonRetryListener;
import app.view.util.DelayedRetryAction;
import app.view.util.ErrorRetryListener;
import app.view.util.NoWifiRetryListener;
import app.view.util.ViewInitializer;

import carbon.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

public class LoadingLayout extends FrameLayout {

    public interface ConfigChangedListener {
        /**
         * @param context context of the layout
         * @param layout  layout
         */
        void onConfigChanged(Context context, View layout);
    }

    /**
     * One listener for every instance, called from onConfigurationChanged with the layout that
     * received the change.
     */
    public static ConfigChangedListener defaultConfigChangedListener;

    public static void setDefaultConfigurationChangedListener(ConfigChangedListener defaultConfigChangedListener) {
        LoadingLayout.defaultConfigChangedListener = defaultConfigChangedListener;
    }

    public TextView errorText, noWifiText;
    public int tintColor = 0;

    /**
     * Runs for each new instance before that instance's attributes are read.
     */
    public static ViewInitializer initializer;

    public static void setInitializer(ViewInitializer initializer) {
        LoadingLayout.initializer = initializer;
    }

    /**
     * -1 means no resource was given, and an empty View takes that screen's index.
     */
    public int noWifiLayoutRes = -1, errorLayoutRes = -1, loadingLayoutRes = -1;//自定义
    public boolean inCoordinatorLayout;//是否处于CoordinatorLayout内

    public void showLoadingAndClick(View v, View.OnClickListener l) {
        showLoading();
        // The loading screen shows at once. v and l are handed to a DelayedRetryAction that runs
        // 500 ms later on this view's queue.
        postDelayed(new DelayedRetryAction(this, v, l), 500);
    }

    public void showCustomChildren() {
        // Index 3 and up are the XML-declared children; the three status screens at 0 to 2 are
        // hidden.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (i > 2)
                v.setVisibility(VISIBLE);
            else
                v.setVisibility(GONE);
        }
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Searches only the direct children of root and returns the first TextView, including
     * subclasses such as Button. A root that is not a ViewGroup, or no match, gives null.
     */
    public final TextView findTextView(View root) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = ((ViewGroup) root).getChildAt(i);
                if (v instanceof TextView)
                    return (TextView) v;
            }
        }
        return null;
    }

    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        inCoordinatorLayout = false;
        Drawable retryDrawable = null;
        String errorText = null;

        if (initializer != null)
            initializer.initialize(context, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout, defStyle, 0);
        if (a != null) {
            // inCoordinatorLayout and tintColor fall back to false and 0, replacing whatever the
            // initializer set. The three layout ids fall back to their current values, so an
            // initializer can supply them.
            inCoordinatorLayout = a.getBoolean(R.styleable.LoadingLayout_inCoordinatorLayout, false);
            noWifiLayoutRes = a.getResourceId(R.styleable.LoadingLayout_layout_no_wifi, noWifiLayoutRes);
            errorLayoutRes = a.getResourceId(R.styleable.LoadingLayout_layout_error, errorLayoutRes);
            loadingLayoutRes = a.getResourceId(R.styleable.LoadingLayout_layout_loading, loadingLayoutRes);
            tintColor = a.getColor(R.styleable.LoadingLayout_tint_color, 0);
            errorText = a.getString(R.styleable.LoadingLayout_error_text);
            retryDrawable = a.getDrawable(R.styleable.LoadingLayout_error_drawable);
            a.recycle();
        }
        /* 初始化layout
         **/
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each branch must add exactly one child, so that the no-network, error and loading
        // screens land at indices 0, 1 and 2 in that order. inflate with attach set to true adds
        // the inflated root to this layout.
        if (noWifiLayoutRes == -1) {
            addView(new View(context));
        } else
            inflater.inflate(noWifiLayoutRes, this, true);
        if (errorLayoutRes == -1)
            addView(new View(context));
        else
            inflater.inflate(errorLayoutRes, this, true);
        if (loadingLayoutRes == -1)
            addView(new View(context));
        else
            inflater.inflate(loadingLayoutRes, this, true);

        // errorText here is the field; the local variable of the same name holds the attribute
        // string used below. When no direct TextView is found, the tag lookup searches this
        // layout's whole subtree.
        this.errorText = findTextView(getChildAt(1));
        this.noWifiText = findTextView(getChildAt(0));
        if (this.errorText == null)
            this.errorText = findViewWithTag("tv_error");
        if (this.noWifiText == null)
            noWifiText = findViewWithTag("tv_no_wifi");
        /*
          set attributes
         **/
        if (tintColor != 0) {
            AppUtilsKt.tintTextView(noWifiText, tintColor);
            AppUtilsKt.tintTextView(this.errorText, this.tintColor);
        }
        if (!TextUtils.isEmpty(errorText) && this.errorText != null)
            this.errorText.setText(errorText);
        if (retryDrawable != null && this.errorText != null)
            this.errorText.setCompoundDrawablesWithIntrinsicBounds(null, retryDrawable, null, null);

        // Deferred with post so that the layout is attached and getParent refers to its container
        // when the padding is computed.
        post(this::syncPaddingWithAppBar);
    }

    private void syncPaddingWithAppBar() {
        ViewGroup parent = (ViewGroup) getParent();
        // Only the first AppBarLayout sibling is used: its dragging is locked and its current
        // height becomes extra bottom padding.
        if (getParent() instanceof CoordinatorLayout) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View c = parent.getChildAt(i);
                if (c instanceof AppBarLayout) {
                    AppBarLayout appBarLayout = (AppBarLayout) c;
                    updateAppBarBehavior(appBarLayout, true);
                    applyBottomPadding(appBarLayout.getHeight());
                    break;
                }
            }
        } else if (inCoordinatorLayout) {
            // pad by the theme's action bar height
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            int actionBarSize = (int) ta.getDimension(0, 0.0F);
            ta.recycle();
            applyBottomPadding(actionBarSize);
        }
    }

    public final void applyBottomPadding(int height) {
        for (int i = 0; i < 3; i++) {
            // Built from this layout's own padding rather than the child's, so repeated calls set
            // the same value instead of stacking. For example, bottom padding 8 and height 56 give
            // 64 each time.
            getChildAt(i).setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + height);
        }
    }

    public boolean isErrorShown() {
        // These checks read indices 0 to 2 and rely on the fixed order built in the constructor.
        return getChildAt(1).getVisibility() == VISIBLE;
    }

    public boolean isLoadingShown() {
        return getChildAt(2).getVisibility() == VISIBLE;
    }

    public boolean isAllHidden() {
        return getChildAt(0).getVisibility() == GONE && getChildAt(1).getVisibility() == GONE && getChildAt(2).getVisibility() == GONE;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;

        if (noWifiText != null)
            AppUtilsKt.tintTextView(noWifiText, tintColor);
        if (errorText != null)
            AppUtilsKt.tintTextView(errorText, tintColor);
    }

    public void setErrorLayout(int errorLayoutRes) {
        // The new error view keeps the visibility of the one it replaces and takes index 1, so the
        // show methods still address it.
        int visibility = getChildAt(1).getVisibility();
        View v = LayoutInflater.from(getContext()).inflate(errorLayoutRes, this, false);
        v.setVisibility(visibility);
        removeViewAt(1);
        addView(v, 1);
    }

    public final void setBehaviorCallback(AppBarLayout appBarLayout, AppBarLayout.Behavior.DragCallback callback) {
        // Assumes the bar sits in a CoordinatorLayout. The behavior can be null until the
        // coordinator has resolved it, and then nothing is set.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null)
            behavior.setDragCallback(callback);
    }


    /*
      使AppBarLayout的滚动行为与LoadingLayout相协调
     **/
    public final void updateAppBarBehavior(final AppBarLayout appBarLayout, boolean drag) {
        // The bar is always expanded with animation, even when the drag state is unchanged.
        appBarLayout.setExpanded(true, true);
        boolean b;
        try {
            // The bar's tag stores the last applied drag value. A missing or non-Boolean tag
            // counts as false, so a first call with false does nothing beyond expanding.
            if (appBarLayout.getTag() != null)
                b = ((boolean) appBarLayout.getTag());
            else
                b = false;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        if (drag == b)
            return;
        // drag set to true installs a callback that refuses every drag; false clears the callback.
        if (drag) {
            // When the bar is not laid out yet, installing the callback waits for the next global layout.
            // The listener removes itself so it runs once.
            if (!ViewCompat.isLaidOut(appBarLayout))
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setBehaviorCallback(appBarLayout, new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    }
                });
            else
                setBehaviorCallback(appBarLayout, new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
        } else {
            if (!ViewCompat.isLaidOut(appBarLayout)) {
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setBehaviorCallback(appBarLayout, null);
                    }
                });
            } else
                setBehaviorCallback(appBarLayout, null);
        }
        // The tag is updated at once, even when the callback change is still waiting for a layout
        // pass.
        appBarLayout.setTag(drag);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Hides every child except the last. With only the three status screens, loading at index
        // 2 stays visible. With one XML child at index 3, that child stays visible and all three
        // screens hide.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    /*
      显示无网络视图
     **/
    public void showNoWifi() {
        // This loop, like those in showError and showLoading, hides every other index, content
        // children included.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (i == 0)
                v.setVisibility(VISIBLE);
            else
                v.setVisibility(GONE);
        }
    }

    /*
      显示错误视图
     **/
    public void showError() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (i == 1)
                v.setVisibility(VISIBLE);
            else
                v.setVisibility(GONE);
        }
    }

    /*
      显示加载条
     **/
    public void showLoading() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (i == 2)
                v.setVisibility(VISIBLE);
            else
                v.setVisibility(GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (defaultConfigChangedListener != null)
            defaultConfigChangedListener.onConfigChanged(getContext(), this);
    }

    public void setButtonRetryClickListener(final View.OnClickListener l) {
        // A null listener leaves the existing click listeners in place.
        if (l != null) {//默认的行为，点击控件重试
            // Only direct Button children of the no-network and error screens get the listener,
            // and only when those screens are ViewGroups; empty placeholder Views are skipped.
            for (int i = 0; i < 2; i++) {
                View child = getChildAt(i);
                if (child instanceof ViewGroup) {
                    final ViewGroup layout = ((ViewGroup) child);
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        final View v = layout.getChildAt(j);
                        if (v instanceof Button) {
                            v.setOnClickListener(new ButtonRetryListener(this, l));
                        }
                    }
                }
            }
        }
    }

    public void setRetryClickListener(final View.OnClickListener l) {
        if (l != null) {//默认的行为，点击控件重试
            // Here the whole no-network and error screens become clickable, each wrapped in its
            // own listener type.
            View v = getChildAt(0);
            v.setOnClickListener(new NoWifiRetryListener(this, l));
            v = getChildAt(1);
            v.setOnClickListener(new ErrorRetryListener(this, l));
        }
    }

}
