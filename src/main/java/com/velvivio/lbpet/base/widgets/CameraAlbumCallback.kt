/*
 * Forwards the upload-choice dialog's camera and phone answers to the owning layout's camera or
 * gallery picker for one slot index.
 */
package com.velvivio.lbpet.base.widgets

import com.velvivio.lbpet.base.utils.DialogUtils

class CameraAlbumCallback(
    private val layout: LableFixedImageUploadLayout2,
    private val index: Int
) :
    DialogUtils.UploadChoiceListener {

    override fun onCamera() {
        layout.openCameraPicker(index)
    }

    override fun onPhone() {
        layout.openGalleryPicker(index)
    }


}
