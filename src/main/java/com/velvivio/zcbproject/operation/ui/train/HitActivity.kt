/*
 * Collects a product name, a description and picked images, and validates them in submit. The
 * description counter is rebuilt after every edit. The image picker reports when compression
 * starts and when it ends. Compressed bytes are uploaded as Base64 JPEG, and the returned result
 * is handed back to the picker at the same position. The shared uploading flag makes submit refuse
 * while a compression or upload is in progress.
 */
package com.velvivio.zcbproject.operation.ui.train

import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.dto.PutImageDto
import com.velvivio.lbpet.base.model.PutImageModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.lbpet.base.widgets.ImagePickLayout
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.click

class HitActivity : CommBaseActivity() {

    /**
     * Set when compression starts and when an upload begins. Cleared when compression yields no
     * bytes or when the upload succeeds or fails.
     */
    var uploading = false
    /**
     * Handed to the picker in initViews so that it can relate the results forwarded from
     * onActivityResult to its own requests.
     */
    private val requestCode = 10001

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_hit
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.ivBack).click { finish() }
        findViewById<EditText>(R.id.editContent)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every change, deletions included, so the counter always matches the
            // current text.
            override fun afterTextChanged(s: Editable?) {
                updateDescCount()
            }
        })

        findViewById<TextView>(R.id.submit).click { submit() }

        findViewById<ImagePickLayout>(R.id.imageSelectLayout).setRequestCode(requestCode)
        findViewById<ImagePickLayout>(R.id.imageSelectLayout).hintStr = "最多三张图"
        findViewById<ImagePickLayout>(R.id.imageSelectLayout).setOnViewClickListener(object : ImagePickLayout.ImagePickListener {
            // The progress dialog shown here is dismissed only by the null-bytes branch below or
            // by the upload callbacks.
            override fun startCompress() {
                showProgressDialog()
                uploading = true
            }
            // A missing path becomes an empty string, but missing bytes abort this image and reset
            // the flag.
            override fun onCompressed(imagePath: String?, bytes: ByteArray?, position: Int) {
                bytes?.run {
                    uploadImage(imagePath ?: "", bytes, position)
                } ?: run {
                    ToastUtils.showToast("图片压缩失败")
                    uploading = false
                    dismissProgressDialog()
                }
            }
        })

    }

    override fun loadData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed through unfiltered, together with its own request code.
        findViewById<ImagePickLayout>(R.id.imageSelectLayout).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its toast and returns. A
     * name of "   " trims to length 0 and stops here. The length limits use the untrimmed text, so
     * a 21-character name that includes spaces fails the 20 limit.
     */
    fun submit() {
        val editGoodName = findViewById<EditText>(R.id.editGoodName).text
        if (editGoodName.trim().length == 0) {
            ToastUtils.showToast("商品名，最多20字符")
            return
        }

        val editContent = findViewById<EditText>(R.id.editContent).text
        if (editContent.trim().length == 0) {
            ToastUtils.showToast("请选完善信息")
            return
        }

        if (findViewById<EditText>(R.id.editGoodName).length() > 20) {
            ToastUtils.showToast("请选完善信息")
            return
        }

        if (findViewById<EditText>(R.id.editContent).length() > getMaxLength()) {
            ToastUtils.showToast("问诊内容输入超长")
            return
        }

        if (uploading) {
            ToastUtils.showToast("图片正在上传，请稍等!")
            return
        }


        // Reached only after every check passes, including no upload in progress.
        val images = findViewById<ImagePickLayout>(R.id.imageSelectLayout).getImageUrls()

    }

    /**
     * One limit shared by the live counter and the submit check.
     */
    fun getMaxLength(): Int = 200

    /**
     * Shows "count/limit" and colors only the count red once it exceeds the limit. For 215
     * characters, "215/200" gets a span over indices 0..3, so "215" turns red. A missing EditText
     * counts as empty and shows "0/200".
     */
    protected fun updateDescCount() {
        val descStr: CharSequence = findViewById<EditText>(R.id.editContent)?.text ?: ""

        val sub = descStr.length.toString()

        val sb = SpannableString(sub + "/" + getMaxLength())
        if (descStr.length > getMaxLength()) {
            val backgroundSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.ml_red))
            sb.setSpan(backgroundSpan, 0, sub.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        findViewById<TextView>(R.id.tvDescCount).text = sb

    }

    private fun uploadImage(imagePath: String, bytes: ByteArray, position: Int) {
        uploading = true
        // NO_WRAP keeps the Base64 on one line with no inserted newlines.
        val base64Result = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val model = PutImageModel()
        model.fileBase64 = base64Result
        // The suffix is always "jpeg", whatever the picked file was.
        model.suffix = "jpeg"
        ApiServiceFactory.create(this).putImage(model, object : RestCallback<PutImageDto>() {
            override fun onSuccess(data: PutImageDto?) {
                dismissProgressDialog()
                uploading = false
                // The original position is passed back so that the result lands in the slot that
                // was compressed. A null result is forwarded as is.
                findViewById<ImagePickLayout>(R.id.imageSelectLayout).addImageFromDto(imagePath, data, position)
            }

            override fun onError(code: String?, message: String?) {
                dismissProgressDialog()
                uploading = false
                ToastUtils.showToast("上传失败，请稍后再试!")
            }

        })
    }


}
