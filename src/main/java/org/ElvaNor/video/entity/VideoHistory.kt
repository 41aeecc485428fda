/*
 * Plain holder pairing a video id with an integer progress, both mutable and defaulting to empty
 * and zero.
 */
package org.ElvaNor.video.entity

class VideoHistory {

    var videoId = ""

    var progress : Int = 0

    constructor()
}
