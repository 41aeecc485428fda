/*
 * Popup shown next to an anchor view that picks its placement from the room left below that
 * anchor. The constructor inflates the subclass layout through getLayoutRes and f, and f appends a
 * tiny EmptyView wired to a ConfigChangeListener for this popup. showPopupWindow measures that
 * content and compares it with the screen space under the anchor. It then sets gravity, offsets
 * and, in one branch, animations, all before handing over to QuickPopup's own showPopupWindow.
 */
package razerdp.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.view.util.AppUtilsKt;

import popup.config.ConfigChangeListener;
import popup.config.PopupConfig;

import razerdp.basepopup.BasePopupWindow;
import razerdp.widget.QuickPopup;

public abstract class ThreeDotPopup extends QuickPopup {

    /**
     * getLayoutRes runs from this constructor, before any subclass field initializers, so it must
     * not depend on the subclass's own fields.
     */
    public ThreeDotPopup(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                new PopupConfig(context));
        setContentView(f());
    }

    /**
     * A root that is not a ViewGroup is returned without an EmptyView attached.
     */
    public View f() {
        View layout =  createPopupById(getLayoutRes());
        if(layout instanceof ViewGroup){
            // 附加一个 1x1 的空 View，用来接收配置变化
            EmptyView emptyView = new EmptyView(getContext());
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(1,1));
            emptyView.setOnConfigChange(new ConfigChangeListener(this));
            ((ViewGroup)layout).addView(emptyView);
        }
        return layout;
    }

    @Override
    public void showPopupWindow(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);

        View contentView = getContentView();
        // measure(0, 0) passes UNSPECIFIED specs with size 0, so the measured height is the
        // content's natural height.
        contentView.measure(0, 0);
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight;
        if (systemService == null) {
            // With -1 the space below works out as -1 minus the anchor's y plus the status bar
            // height, so nearly any anchor takes the first branch.
            screenHeight = -1;
        } else {
            Point point = new Point();
            systemService.getDefaultDisplay().getSize(point);
            screenHeight = point.y;
        }
        Resources system = Resources.getSystem();
        // 锚点下方剩余的高度放不下弹窗内容
        boolean notEnoughSpaceBelow = screenHeight - (loc[1] - system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android")))
                < contentView.getMeasuredHeight();
        // Example: a 1920 px screen, an anchor top of 1700 and a 72 px status bar leave 1920 -
        // 1628 = 292 px; 400 px of content does not fit, so the popup goes beside the anchor,
        // shifted by the anchor width plus dp2px(10) and moved down by dp2px(24).
        if(notEnoughSpaceBelow){
            // The RTL branch mirrors the LTR one: gravity switches side and the value passed to setOffsetX
            // is negated.
            if(!AppUtilsKt.isLayoutRtl(v.getContext())) {
                setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.TOP | Gravity.LEFT);
                setOffsetX(v.getWidth() + AppUtilsKt.dp2px(10));
                setOffsetY(AppUtilsKt.dp2px(24));
            } else {
                setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.TOP | Gravity.RIGHT);
                setOffsetX(-(v.getWidth() + AppUtilsKt.dp2px(10)));
                setOffsetY(AppUtilsKt.dp2px(24));
            }
            // Only this branch sets the show and dismiss animations; the other branch keeps
            // whatever animations are already set.
            setShowAnimation(((PopupConfig)getConfig()).getRelativeShowOption());
            setDismissAnimation(((PopupConfig)getConfig()).getRelativeAlignOption());
        } else {
            // With room below, the popup aligns to the anchor's side with a dp2px(10) horizontal
            // nudge, negated for RTL; offsetY is not set here, so a value from an earlier call in
            // the first branch remains.
            if(!AppUtilsKt.isLayoutRtl(v.getContext())) {
                setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.TOP|Gravity.RIGHT);
                setOffsetX(AppUtilsKt.dp2px(10));
            } else {
                setPopupGravity(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.TOP|Gravity.LEFT);
                setOffsetX(-AppUtilsKt.dp2px(10));
            }
        }

        // The gravity and values above must be set before super.showPopupWindow runs.
        super.showPopupWindow(v);
    }

    /**
     * Layout resource inflated once, from the constructor.
     */
    public abstract int getLayoutRes();
}
