/*
 * Exposes a view's StateAnimator as a read-only property.
 */
package carbon.view

import carbon.animation.StateAnimator

interface StateAnimatorHolder {

    val stateAnimator: StateAnimator
}
