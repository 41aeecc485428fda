// Stand-in for the Carbon library (carbon.view.TintView), with only the members the app calls.
package carbon.view;

/**
 * Views whose drawables can be tinted with one colour.
 */
public interface TintView {

    void setTint(int color);
}
