// Stand-in for the Carbon library (carbon.widget.OnValidateListener), with only the members the app calls.
package carbon.widget;

public interface OnValidateListener {

    void onValidate(boolean valid);
}
