// Stand-in for the old support library's FragmentActivity (served only outside Maven Central), a type with no members
// of its own: Facebook SDK 5.x's login classes name it (its FacebookActivity extends it), so it must load for a login
// attempt to start.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
