/*
 * Applies the server's system configuration to DetectConfig. Tuning values come from
 * GATHER_CONFIG, and picture counts from ONE_TO_ONE_PIC_NUM and ONE_TO_MANY_PIC_NUM. Each block is
 * optional, and a missing block leaves the current values as they are. A failed request only
 * prints its stack trace and changes nothing.
 */
package com.valrelin.noseprint.manage;

import android.util.Log;

import com.valrelin.noseprint.util.HttpClient;

import org.json.JSONObject;

final class SystemConfigCallback implements HttpClient.Callback {
    final NoseprintManager manager;

    SystemConfigCallback(NoseprintManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(okhttp3.Call call, Exception exception) {
        exception.printStackTrace();
    }

    @Override
    public void onSuccess(okhttp3.Call call, JSONObject json) {
        Log.d(NoseprintManager.logTag, "onResponse: getSystemConfig:" + json);
        JSONObject data = json.optJSONObject("data");
        // Without a data object, no setting is changed.
        if (data == null) {
            return;
        }
        JSONObject gatherConfig = data.optJSONObject("GATHER_CONFIG");
        if (gatherConfig != null) {
            String param = gatherConfig.optString("param");
            //{"commonNumber":15,"quickNumber":10,"confidenceThreshold":0.6,"qualityThreshold":0.96,"positiveThreshold":0.40}
            try {
                // param arrives as text, so it is parsed again here. If parsing throws, the catch
                // leaves all five values unchanged.
                JSONObject jsonObject = new JSONObject(param);
                // Keys missing from param are not skipped: optInt writes 0 and optDouble writes
                // NaN over the current values.
                DetectConfig.params.commonNumber = jsonObject.optInt("commonNumber");
                DetectConfig.params.quickNumber = jsonObject.optInt("quickNumber");
                DetectConfig.params.confidenceThreshold = jsonObject.optDouble("confidenceThreshold");
                DetectConfig.params.qualityThreshold = jsonObject.optDouble("qualityThreshold");
                DetectConfig.params.positiveThreshold = jsonObject.optDouble("positiveThreshold");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject oneToOne = data.optJSONObject("ONE_TO_ONE_PIC_NUM");
        if (oneToOne != null) {
            // A missing or non-numeric param gives 0, which DetectConfig's getter later turns into
            // 1.
            DetectConfig.setOneToOnePicNum(oneToOne.optInt("param"));
        }
        JSONObject oneToMany = data.optJSONObject("ONE_TO_MANY_PIC_NUM");
        if (oneToMany != null) {
            DetectConfig.setOneToManyPicNum(oneToMany.optInt("param"));
        }
    }
}
