/*
 * Submits an adoption post made of images. The local image files go up in one multipart request,
 * and the returned URLs and sizes are copied into the task's LifeContentModel. A reduced copy of
 * that model is then sent to the adoption endpoint. The two network steps are chained through
 * callbacks, so submitContent runs only after a successful upload. Progress, success and failure
 * are broadcast as UploadEvents tagged with eventType, and LifeSubmitTaskManager has its
 * processing task cleared on either outcome and records the model as failed on failure.
 */
package com.velvivio.lbpet.base.submit

import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.ApiResultModel
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.model.LifeContentModel
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.model.UploadResultModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.upload.UploadManager
import com.velvivio.zcj_common_libs.upload.UploadManager.UploadCallback
import de.greenrobot.event.EventBus
import java.io.File

class ContentAdoptSubmitTask(model: LifeSubmitTaskModel) : BaseTask() {
    val taskModel = model
    val logTag = ContentAdoptSubmitTask::class.java.simpleName
    /**
     * Tags every UploadEvent this task posts.
     */
    val eventType = UploadEvent.CONTENT_TYPE_ADOPT

    /**
     * Dispatches on contentType; only the image value 2 leads to an upload here.
     */
    override fun execute(callback: TaskCallback) {
        //1：视频；2：图片
        when (taskModel.contentType) {
            2 -> {
                uploadImages(callback)
            }
        }
    }

    private fun uploadImages(callback: TaskCallback) {

        // This is the multi-file endpoint, so the response carries a list of UploadResultModel,
        // one per uploaded entry, which onSuccess maps back into image beans.
        val uploadUrl = BaseUrls.zcbDevUrl +  "zcb-file/common/files/uploadCosFileList"

        val fileKey = "file"
        val params = mutableMapOf<String, Any>()

        val imgs = mutableListOf<File>()
        // Each stored path becomes a File, and all of them sit under the single key "file" so they
        // travel in one request.
        taskModel.images.forEach {
            imgs.add(File(it))
        }

        params[fileKey] = imgs

        UploadManager.getInstance().upload(uploadUrl, params,
                object : UploadCallback<ApiResultModel<MutableList<UploadResultModel>>>() {

                    override fun onSuccess(result: ApiResultModel<MutableList<UploadResultModel>>) {
                        Logger.log("$logTag success response:$result  onThread:${Thread.currentThread().name}")
                        try {
                            // A non-200 code or null data counts as failure with the server's msg,
                            // reported with code "-1" rather than the server's code.
                            if (result.code == 200 && result.data != null) {

                                // The first result's URL becomes the cover; an empty data list
                                // makes this index throw, and the catch below reports that as a
                                // failure.
                                taskModel.lifeContentModel.coverUrlSmall = result.data[0].url

                                // Result order is kept, so contentImgList follows the order of the
                                // server's entries.
                                val imgs = mutableListOf<ContentImgListBean>()
                                result.data.forEach {model->
                                    imgs.add(ContentImgListBean(model.url,model.width, model.height))
                                }

                                taskModel.lifeContentModel.contentImgList = imgs

                                submitContent(callback)
                            } else {
                                callback?.onTaskFailed(null, result.msg)
                                notifyFailure("-1", result.msg)
                            }
                        } catch (e: Exception) {
                            // Any exception while mapping the result or starting submitContent
                            // ends the task as failed instead of escaping the upload callback.
                            callback?.onTaskFailed(null, e.message)
                            notifyFailure("-1", e.message)
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(code: String?, errorMsg: String?) {
                        Logger.log("$logTag error code:$code  errorMsg:$errorMsg onThread:${Thread.currentThread().name}")
                        // A transport-level failure keeps the server's code in the failed event,
                        // unlike the "-1" used for a bad result body.
                        notifyFailure(code, errorMsg)
                        callback?.onTaskFailed(null, errorMsg)
                    }

                    override fun onProgress(total: Long, current: Long) {
                        Logger.log("$logTag onProgress  total:$total current:$current  onThread:${Thread.currentThread().name}")

                        // Byte counts are forwarded unchanged, so listeners see the image upload
                        // as the whole progress bar.
                        EventBus.getDefault().post(UploadEvent.getUploadingEvent(total, current, eventType))
                    }

                })

    }

    /**
     * Shared failure path used once by every failure branch: it records the model as failed,
     * clears the processing slot and posts the failed event.
     */
    private fun notifyFailure(code: String?, errorMsg: String?) {
        LifeSubmitTaskManager.getInstance().addFailed(taskModel)
        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
        EventBus.getDefault().post(UploadEvent.getFailedEvent(code, errorMsg, eventType))
    }

    private fun submitContent(callback: TaskCallback) {
        // Only city, content text and image list are copied into a fresh model, so coverUrlSmall
        // set during upload is not part of this request.
        val model = LifeContentModel()
        model.cityId = taskModel.lifeContentModel.cityId
        model.cityName = taskModel.lifeContentModel.cityName
        model.content = taskModel.lifeContentModel.content
        model.contentImgList = taskModel.lifeContentModel.contentImgList


        ApiServiceFactory.create(CommBaseApplication.getInstance()).addAdoptContent(model,
                object : RestCallback<Long>() {

                    override fun onSuccess(t: Long?) {
                        Logger.log("$logTag apiSubmit success t:$t  onThread:${Thread.currentThread().name}")

                        // On success the caller gets the new id first, listeners get the success
                        // event next, and the processing slot is cleared last.
                        callback.onTaskCompleted(t)
                        //发送事件
                        EventBus.getDefault().post(UploadEvent.getSuccessEvent(createDto(taskModel, t), eventType))

                        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        super.onFailure(errorCode, errorMessage)

                        Logger.log("$logTag apiSubmit success code:$errorCode errorMsg:$errorMessage onThread:${Thread.currentThread().name}")

                        // Unlike the upload failures, which pass null, this passes the task itself
                        // to onTaskFailed.
                        callback.onTaskFailed(this@ContentAdoptSubmitTask, errorMessage)

                        notifyFailure(errorCode, errorMessage)
                    }

                })

    }


    /**
     * Wraps the task model for the success event; a null id from the server becomes 0.
     */
    private fun createDto(model: LifeSubmitTaskModel, id: Long?): ContentDto {
        val dto = ContentDto(model)
        dto.id = id ?: 0
        return dto
    }

}
