/*
 * Lets a view set a separate touch margin for each of its four sides.
 */
package carbon.view

interface TouchMarginView {

    fun setTouchMargin(left: Int, top: Int, right: Int, bottom: Int)

}
