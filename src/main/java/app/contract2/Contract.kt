/*
 * Declares an empty Listener interface nested inside the Contract interface.
 */
package app.contract2

interface Contract {

	interface Listener {

	}
}
