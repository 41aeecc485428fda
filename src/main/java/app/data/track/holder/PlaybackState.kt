/*
 * Declares a PlaybackState class with no fields or methods.
 */
package app.data.track.holder

class PlaybackState {

}
