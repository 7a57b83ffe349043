/*
 * Publishes one queued transfer post. Video (contentType 1) gets a local thumbnail, an optional
 * transcode and a single-file upload, images (contentType 2) get one list upload, and the
 * filled-in lifeContentModel then goes to addAssignContent. Each callback writes its results into
 * the shared task model before starting the next step, so the final request carries every uploaded
 * URL. Every UploadEvent is tagged with eventType, and tag prefixes the log lines. Success and
 * each failure path free the manager's processing slot, and failures also add the task to its
 * failed list.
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
import de.greenrobot.event.EventBus
import java.io.File

class TransferSubmitTask(val task: LifeSubmitTaskModel) : BaseTask() {
    /**
     * Log prefix taken from the class's simple name.
     */
    val tag = TransferSubmitTask::class.java.simpleName
    /**
     * Fixed tag on every posted event, which lets listeners separate transfer uploads from moment
     * uploads.
     */
    val eventType = UploadEvent.CONTENT_TYPE_TRANSFER//进度广播的类型

    /**
     * The try covers only work done before execute returns, such as frame grabbing and thumbnail
     * saving in processVideo. A contentType other than 1 or 2 does nothing and reports nothing.
     */
    override fun execute(callback: TaskCallback) {
        try {
            if (task.contentType == 1) {
                processVideo(callback)
            } else if (task.contentType == 2) {
                uploadImages(callback)
            }
        }catch (e:Exception){
            // A synchronous error is reported both to the callback and through reportFailure, the
            // same pair the asynchronous failure paths use.
            callback.onTaskFailed(null, e.message)
            reportFailure("-1", e.message)
            e.printStackTrace()
        }

    }

    /**
     * Sends all of task.images in one multipart request under the key file.
     */
    private fun uploadImages(callback: TaskCallback) {
        var url = BaseUrls.zcbDevUrl + "zcb-file/common/files/uploadCosFileList"
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["file"] = task.images.map {
            File(it)
        }
        UploadManager.getInstance().upload(url, params, object: UploadManager.UploadCallback<ApiResultModel<List<UploadResultModel>>>(){

            override fun onSuccess(result: ApiResultModel<List<UploadResultModel>>) {
                Logger.log(tag + " success response:"+result+"  onThread:" + Thread.currentThread().name)
                try{
                    // Empty data throws at data[0], and the catch below turns that into a failure.
                    if (result.code == 200 && result.data != null) {
                        // The first uploaded image is reused as the small cover, and all images,
                        // with their widths and heights, form contentImgList.
                        task.lifeContentModel.coverUrlSmall = result.data[0].url
                        val imgs:MutableList<ContentImgListBean> = ArrayList()
                        result.data.forEach{
                            imgs.add(ContentImgListBean(it.url, it.width, it.height))
                        }
                        task.lifeContentModel.contentImgList = imgs
                        // submitToApi must follow these writes because it sends this same
                        // lifeContentModel.
                        submitToApi(callback)
                    } else {
                        // Failures before the API step pass null as the failed task.
                        callback?.onTaskFailed(null, result.msg)
                        reportFailure("-1", result.msg)
                    }
                }catch (e:Exception){
                    callback?.onTaskFailed(null, e.message)
                    reportFailure("-1", e.message)
                    e.printStackTrace()
                }

            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                Logger.log(tag + " error code:"+errorCode+"  errorMsg:"+errorMsg+" onThread:" + Thread.currentThread().name)
                reportFailure(errorCode, errorMsg)
                callback?.onTaskFailed(null, errorMsg)
            }

            override fun onProgress(total: Long, current: Long) {
                Logger.log(tag + " onProgress  total:"+total+" current:"+current
                        +"  onThread:" + Thread.currentThread().name)
                // Image upload progress is forwarded unscaled.
                EventBus.getDefault().post(UploadEvent.getUploadingEvent(total, current, eventType))
            }
        })
    }

    /**
     * Common failure exit: records the task as failed, frees the processing slot and posts a
     * failed event. Each caller notifies the TaskCallback itself.
     */
    private fun reportFailure(errorCode:String?, errorMsg:String?){
        LifeSubmitTaskManager.getInstance().addFailed(task)
        LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
        EventBus.getDefault().post(UploadEvent.getFailedEvent(errorCode, errorMsg, eventType))
    }

    /**
     * Saves a grabbed frame as the local thumbnail, sets a first videoDisplayType from its shape,
     * then picks the upload route by rotation.
     */
    private fun processVideo(callback: TaskCallback) {
        val videoFrameGrabber = VideoFrameGrabber(task.videoPath)
        val bitmap = videoFrameGrabber.frameBitmap
        val dir = "small_video"
        val videoThumb = ThumbnailSaver.save(dir, bitmap)
        task.videoThumb = videoThumb
        // Width greater than height gives 1, otherwise 2, so a square frame gets 2.
        if (bitmap.width > bitmap.height) {
            task.lifeContentModel.videoDisplayType = 1
        } else {
            task.lifeContentModel.videoDisplayType = 2
        }
        Logger.log("videoDisplayType:" + task.lifeContentModel.videoDisplayType)
        if(videoFrameGrabber.rotation != 0) {// rotated videos are transcoded before upload
            compressAndUpload(callback)
        }else{
            // Flag 1 lets upload progress cover the full bar.
            uploadVideoFile(callback, 1)
        }

    }


    /**
     * Transcodes into a fixed cache file name, so each run overwrites the previous output.
     */
    private fun compressAndUpload(callback: TaskCallback) {
        val context = CommBaseApplication.getInstance()
        val dir = "small_video"
        val _path = (CacheDirs.getCacheDir(context, dir)
                + File.separator
                + "compress_to_upload.mp4")
        val transcoder = TranscoderFactory.create(context, task.videoPath, _path)
        transcoder.setOnTranscodeListener(object : TranscodeListener {
            override fun onSuccess(destPath: String) {
                // Swaps the task's video to the transcoded copy before uploading it.
                task.videoPath = destPath
                uploadVideoFile(callback, 2)
            }

            // A transcode failure skips the upload and reports -1 as the code, with the numeric
            // transcoder code inside the message.
            override fun onFailure(errorCode: Int) {
                callback?.onTaskFailed(null, "onSaveVideoFailed errorCode" + errorCode)
                reportFailure("-1", "onSaveVideoFailed errorCode" + errorCode)
            }

            override fun onProgress(percent: Float) {
                //上传进度占50%，转码进度占50%
                Logger.log(tag + " onProgress  percent:"+percent+" onThread:" + Thread.currentThread().name)
                // Posts percent*50 of 100, so percent 1.0 reaches 50, the midpoint where the
                // upload half begins.
                EventBus.getDefault().post(UploadEvent.getUploadingEvent(100, (percent*100*0.5f).toLong(), eventType))
            }

            override fun onStart() {
            }
        })
        transcoder.start()
    }


    /**
     * percentFlag 2 means a transcode already used the first half of the bar, so upload progress
     * is shifted into the second half.
     */
    private fun uploadVideoFile(callback: TaskCallback, percentFlag:Int) {
        val filePath = task.videoPath
        var url = BaseUrls.zcbDevUrl + "zcb-file/common/files/uploadCosFile"
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["file"] = File(filePath)
        UploadManager.getInstance().upload(url, params, object: UploadManager.UploadCallback<ApiResultModel<UploadResultModel>>(){
            override fun onSuccess(result: ApiResultModel<UploadResultModel>) {
                Logger.log(tag + " success response:"+result+"  onThread:" + Thread.currentThread().name)
                try{
                    if (result.code == 200 && result.data != null) {
                        // Cover and video URLs both come from the server's upload result.
                        task.lifeContentModel.coverUrlSmall = result.data.thumbnailUrl
                        task.lifeContentModel.videoUrl = result.data.url

                        // Server width and height replace the frame-based display type; equal
                        // sides give 2.
                        if (result.data.width > result.data.height) {
                            task.lifeContentModel.videoDisplayType = 1
                        } else {
                            task.lifeContentModel.videoDisplayType = 2
                        }
                        submitToApi(callback)
                    } else {
                        callback?.onTaskFailed(null, result.msg)
                        reportFailure("-1", result.msg)
                    }
                }catch (e:Exception){
                    callback?.onTaskFailed(null, e.message)
                    reportFailure("-1", e.message)
                    e.printStackTrace()
                }
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                Logger.log(tag + " error code:"+errorCode+"  errorMsg:"+errorMsg+" onThread:" + Thread.currentThread().name)
                callback?.onTaskFailed(null, errorMsg)
                reportFailure(errorCode, errorMsg)
            }

            override fun onProgress(total: Long, current: Long) {
                Logger.log(tag + " onProgress  total:"+total+" current:"+current+" percentFlag:"+percentFlag+" onThread:" + Thread.currentThread().name)
                if(percentFlag == 2){// 2  转码完成
                    // Example: total 2000 and current 600 post 1000+300 = 1300 of 2000, and
                    // current equal to total reaches the full 2000.
                    EventBus.getDefault().post(UploadEvent.getUploadingEvent(total, (total/2 + current*0.5f).toLong(), eventType))
                }else{
                    EventBus.getDefault().post(UploadEvent.getUploadingEvent(total, current,eventType))
                }
            }
        })
    }


    /**
     * Last step: sends lifeContentModel to addAssignContent and takes the returned Long as the new
     * content id.
     */
    private fun submitToApi(callback: TaskCallback) {
        ApiServiceFactory.create(CommBaseApplication.getInstance()).addAssignContent(task.lifeContentModel, object: RestCallback<Long>(){
            override fun onSuccess(t: Long?) {
                Logger.log(tag + " apiSubmit success t:"+t+"  onThread:" + Thread.currentThread().name)
                // The callback comes first, then the success event, then the processing slot is
                // freed.
                callback.onTaskCompleted(t)
                EventBus.getDefault().post(UploadEvent.getSuccessEvent(buildDto(task, t), eventType))
                LifeSubmitTaskManager.getInstance().removeProcessingSubmitTask()
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
                Logger.log(tag + " apiSubmit success code:"+errorCode+" errorMsg:"+errorMsg+" onThread:" + Thread.currentThread().name)
                // This path alone passes the task itself to onTaskFailed.
                callback.onTaskFailed(this@TransferSubmitTask, errorMsg)
                reportFailure(errorCode, errorMsg)
            }

        })

    }

    /**
     * Wraps the task model for the success event; a null id becomes 0.
     */
    private fun buildDto(model: LifeSubmitTaskModel, id:Long?): ContentDto {
        val dto: ContentDto = ContentDto(model)
        dto.id = id?:0L
        return dto
    }

}
