/*
 * Holds one image entry of an album, kept in Album.image.
 */
package org.ElvaNor.arch.api.entity

class AlbumImage {
    var rowId : String = ""
    var id : String = ""
    var type : String = ""
    var picName : String = ""
    var lan : String = ""
}
