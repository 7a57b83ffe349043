/*
 * Pairs a name string with an integer image value, defaulting to empty and zero.
 */
package com.velvivio.zcbproject.bean

class FoodReCommentBean{
    var name = ""
    var imgpath = 0
}
