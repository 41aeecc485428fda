// Stand-in for the Carbon library (carbon.widget.AutoSizeTextMode), with only the members the app calls.
package carbon.widget;

/**
 * Text auto-sizing modes: none, or one size for the text chosen to fit the view.
 */
public enum AutoSizeTextMode {
    None, Uniform
}
