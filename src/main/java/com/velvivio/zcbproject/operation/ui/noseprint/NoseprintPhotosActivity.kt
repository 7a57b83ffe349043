/*
 * Shows up to three nose-print photos for the pet number passed in the intent, with a retry view
 * that switches among loading, empty, error and content states. onShow reads the pet number, binds
 * the retry view to flContent and wires the three image clicks. onInitData then fetches the URL
 * list and passes a non-empty result to renderPhotos, which fills the shared photos list and the
 * image views. The click handlers read that same list, so a tap before data arrives, or on a slot
 * past the list's end, does nothing.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.util.Log
import android.view.View
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.widgets.retryview.RetryView
import com.velvivio.zcj_common_libs.widgets.retryview.RetryViewCallback
import kotlinx.android.synthetic.main.operation_activity_noseprint_photos.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 鼻纹图片
 */
@Route(path = "/operation/noseprint_photos")
class NoseprintPhotosActivity : CommBaseActivity() {

    private var petNo: String? = null
    /**
     * Holds the URLs actually shown, in slot order; preview clicks index into it, so its size
     * decides which slots respond.
     */
    val photos: ArrayList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.operation_activity_noseprint_photos
    }

    override fun setRetryView(obj: Any?) {
        retryView = RetryView.bind(obj, object : RetryViewCallback() {
            override fun onViewCreated(retryView: View) {
                super.onViewCreated(retryView)
                // A tap on the bound retry view calls onRetry, which reruns onInitData.
                retryView.setOnClickListener { onRetry() }
            }

            override fun getLoadingLayoutId(): Int {
                return R.layout.base_loading
            }

            override fun getErrorLayoutId(): Int {
                return R.layout.base_error_retry
            }

            override fun getEmptyLayoutId(): Int {
                return R.layout.empty_pet_noseprint_photos
            }
        })
    }

    override fun onShow() {
        titleBar.setTitle("鼻纹图片")
        titleBar.setMode(4)
        petNo = intent.getStringExtra("key_pet_no")
        // This has to run before onInitData, because onInitData calls retryView.showLoading
        // straight away.
        setRetryView(flContent)
        ViewClickUtils.onClick(ivNose1) {
            if (photos.size == 0) {
                return@onClick
            }
            ImagePreviewHelper.show(this@NoseprintPhotosActivity, photos, 0)
        }
        ViewClickUtils.onClick(ivNose2) {
            // Each slot opens the preview only if the list reaches its index; for example, with
            // two photos a tap on ivNose3 (index 2) is ignored.
            if (photos.size <= 1) {
                return@onClick
            }
            ImagePreviewHelper.show(this@NoseprintPhotosActivity, photos, 1)
        }
        ViewClickUtils.onClick(ivNose3) {
            if (photos.size <= 2) {
                return@onClick
            }
            ImagePreviewHelper.show(this@NoseprintPhotosActivity, photos, 2)
        }
    }

    override fun onInitData() {
        retryView.showLoading()
        ApiServiceFactory.create(this).listPetNoses(petNo, object : RestCallback<List<String>>() {
            override fun onSuccess(t: List<String>?) {
                Log.d("kai", "success: t:$t")
                // Null and empty responses both show the empty layout; only a non-empty list
                // reaches renderPhotos.
                if (t == null || t.size == 0) {
                    retryView.showEmpty()
                } else {
                    retryView.showContent()
                    renderPhotos(t)
                }
            }

            override fun onError(code: String?, message: String?) {
                retryView.showError()
            }
        })
    }

    private fun renderPhotos(photos: List<String?>) {
        retryView.showContent()
        // Clearing first keeps a retry from appending to an earlier result.
        this.photos.clear()
        // Only the first three entries are used. A null entry becomes an empty string, so slot
        // indexes stay aligned with the preview list; for example, [a, null, c] gives photos [a,
        // "", c].
        if (photos.size >= 1) {
            (photos[0] ?: "").let {
                this.photos.add(it)
                ImageLoader.getInstance().display(
                    this@NoseprintPhotosActivity,
                    ivNose1,
                    2f,
                    it
                )
            }
        }
        if (photos.size >= 2) {
            (photos[1] ?: "").let {
                this.photos.add(it)
                ImageLoader.getInstance().display(
                    this@NoseprintPhotosActivity,
                    ivNose2,
                    2f,
                    it
                )
            }
        }
        if (photos.size >= 3) {
            (photos[2] ?: "").let {
                this.photos.add(it)
                ImageLoader.getInstance().display(
                    this@NoseprintPhotosActivity,
                    ivNose3,
                    2f,
                    it
                )
            }
        }
    }

    override fun onRetry() {
        onInitData()
    }
}
