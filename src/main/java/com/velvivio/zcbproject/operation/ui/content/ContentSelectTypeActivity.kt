/*
 * Presents three content-type choices, each of which opens an image picker and passes the picked
 * items to a matching submit screen through OperationRouter, then closes itself. The life-content
 * choice picks a single item. The transfer and pet-love choices use the shared multi-select
 * config. Every route receives the items, the first item's crop mode (except a lone video) and
 * extraData. Tapping the root layout or the close icon simply finishes the activity.
 */
package com.velvivio.zcbproject.operation.ui.content

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcj_common_libs.common.extensions.click
import com.velvivio.zcj_common_libs.common.extensions.clickWithTrigger
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcbproject.operation.R
import java.io.Serializable

class ContentSelectTypeActivity : CommBaseActivity() {

    /**
     * Passed unchanged as the last argument of every submit route.
     */
    val extraData: Serializable? = null
    /**
     * Assigned at the start of onShow, before any click listener is registered, because the picker
     * callbacks run inside anonymous listener objects where this is not the activity.
     */
    lateinit var mContext: Context

    override fun getLayoutId(): Int = R.layout.operation_activity_life_select_type

    override fun onShow() {
        mContext = this
        findViewById<FrameLayout>(R.id.flSubmitLifeContent).clickWithTrigger {
            ImagePreviewHelper.selectSingle().pick(this as Activity, object : OnImagePickCompleteListener2 {
                // Example: a single video item goes to the plain submit route, while a single
                // image or two images go to the crop route with list[0].cropMode; a null or empty
                // list is only logged.
                override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
                    //单个视频直接提交，否则按首张图片的裁剪模式提交
                    if (list != null && list.size == 1 && list[0].isVideo) OperationRouter.openContentLifeSubmit(mContext, list, extraData)
                    else if (list != null && list.size > 0) OperationRouter.openContentLifeSubmitCrop(mContext, list, list[0].cropMode, extraData)
                    else Logger.log("leon onImagePickComplete $list")
                    // Runs for every outcome, even an empty pick, so the chooser closes whenever
                    // the picker completes.
                    finish()
                }

                // This path does not call finish, so the chooser stays open after a failed pick.
                override fun onPickFailed(e: PickerError?) {
                    Logger.log("leon ${e?.message}")
                }
            })
        }
        findViewById<FrameLayout>(R.id.flSubmitTransfer).clickWithTrigger {
            ImagePreviewHelper.selectMulti().withMultiSelectConfig(ImagePreviewHelper.multiSelectConfig()).pick(this as Activity, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
                    // A null or empty result skips navigation but still reaches finish below.
                    if (list != null && list.isNotEmpty()) {
                        OperationRouter.openContentTransfer(mContext, list, list[0].cropMode, extraData)
                    }
                    finish()
                }
                override fun onPickFailed(e: PickerError?) {
                    Logger.log("leon ${e?.message}")
                }
            })
        }
        findViewById<FrameLayout>(R.id.flSubmitLove).clickWithTrigger {
            ImagePreviewHelper.selectMulti().withMultiSelectConfig(ImagePreviewHelper.multiSelectConfig()).pick(this as Activity, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(list: ArrayList<ImageItem>?) {
                    if (list != null && list.isNotEmpty()) {
                        OperationRouter.openContentPetLove(mContext, list, list[0].cropMode, extraData)
                    }
                    finish()
                }
                override fun onPickFailed(e: PickerError?) {
                    Logger.log("leon ${e?.message}")
                }
            })
        }
        // A tap on the root background dismisses the chooser, as the close icon does.
        findViewById<RelativeLayout>(R.id.rlRoot).click {
            finish()
        }
        findViewById<ImageView>(R.id.ivClose).click {
            finish()
        }
    }

    /**
     * All view setup happens in onShow, and nothing is loaded here.
     */
    override fun onInitData() {
    }
}
