/*
 * Plain mutable holder whose fields start empty, false or zero; playPosition is a Long.
 */
package org.ElvaNor.arch.api.entity

//播放记录
class AudioPlaylist(){
    var rowId          = ""
    var albumId  = ""
    var lan         = ""
    var isLocalPlaylist = false
    var orderNumber      = 0
    var playPosition     = 0L
    var position     = 0
}
