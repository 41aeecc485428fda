/*
 * Supplies two Class references, playerClass and listClass, for callers to use.
 */
package app.contract

interface ClassProvider {
    val playerClass: Class<*>
    val listClass: Class<*>
}
