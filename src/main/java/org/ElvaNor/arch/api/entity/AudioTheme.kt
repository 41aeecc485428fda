/*
 * Describes one theme entry, with start and end colors stored as strings.
 */
package org.ElvaNor.arch.api.entity

class AudioTheme {
    var id: Int = 0//ID
    var orderNumber: Int = 0//序号
    var type: Int = 0
    var deleteMark: Int = 0
    var selected: Int = 0//是否选中

    var colorStart: String = ""
    var colorEnd: String = ""
}
