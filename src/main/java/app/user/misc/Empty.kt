/*
 * Declares a class with no members, state or behavior.
 */
package app.user.misc

class Empty
