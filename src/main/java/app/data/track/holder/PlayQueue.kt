/*
 * Declares a PlayQueue class with no fields or methods.
 */
package app.data.track.holder

class PlayQueue {

}
