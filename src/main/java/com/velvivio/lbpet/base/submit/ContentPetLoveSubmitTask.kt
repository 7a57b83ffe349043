/*
 * Submits a pet-love post that is either a set of images or one video. Images follow the batch
 * upload and mapping used by the other submit tasks. A video first gets a thumbnail and an initial
 * display orientation from a grabbed frame. It is transcoded when the frame grabber reports a
 * nonzero rotation, then uploaded as a single file. Both routes end in submitContent, which posts
 * the task's LifeContentModel to the destiny endpoint. When transcoding runs, progress events put
 * it in the first half of the bar and the upload in the second, and every failure goes through
 * notifyFailure.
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
import com.velvivio.lbpet.component.shortvideo.TranscodeListener
import com.velvivio.lbpet.component.shortvideo.TranscoderFactory
import com.velvivio.lbpet.component.shortvideo.utils.CacheDirs
import com.velvivio.lbpet.component.shortvideo.utils.ThumbnailSaver
import com.velvivio.lbpet.component.shortvideo.utils.VideoFrameGrabber
import com.velvivio.zcj_common_libs.utils.Logger
import com.velvivio.zcj_common_libs.upload.UploadManager
import com.velvivio.zcj_common_libs.upload.UploadManager.UploadCallback
import de.greenrobot.event.EventBus
import java.io.File

class ContentPetLoveSubmitTask(model: LifeSubmitTaskModel) : BaseTask() {

    val taskModel = model
    val logTag = ContentPetLoveSubmitTask::class.java.simpleName
    /**
     * Tags every UploadEvent this task posts.
     */
    val eventType = UploadEvent.CONTENT_TYPE_PET_LOVE

    override fun execute(callback: TaskCallback) {
        // This catches exceptions thrown while starting either route, such as frame grabbing or
        // thumbnail saving in prepareVideo; errors raised later inside callbacks are handled in
        // those callbacks.
        try {
            //1：视频；2：图片
            if (taskModel.contentType == 1) {
                prepareVideo(callback)
            } else if (taskModel.contentType == 2) {
                uploadImages(callback)
            }
        } catch (e: Exception) {
            callback.onTaskFailed(null, e.message)
            notifyFailure("-1", e.message)
            e.printStackTrace()
        }
    }

    private fun uploadImages(callback: TaskCallback) {

        // The batch endpoint returns one UploadResultModel per uploaded image.
        val uploadUrl = BaseUrls.zcbDevUrl +  "zcb-file/common/files/uploadCosFileList"

        val fileKey = "file"
        val params = mutableMapOf<String, Any>()

        val imgs = mutableListOf<File>()
        // Every path becomes a File under the single "file" key, so all images share one request.
        taskModel.images.forEach {
            imgs.add(File(it))
        }

        params[fileKey] = imgs

        UploadManager.getInstance().upload(uploadUrl, params,
                object : UploadCallback<ApiResultModel<MutableList<UploadResultModel>>>() {

                    override fun onSuccess(result: ApiResultModel<MutableList<UploadResultModel>>) {
                        Logger.log("$logTag success response:$result  onThread:${Thread.currentThread().name}")
                        try {
                            // A non-200 code or null data fails with the server's msg and code
                            // "-1".
                            if (result.code == 200 && result.data != null) {

                                // The first image's URL is the cover; an empty result list throws
                                // here, and the catch below turns that into a failure.
                                taskModel.lifeContentModel.coverUrlSmall = result.data[0].url

                                val imgs = mutableListOf<ContentImgListBean>()
                                result.data.forEach {model->
                                    imgs.add(ContentImgListBean(model.url,model.width, model.height))
                                }

                                taskModel.lifeContentModel.contentImgList = imgs
  // The model now holds the cover and image list, and submitContent sends exactly this model.
  submitContent(callback)
                            } else {
                                callback?.onTaskFailed(null, result.msg)
                                notifyFailure("-1", result.msg)
                            }
                        } catch (e: Exception) {
                            callback?.onTaskFailed(null, e.message)
                            notifyFailure("-1", e.message)
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(code: String?, errorMsg: String?) {
                        Logger.log("$logTag error code:$code  errorMsg:$errorMsg onThread:${Thread.currentThread().name}")
                        // Here notifyFailure runs before the caller is told, the reverse of the
                        // order in the video upload failure.
                        notifyFailure(code, errorMsg)

                        callback?.onTaskFailed(null, errorMsg)
                    }

                    override fun onProgress(total: Long, current: Long) {
                        Logger.log("$logTag onProgress  total:$total current:$current  onThread:${Thread.currentThread().name}")

                        // With no transcode step, image upload bytes fill the whole progress
                        // range.
                        EventBus.getDefault().post(UploadEvent.getUploadingEvent(total, current, eventType))
                    }

                })

    }

    /**
     * Common failure path: it records the model as failed, clears the processing slot and posts
     * the failed event.
     */
    private fun notifyFailure(code: String?, errorMsg: String?) {
        LifeSubmitTaskManager.getInstance().addFailed(taskModel)
        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
        EventBus.getDefault().post(UploadEvent.getFailedEvent(code, errorMsg, eventType))
    }

    private fun prepareVideo(callback: TaskCallback) {

        // The grabbed frame's size sets the first videoDisplayType: wider than tall gives 1,
        // otherwise 2, so a 1080x1920 frame gives 2.
        val frameGrabber = VideoFrameGrabber(taskModel.videoPath)
        val bitmap = frameGrabber.frameBitmap
        val filePath = ThumbnailSaver.save("small_video", bitmap)

        // The saved thumbnail's path is kept on the task model.
        taskModel.videoThumb = filePath

        if (bitmap.width > bitmap.height) {//横屏
            taskModel.lifeContentModel.videoDisplayType = 1
        } else {
            taskModel.lifeContentModel.videoDisplayType = 2
        }

        Logger.log("videoDisplayType:" + taskModel.lifeContentModel.videoDisplayType)

        // A nonzero rotation sends the video through the transcoder first. The flag tells
        // uploadVideo whether its progress fills the whole bar (1) or only the second half (2).
        val rotation = frameGrabber.rotation

        if (rotation != 0) {
            compressVideo(callback)
        } else {//无需转码，直接上传
            uploadVideo(callback, 1)
        }
    }

    private fun compressVideo(callback: TaskCallback) {
        val app = CommBaseApplication.getInstance()

        // The output name is fixed inside the small_video cache directory, so each transcode
        // writes to the same file.
        val destPath = CacheDirs.getCacheDir(app, "small_video") + File.separator + "compress_to_upload.mp4"

        val transcoder = TranscoderFactory.create(app, taskModel.videoPath, destPath)

        transcoder.setOnTranscodeListener(object : TranscodeListener {
            override fun onProgress(percent: Float) {
                Logger.log("$logTag onProgress  percent:$percent onThread:${Thread.currentThread().name}")

                val total: Long = 100
                // Transcoding fills the first half of a 100-step bar: percent 0.6 gives current =
                // 100 * 0.6 * 0.5 = 30.
                val current = (total * percent * 0.5f).toLong()

                EventBus.getDefault().post(UploadEvent.getUploadingEvent(
                        total, current, eventType
                ))
            }

            override fun onStart() {
            }

            override fun onFailure(errorCode: Int) {
                // A transcode failure reports code "-1"; the transcoder's numeric code appears
                // only inside the message text.
                callback?.onTaskFailed(null, "onSaveVideoFailed errorCode" + errorCode)
                notifyFailure("-1", "onSaveVideoFailed errorCode" + errorCode)
            }

            override fun onSuccess(destPath: String) {
                // videoPath is replaced by the transcoded file, so uploadVideo sends that file
                // instead of the source; the task model keeps the new path afterwards.
                taskModel.videoPath = destPath
                uploadVideo(callback, 2)
            }
        })

        transcoder.start()
    }

    private fun uploadVideo(callback: TaskCallback, flag: Int) {
        val videoPath = taskModel.videoPath

        // This is the single-file endpoint, so result data is one UploadResultModel rather than a
        // list.
        val uploadUrl = BaseUrls.zcbDevUrl + "zcb-file/common/files/uploadCosFile"
        val fileKey = "file"
        val params = mutableMapOf<String, Any>()
        params[fileKey] = File(videoPath)

        UploadManager.getInstance().upload(uploadUrl, params,
                object : UploadCallback<ApiResultModel<UploadResultModel>>() {

                    override fun onSuccess(result: ApiResultModel<UploadResultModel>) {
                        Logger.log("$logTag success response:$result  onThread:${Thread.currentThread().name}")

                        try {
                            if (result.code == 200 && result.data != null) {

                                // The server supplies both the cover thumbnail and the video URL.
                                taskModel.lifeContentModel.coverUrlSmall = result.data.thumbnailUrl
                                taskModel.lifeContentModel.videoUrl = result.data.url
                                //“1”宽屏 “2”竖屏
                                taskModel.lifeContentModel.videoDisplayType = if (result.data.width > result.data.height) 1 else 2

                                // The display type from the local frame has just been overwritten
                                // using the server's width and height, and that value is what gets
                                // submitted.
                                submitContent(callback)

                            } else {
                                callback?.onTaskFailed(null, result.msg)
                                notifyFailure("-1", result.msg)
                            }
                        } catch (e: Exception) {
                            callback?.onTaskFailed(null, e.message)
                            notifyFailure("-1", e.message)
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(code: String?, errorMsg: String?) {
                        Logger.log("$logTag error code:$code  errorMsg:$errorMsg onThread:${Thread.currentThread().name}")

                        // Here the caller is told before notifyFailure, the opposite of the image
                        // upload failure.
                        callback?.onTaskFailed(null, errorMsg)
                        notifyFailure(code, errorMsg)
                    }

                    override fun onProgress(total: Long, current: Long) {
                        Logger.log("$logTag onProgress  total:$total current:$current percentFlag:$flag onThread:${Thread.currentThread().name}")

                        // Flag 2 maps upload progress into the second half of the bar: total 2000
                        // with current 1000 gives 1000 + 500 = 1500, which is 75% overall.
                        if (flag == 2) {
                            EventBus.getDefault().post(UploadEvent.getUploadingEvent(
                                    total, (total / 2 + current * 0.5f).toLong(), eventType
                            ))
                        } else {
                            EventBus.getDefault().post(UploadEvent.getUploadingEvent(
                                    total, current, eventType
                            ))
                        }

                    }

                })

    }

    private fun submitContent(callback: TaskCallback) {
        // The task's own LifeContentModel is sent, carrying every field the upload callbacks
        // filled in.
        ApiServiceFactory.create(CommBaseApplication.getInstance()).addDestinyContent(taskModel.lifeContentModel,
                object : RestCallback<Long>() {

                    override fun onSuccess(t: Long?) {
                        Logger.log("$logTag apiSubmit success t:$t  onThread:${Thread.currentThread().name}")

                        // On success the caller gets the id first, then the success event is
                        // posted, and the processing slot is cleared last.
                        callback.onTaskCompleted(t)
                        //发送事件
                        EventBus.getDefault().post(UploadEvent.getSuccessEvent(createDto(taskModel, t), eventType))

                        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        super.onFailure(errorCode, errorMessage)

                        Logger.log("$logTag apiSubmit success code:$errorCode errorMsg:$errorMessage onThread:${Thread.currentThread().name}")

                        // Only this submit failure passes the task itself to onTaskFailed; the
                        // other failure branches pass null.
                        callback.onTaskFailed(this@ContentPetLoveSubmitTask, errorMessage)

                        notifyFailure(errorCode, errorMessage)
                    }

                })

    }

    /**
     * Wraps the task model for the success event; a null server id becomes 0.
     */
    private fun createDto(model: LifeSubmitTaskModel, id: Long?): ContentDto {
        val dto = ContentDto(model)
        dto.id = id ?: 0
        return dto
    }

}
