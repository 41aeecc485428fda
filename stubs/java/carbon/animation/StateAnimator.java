// Stand-in for the Carbon library (carbon.animation.StateAnimator), with only the members the app calls (none: the app names the type only).
package carbon.animation;

public class StateAnimator {
}
