/*
 * A dialog for adding a follow-up inquiry: the user types a description, which is counted live
 * against a 500-character limit, and can pick images. Each picked image is compressed by
 * ImagePickLayout, Base64-encoded, uploaded through putImage, and on success added back into the
 * layout at its original index. The uploading flag is raised when compression starts and cleared
 * when the upload finishes or compression fails; while it is set, submit is refused. setActivity
 * hands the host activity to the image layout, and the host forwards picker results through
 * handleActivityResult.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.model.PutImageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.ImagePickLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.KeyboardUtils
import com.velvivio.zcj_common_libs.utils.Logger
import kotlinx.android.synthetic.main.operation_dialog_inquiry_append_ask.*

class AppendAskDialog(context: Context) : Dialog(context) {

    // Called with the trimmed description and the layout's image URLs, only after submit's checks
    // pass.
    interface OnSubmitListener {
        fun onSubmit(content: String, selectedImageFiles: ArrayList<String>)
    }

    private var submitListener: OnSubmitListener? = null
    private var activity: Activity? = null
    // True from the start of compression until the upload callback runs or compression fails;
    // submit checks it.
    private var uploading = false

    public fun setUploading(uploading: Boolean) {
        this.uploading = uploading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operation_dialog_inquiry_append_ask)
        // request code the image picker uses for its result
        imageSelectLayout.setRequestCode(10002)
        // Images go through compression and then upload one callback at a time: startCompress
        // shows the host's loading indicator and raises the flag, and onCompressed either aborts
        // or starts the upload.
        imageSelectLayout.setOnViewClickListener(object : ImagePickLayout.ImagePickListener {

            override fun startCompress() {
                notifyDetailX()
                setUploading(true)
            }

            override fun onCompressed(imagePath: String?, result: ByteArray?, absIndex: Int) {
                // A null result means compression failed and no upload callback will follow, so
                // the flag and the loading indicator are reset here.
                if (result == null) {
                    ToastUtils.showToastInternal("图片压缩失败")
                    setUploading(false)
                    notifyDetailY()
                    return
                }
                uploadImage(imagePath, result, absIndex)
            }
        })
        ivClose.click {
            dismiss()
        }
        tvCommit.clickWithTrigger {
            submit()
        }
        mEtDesc?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The counter is refreshed after every edit, including the setText("") in reset.
            override fun afterTextChanged(s: Editable?) {
                updateDescCount()
            }
        })
    }

    // The checks run in order: empty after trimming, longer than maxDescLength, then an image
    // still uploading. Only after all three pass is the button disabled, so the caller must call
    // enableCommit or reset before another submit can go through. For example, "  hi  " is sent as
    // "hi".
    private fun submit() {
        val desc = mEtDesc.text.toString()
        val trimDesc = desc.trim()
        if (TextUtils.isEmpty(trimDesc)) {
            ToastUtils.showToastInternal("请填写问诊内容!")
            return
        }
        // This measures the trimmed text, while the counter counts the raw text including
        // surrounding spaces.
        if (trimDesc.length > maxDescLength) {
            ToastUtils.showToastInternal("问诊内容输入超长")
            return
        }
        if (uploading) {
            ToastUtils.showToastInternal("图片正在上传，请稍等!")
            return
        }
        disableCommit()
        val imageFiles = imageSelectLayout.getImageUrls()
        submitListener?.onSubmit(trimDesc, imageFiles)
    }

    fun setOnSubmitListener(submitListener: OnSubmitListener?) {
        this.submitListener = submitListener
    }

    val maxDescLength: Int
        get() = 500

    // Builds "count/500" and colours only the count red when it is over the limit. For example,
    // 512 characters gives "512/500" with the span over its first 3 characters.
    protected fun updateDescCount() {
        val strCount = mEtDesc?.text
        val cnt = if (strCount == null) "0" else strCount.length.toString()
        val fullStr = "$cnt/" + maxDescLength
        val spannableString = SpannableString(fullStr)
        val length = strCount?.length ?: 0
        if (length > maxDescLength) {
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.ml_red)), 0, cnt.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        tvDescCount.text = spannableString
    }

    // These two only have an effect when setActivity was given an InquiryDetailActivity; otherwise
    // uploads show no loading indicator.
    private fun notifyDetailX() {
        if (activity is InquiryDetailActivity) {
            (activity as InquiryDetailActivity).showLoading()
        }
    }

    private fun notifyDetailY() {
        if (activity is InquiryDetailActivity) {
            (activity as InquiryDetailActivity).hideLoading()
        }
    }

    // The bytes are encoded without line breaks and always tagged "jpeg". On success, the DTO and
    // absIndex go back to the layout so the image lands in the slot it was picked for. On failure,
    // a toast is shown and the image is not added.
    private fun uploadImage(imagePath: String?, result: ByteArray, absIndex: Int) {
        uploading = true
        val fileStr = Base64.encodeToString(result, Base64.NO_WRAP)
        val model = PutImageModel()
        model.fileBase64 = fileStr
        model.suffix = "jpeg"
        ApiServiceFactory.create(context).putImage(model, object : RestCallback<PutImageDto>() {
            override fun onSuccess(putImageDto: PutImageDto?) {
                notifyDetailY()
                setUploading(false)
                imageSelectLayout.addImageFromDto(imagePath ?: "", putImageDto, absIndex)
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                notifyDetailY()
                setUploading(false)
                ToastUtils.showToast("上传失败，请稍后再试!")
            }
        })
    }

    fun setActivity(activity: Activity?) {
        Logger.log("==kai dialog setActivity:$imageSelectLayout")
        this.activity = activity
        imageSelectLayout?.setActivity(activity)
    }

    // The host activity must forward its onActivityResult here so that picker results reach the
    // layout.
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        imageSelectLayout?.onActivityResult(requestCode, resultCode, data)
    }

    // Re-enables the commit button and clears the text and images, so the dialog is ready for a
    // new question.
    fun reset() {
        enableCommit()
        mEtDesc.setText("")
        imageSelectLayout?.setData(null)
    }

    fun enableCommit() {
        tvCommit?.isEnabled = true
    }

    fun disableCommit() {
        tvCommit?.isEnabled = false
    }

    // Hides the soft keyboard from the description field before the dialog closes.
    override fun dismiss() {
        KeyboardUtils.hideKeyboard(mEtDesc)
        super.dismiss()
    }

    companion object
}
