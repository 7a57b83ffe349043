/*
 * Wallpaper list query with an optional tag and ID; category defaults to 0.
 */
package com.velvivio.lbpet.base.model

class funDesktopWallPaperListModel {
    var tagId :Int? = null //标签ID
    var id:Int? = null
    var category : Int = 0
}
