/*
 * Submits a find-pet post made of images. The local files go up in one multipart request, and the
 * returned URLs and sizes are written into the task's LifeContentModel. That same model is then
 * posted to the lost-content endpoint. Upload progress, success and failure each become an
 * UploadEvent tagged with eventType. LifeSubmitTaskManager loses its processing task on either
 * outcome and records the model as failed on any failure.
 */
package com.velvivio.lbpet.base.submit

import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.BaseUrls
import com.velvivio.lbpet.base.CommBaseApplication
import com.velvivio.lbpet.base.dto.ContentDto
import com.velvivio.lbpet.base.event.UploadEvent
import com.velvivio.lbpet.base.model.ApiResultModel
import com.velvivio.lbpet.base.dto.MyCollectDto.ContentBean.ContentImgListBean
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel
import com.velvivio.lbpet.base.model.UploadResultModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.utils.ToastUtils
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.upload.UploadManager
import com.velvivio.zcj_common_libs.upload.UploadManager.UploadCallback
import de.greenrobot.event.EventBus
import java.io.File

class ContentFindPetSubmitTask(model: LifeSubmitTaskModel) : BaseTask() {
    val taskModel = model
    val logTag = ContentFindPetSubmitTask::class.java.simpleName
    /**
     * Tags every UploadEvent this task posts.
     */
    val eventType = UploadEvent.CONTENT_TYPE_FIND_PET

    /**
     * Only contentType 2, images, starts any work in this task.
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

        // The multi-file endpoint answers with a list holding one UploadResultModel per uploaded
        // entry.
        val uploadUrl = BaseUrls.zcbDevUrl +  "zcb-file/common/files/uploadCosFileList"

        val fileKey = "file"
        val params = mutableMapOf<String, Any>()

        val imgs = mutableListOf<File>()
        // All image paths become Files under the single "file" key, so one request carries the
        // whole set.
        taskModel.images.forEach {
            imgs.add(File(it))
        }

        params[fileKey] = imgs

        UploadManager.getInstance().upload(uploadUrl, params,
                object : UploadCallback<ApiResultModel<MutableList<UploadResultModel>>>() {

                    override fun onSuccess(result: ApiResultModel<MutableList<UploadResultModel>>) {
                        Logger.log("$logTag success response:$result  onThread:${Thread.currentThread().name}")
                        try {
                            // A non-200 code or null data is a failure carrying the server's msg
                            // but the fixed code "-1".
                            if (result.code == 200 && result.data != null) {

                                // The first result's URL serves as the cover; an empty list throws
                                // here and is reported through the catch below.
                                taskModel.lifeContentModel.coverUrlSmall = result.data[0].url

                                val imgs = mutableListOf<ContentImgListBean>()
                                result.data.forEach {model->
                                    imgs.add(ContentImgListBean(model.url,model.width, model.height))
                                }

                                // These fields are set on the task's own model, which
                                // submitContent sends as-is, so the cover and image list reach the
                                // server.
                                taskModel.lifeContentModel.contentImgList = imgs

                                submitContent(callback)
                            } else {
                                callback?.onTaskFailed(null, result.msg)
                                notifyFailure("-1", result.msg)
                            }
                        } catch (e: Exception) {
                            // Exceptions from mapping the result or from starting submitContent
                            // end the task as failed rather than leaving the upload callback.
                            callback?.onTaskFailed(null, e.message)
                            notifyFailure("-1", e.message)
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(code: String?, errorMsg: String?) {
                        Logger.log("$logTag error code:$code  errorMsg:$errorMsg onThread:${Thread.currentThread().name}")
                        // For transport failures notifyFailure runs before the caller is told, and
                        // the server's code is kept.
                        notifyFailure(code, errorMsg)
                        callback?.onTaskFailed(null, errorMsg)
                    }

                    override fun onProgress(total: Long, current: Long) {
                        Logger.log("$logTag onProgress  total:$total current:$current  onThread:${Thread.currentThread().name}")

                        // Upload bytes are posted unchanged as the full progress range.
                        EventBus.getDefault().post(UploadEvent.getUploadingEvent(total, current, eventType))
                    }

                })

    }

    /**
     * Single failure sink: it marks the model failed, clears the processing slot and posts the
     * failed event.
     */
    private fun notifyFailure(code: String?, errorMsg: String?) {
        LifeSubmitTaskManager.getInstance().addFailed(taskModel)
        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
        EventBus.getDefault().post(UploadEvent.getFailedEvent(code, errorMsg, eventType))
    }

    private fun submitContent(callback: TaskCallback) {

        // The whole task model goes to the server, including coverUrlSmall and contentImgList
        // filled in during the upload.
        ApiServiceFactory.create(CommBaseApplication.getInstance()).addLostContent(taskModel.lifeContentModel,
                object : RestCallback<Long>() {

                    override fun onSuccess(t: Long?) {
                        Logger.log("$logTag apiSubmit success t:$t  onThread:${Thread.currentThread().name}")

                        // On success the caller gets the id, then the success event goes out, and
                        // the processing slot is cleared last.
                        callback.onTaskCompleted(t)
                        //发送事件
                        EventBus.getDefault().post(UploadEvent.getSuccessEvent(createDto(taskModel, t), eventType))

                        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        super.onFailure(errorCode, errorMessage)

                        Logger.log("$logTag apiSubmit success code:$errorCode errorMsg:$errorMessage onThread:${Thread.currentThread().name}")

                        // Only this submit failure passes the task itself to onTaskFailed; the
                        // upload failures pass null.
                        callback.onTaskFailed(this@ContentFindPetSubmitTask, errorMessage)

                        // Unlike the other failure branches here, a submit failure also shows the
                        // error message as a toast.
                        ToastUtils.showToast(errorMessage)

                        notifyFailure(errorCode, errorMessage)
                    }

                })

    }


    /**
     * Builds the success payload from the task model; a missing id becomes 0.
     */
    private fun createDto(model: LifeSubmitTaskModel, id: Long?): ContentDto {
        val dto = ContentDto(model)
        dto.id = id ?: 0
        return dto
    }

}
