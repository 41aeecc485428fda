// Stand-in for the Carbon library (carbon.drawable.ripple.RippleView), with only the members the app calls.
package carbon.drawable.ripple;

/** A view that draws a Carbon ripple. */
public interface RippleView {
    RippleDrawable getRippleDrawable();

    void setRippleDrawable(RippleDrawable rippleDrawable);
}
