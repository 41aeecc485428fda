// Stand-in for the Carbon library (carbon.widget.OnInsetsChangedListener), with only the members the app calls.
package carbon.widget;

public interface OnInsetsChangedListener {

    void onInsetsChanged();
}
