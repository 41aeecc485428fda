/*
 * A Validatable that also lets callers add and remove OnValidateListener instances.
 */
package carbon.view

import carbon.widget.OnValidateListener

interface ValidatableView : Validatable {

    fun addOnValidateListener(listener: OnValidateListener)

    fun removeOnValidateListener(listener: OnValidateListener)

}
