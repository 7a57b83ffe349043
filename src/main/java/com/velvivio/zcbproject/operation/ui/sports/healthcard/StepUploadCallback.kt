/*
 * Applies the detail fetched after a step upload. A non-null result goes straight to updateUIFrom,
 * without the hasBluetoothData check used by the first fetch.
 */
package com.velvivio.zcbproject.operation.ui.sports.healthcard

import android.util.Log
import cn.zalritra.restlib.RestCallback
import com.velvivio.lbpet.base.dto.WalkPetDetailDto

/**
 * 上传步数数据回调处理
 * @param activity 关联的Activity
 */
class StepUploadCallback(private val activity: HealthCardSportDataActivity) : RestCallback<WalkPetDetailDto>() {
    override fun onSuccess(data: WalkPetDetailDto?) {
        handleDetail(data)
    }

    private fun handleDetail(data: WalkPetDetailDto?) {
        Log.d("tobin", "uploadStepInfo: hasBluetoothData:${activity.getHasBluetoothData()}")
        // A null response leaves the screen as it was.
        if (data != null) {
            activity.updateUIFrom(data)
        }
    }
}
