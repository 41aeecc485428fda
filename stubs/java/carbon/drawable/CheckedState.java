// Stand-in for the Carbon library (carbon.drawable.CheckedState), with only the members the app calls.
package carbon.drawable;

public enum CheckedState {
    UNCHECKED, CHECKED
}
