/*
 * Shows a bottom-anchored, full-width sheet offering camera, album and cancel, plus a sample image
 * chosen by sourceType. The caller sets a PhotoSourceListener before showing it. Each button
 * reports its choice to the listener and then dismisses the dialog; with no listener set, a tap
 * only dismisses.
 */
package com.velvivio.zcj_common_libs.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.velvivio.zcj_common_libs.R

class PhotoSourceDialog(context: Context, private val sourceType: Int) : Dialog(context, R.style.transparent_style) {

    private var listener: PhotoSourceListener? = null

    interface PhotoSourceListener {
        fun onCamera()
        fun onAlbum()
        fun onCancel()
    }

    public fun setListener(listener: PhotoSourceListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, otherwise the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_template)
        val window = window
        window?.setGravity(Gravity.BOTTOM)
        // The width is forced to match parent by changing the window attributes and writing them
        // back to the window.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        findViewById<TextView>(R.id.tvCamera).setOnClickListener {
            listener?.onCamera()
            dismiss()
        }
        findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
            listener?.onAlbum()
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        val ivSample: ImageView = findViewById(R.id.ivImgSample);
        // Values 0 to 5 each pick a sample image; any other value keeps whatever image the layout
        // defines.
        when (sourceType) {
            0 -> ivSample.setImageResource(R.mipmap.authentication_front_img)
            1 -> ivSample.setImageResource(R.mipmap.authentication_recever_img)
            2 -> ivSample.setImageResource(R.mipmap.authentication_front_img2)
            3 -> ivSample.setImageResource(R.mipmap.authentication_recever_img2)
            4 -> ivSample.setImageResource(R.mipmap.gat_bg_1);
            5 -> ivSample.setImageResource(R.mipmap.gat_bg_2);
            else -> {}
        }
    }
}
