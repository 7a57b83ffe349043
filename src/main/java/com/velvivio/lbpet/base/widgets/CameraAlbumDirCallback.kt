/*
 * Routes the upload-choice dialog's two answers to the layout's camera or gallery picker, keeping
 * the slot index it was built with.
 */
package com.velvivio.lbpet.base.widgets

import com.velvivio.lbpet.base.utils.DialogUtils

class CameraAlbumDirCallback(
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
