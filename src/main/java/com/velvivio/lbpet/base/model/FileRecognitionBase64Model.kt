/*
 * Request carrying a file as Base64 text along with its suffix. type and face start null.
 */
package com.velvivio.lbpet.base.model

import com.velvivio.lbpet.base.rest.entity.BaseReq

class FileRecognitionBase64Model : BaseReq() {
    var fileBase64: String? = null
    var suffix: String? = null
    var type: Int? = null
    var face: Int? = null
}
