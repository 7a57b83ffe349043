/*
 * Serializable share content: title, description, link and image link, each starting empty.
 */
package com.velvivio.lbpet.base.bean

import java.io.Serializable

class ShareBean : Serializable{
    var title=""
    var desc=""
    var url=""
    var imgurl=""
}
