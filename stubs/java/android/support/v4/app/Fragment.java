// Stand-in for the old support library's Fragment (served only outside Maven Central). Facebook SDK 5.x names it
// in constructor overloads (e.g. ShareDialog(Fragment)), so javac needs the type to pick the Activity overload;
// the app never creates one.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
