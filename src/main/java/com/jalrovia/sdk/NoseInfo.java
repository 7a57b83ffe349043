package com.jalrovia.sdk;

import android.graphics.RectF;

/**
 * Returned from the native detect calls; all fields are public and unvalidated.
 */
public class NoseInfo {
    public byte[] captureImage; // 鼻部RGB图
    public byte[] alignImage; // 鼻部结构化分析后的对齐的人脸数据
    public RectF rect; // 检测到的鼻部框
    public int angle; // 鼻部角度
    public float confidence; // 鼻部定位置信度
    public float alignImageScore; // alignImage的得分
    public float positive; // 正面程度
    public float quality;  // 质量
}
