/*
 * Connects the photo-source dialog to the layout: camera and album choices open the matching
 * picker for the stored slot index, and cancel does nothing.
 */
package com.velvivio.lbpet.base.widgets

import com.velvivio.zcj_common_libs.widgets.PhotoSourceDialog

class ConfirmDialogCallback(
    private val layout: LableFixedImageUploadLayout2,
    private val index: Int
) :
    PhotoSourceDialog.PhotoSourceListener {
    override fun onCamera() {
        layout.openCameraPicker(index)
    }

    override fun onAlbum() {
        layout.openGalleryPicker(index)
    }

    override fun onCancel() {
    }
}
