/*
 * Anything that can report through isValid whether it is valid.
 */
package carbon.view

interface Validatable {

    val isValid: Boolean

}
