/*
 * Maps attribute names to the handler objects that reapply them to views. The map is filled once
 * by the static initializer when the class loads, and getHandler then looks entries up.
 * isThemeReference decides whether a raw value like "?123" points to a theme attribute id known to
 * ThemeModelManager.
 */
package app.theme.registry;

import cn.callarel.nightmodel.ThemeModelManager;

import java.util.HashMap;

import app.theme.attr.AttributeHandler;
import app.theme.attr.handlers.AlphaHandler;
import app.theme.attr.handlers.BackgroundHandler;
import app.theme.attr.handlers.BadgeSolidColorHandler;
import app.theme.attr.handlers.BadgeStrokeColorHandler;
import app.theme.attr.handlers.BottomNavigationHandler;
import app.theme.attr.handlers.DividerHandler;
import app.theme.attr.handlers.DotColorHandler;
import app.theme.attr.handlers.DrawableTintHandler;
import app.theme.attr.handlers.NavigationIconHandler;
import app.theme.attr.handlers.ProgressDrawableAttr;
import app.theme.attr.handlers.RippleColorHandler;
import app.theme.attr.handlers.SlidingTabLayoutColorAttr;
import app.theme.attr.handlers.SrcCompatHandler;
import app.theme.attr.handlers.SrcHandler;
import app.theme.attr.handlers.StrokeHandler;
import app.theme.attr.handlers.StyleAttr;
import app.theme.attr.handlers.SwitchCompatAttr;
import app.theme.attr.handlers.TextColorAttr;
import app.theme.attr.handlers.TextColorHintHandler;
import app.theme.attr.handlers.ThumbTintHandler;
import app.theme.attr.handlers.TickMarkAttr;
import app.theme.attr.handlers.TintAttr;
import app.theme.attr.handlers.TintColorAttr;
import app.theme.attr.handlers.TintHandler;
import app.theme.attr.handlers.TitleTextColorAttr;
import app.theme.attr.handlers.ToolbarAttr;
import app.theme.attr.handlers.TypeMaskHandler;
import app.view2.RegexUtils;

public class ThemeAttrRegistry {

    /**
     * The map is public, static and mutable, and a put with an existing key replaces the earlier
     * handler. Every lookup goes through this one shared instance.
     */
    public static HashMap<String, AttributeHandler> handlers = new HashMap<>();

    static {
        // Each handler is a single instance that serves every view it is looked up for.
        BackgroundHandler backgroundHandler = new BackgroundHandler();
        handlers.put("background", backgroundHandler);
        SrcHandler srcHandler = new SrcHandler();
        handlers.put("src", srcHandler);
        SrcCompatHandler srcCompatHandler = new SrcCompatHandler();
        handlers.put("srcCompat", srcCompatHandler);
        {
            // For each handler class shown, the key equals the name the handler passes to its
            // super constructor.
            ProgressDrawableAttr attr = new ProgressDrawableAttr();
            handlers.put("progressDrawable", attr);
        }
        {
            TextColorAttr attr = new TextColorAttr();
            handlers.put("textColor", attr);
        }
        {
            StyleAttr attr = new StyleAttr();
            handlers.put("style", attr);
        }
        {
            TintAttr attr = new TintAttr();
            handlers.put("tint", attr);
        }
        {
            AlphaHandler handler = new AlphaHandler();
            handlers.put("alpha", handler);
        }

        {
            StrokeHandler handler = new StrokeHandler();
            handlers.put("carbon_stroke", handler);
        }

        {
            TintHandler handler = new TintHandler();
            handlers.put("carbon_tint", handler);
        }

        {
            TypeMaskHandler handler = new TypeMaskHandler();
            handlers.put("attr_type_mask", handler);
        }

        {
            TitleTextColorAttr handler = new TitleTextColorAttr();
            handlers.put("titleTextColor", handler);
        }

        {
            SlidingTabLayoutColorAttr handler = new SlidingTabLayoutColorAttr();
            // This key and the "SwitchCompat" and "toolbar" keys are not standard view attributes.
            // Those handlers ignore the value and act only on the view type.
            handlers.put("SlidingTabLayoutColor", handler);
        }

        {
            ThumbTintHandler handler = new ThumbTintHandler();
            handlers.put("thumbTint", handler);
        }

        {
            RippleColorHandler handler = new RippleColorHandler();
            handlers.put("carbon_rippleColor", handler);
        }

        {
            NavigationIconHandler handler = new NavigationIconHandler();
            handlers.put("navigationIcon", handler);
        }

        {
            DividerHandler handler = new DividerHandler();
            handlers.put("divider", handler);
        }
        {
            TextColorHintHandler handler = new TextColorHintHandler();
            handlers.put("textColorHint", handler);
        }
        {
            DotColorHandler dotBackgroundHandler = new DotColorHandler();
            handlers.put("dot_color", dotBackgroundHandler);
        }
        {
            SwitchCompatAttr attr = new SwitchCompatAttr();
            handlers.put("SwitchCompat", attr);
        }
        {
            TickMarkAttr attr = new TickMarkAttr();
            handlers.put("tickMark", attr);
        }
        {
            DrawableTintHandler attr = new DrawableTintHandler();
            handlers.put("drawableTint", attr);
        }
        {
            ToolbarAttr attr = new ToolbarAttr();
            handlers.put("toolbar", attr);
        }
        {
            BottomNavigationHandler attr = new BottomNavigationHandler();
            handlers.put("BottomNavigationView", attr);
        }
        {
            BadgeStrokeColorHandler attr = new BadgeStrokeColorHandler();
            handlers.put("bv_stroke_color", attr);
        }
        {
            BadgeSolidColorHandler attr = new BadgeSolidColorHandler();
            handlers.put("bv_solid_color", attr);
        }
        {
            TintColorAttr attr = new TintColorAttr();
            handlers.put("tintColor", attr);
        }
    }

    /**
     * 根据指定属性，获取对应的属性处理类
     */
    public static AttributeHandler getHandler(String attr) {
        // Returns null for any attribute name that has no registered handler.
        return handlers.get(attr);
    }

    /**
     * 判断值是否为 "?数字" 形式且该数字是已登记的主题属性 id
     */
    public static boolean isThemeReference(String attrValueRefId) {
        // Only a "?" followed by digits passes this check. For example, "?123" has 123 parsed and
        // looked up, while "@..." references and literal values fall through to false.
        if (attrValueRefId.startsWith("?") &&
                RegexUtils.matches("[0-9]*", attrValueRefId.substring(1))) {

            // A digit string beyond int range makes parseInt throw NumberFormatException instead
            // of returning false.
            return ThemeModelManager.styleableIds
                    .contains(Integer.parseInt(attrValueRefId.substring(1)));
        } else {
            return false;
        }
    }
}
