package app.audio.db

/**
 * Declares no members, so implementing it adds no required methods.
 */
interface DownloadCallback {

}
