/*
 * Describes a tab with an image value, title, red-dot flag, pet status and an optional callback
 * that receives an Int and the tab itself.
 */
package com.velvivio.zcbproject.bean

class IndexTabBean(imageResource:Int,title:String,callback:((Int, IndexTabBean) -> Unit)?) {
    var imageResource:Int = 0
    var title:String = ""
    var showRedDot: Boolean = false
    constructor() : this(0,"",null)  {
    }
    var petstatus:Int =0
    var callback:((Int, IndexTabBean) -> Unit)? = null
    /**
     * Runs after callback's null initializer above. Placed earlier, that initializer would
     * overwrite the passed callback.
     */
    init {
        this.imageResource = imageResource
        this.title= title
        this.callback = callback
    }

    override fun toString(): String {
        return "IndexTabBean(imageResource=$imageResource, title='$title', showRedDot=$showRedDot, petstatus=$petstatus, callback=$callback)"
    }


}
