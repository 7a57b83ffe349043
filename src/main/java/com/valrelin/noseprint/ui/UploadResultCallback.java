/*
 * Handles the upload response for NormalUploadActivity. Both outcomes hide the loading dialog and
 * re-enable submit. On success it builds a CaptureResultBean from the response's data object,
 * passes it through NoseprintDetectHelper.notifyCaptureResult and finishes the activity. Failures
 * and unparseable responses only show a toast.
 */
package com.valrelin.noseprint.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import com.valrelin.noseprint.R;
import com.valrelin.noseprint.bean.CaptureResultBean;
import com.valrelin.noseprint.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadResultCallback implements HttpClient.Callback {

    final NormalUploadActivity activity;


    @Override
    public void onFailure(Call call, Exception e) {
        this.activity.hideLoading();
        ((TextView) this.activity.findViewById(R.id.tvSubmit)).setEnabled(true);
        // A null exception gives no toast, and a null message shows an empty toast.
        if (e != null) {
            String message = e.getMessage();
            Toast.makeText(this.activity.context, message == null ? "" : message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(Call call, JSONObject obj) {
        this.activity.hideLoading();
        ((TextView) this.activity.findViewById(R.id.tvSubmit)).setEnabled(true);
        if (obj != null) {
            try {

                // If data is missing, rawData is null and the next line throws, which lands in the
                // catch that shows the failure toast.
                JSONObject rawData = obj.optJSONObject("data");
                String petNo = rawData.optString("petNo");
                String cityCode = rawData.optString("cityCode");
                JSONArray imgsJson = rawData.optJSONArray("urlList");

                CaptureResultBean result = new CaptureResultBean();
                result.setPetNo(petNo);
                result.setCityCode(cityCode);
                result.setPicType("PhotoGather");

                List<String> images = new ArrayList<>();
                // Images are kept only when exactly three URLs come back. For example, two URLs
                // give an empty list, yet the result is still delivered.
                if (imgsJson != null && imgsJson.length() > 0 && imgsJson.length() == 3) {
                    for (int i = 0, n = imgsJson.length(); i < n; i++) {
                        images.add(imgsJson.getString(i));
                    }
                }
                result.setImages(images);

                Log.d(this.activity.logTag, "onResponse: result:" + result + " imagesize:" + result.getImages().size());
                Log.d(this.activity.logTag, "onResponse: resultJson: " + obj);

                Intent intent = new Intent();
                intent.putExtra(IntentConstants.KEY_CAPTURE_RESULT, result);
                // Only a callback registered through startCaptureActivity receives this; with none
                // pending, the result is dropped.
                NoseprintDetectHelper.getInstance().notifyCaptureResult(true, intent);
                this.activity.finish();

            } catch (Exception exception) {
                exception.printStackTrace();
                // The activity stays open here, with submit already re-enabled, so the user can
                // try again.
                Toast.makeText(this.activity.context, (CharSequence) "上传失败！", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this.activity.context, (CharSequence) "上传失败！", Toast.LENGTH_LONG).show();
        }
    }

    UploadResultCallback(NormalUploadActivity activity) {
        this.activity = activity;
    }
}
