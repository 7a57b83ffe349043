/*
 * Static helpers for the camera preview: converting dp to pixels, mapping detected face rectangles
 * from frame to view coordinates, and reshaping a camera frame through YuvUtil calls in a fixed
 * order (conversion, rotation, optional mirror, optional crop) before returning NV21 bytes.
 */
package com.norsaro.code.camerapreview.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalrovia.sdk.NoseInfo;
import com.norsaro.code.libyuv.YuvUtil;

import java.util.List;

public class Utils {
    private Utils(){}

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 +
     * 0.5, so 5 px.
     */
    public static int dp2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale + 0.5f);
    }

    /**
     * Replaces each info's rect. Mirroring first flips it horizontally within width, and then each
     * edge is divided by its scale and rounded up. For example, width 640 with left 100 and right
     * 200 becomes 440..540, then 220..270 at scale 2.
     */
    public static void convertFaceRect(List<NoseInfo> list, float widthScale, float heightScale, int width, boolean mirror){
        if (list == null || list.size() <= 0){
            return;
        }
        for (NoseInfo info: list){
            RectF orgRect = info.rect;
            if (mirror){
                float rectWidth = orgRect.width();
                orgRect.right = width - orgRect.left;
                orgRect.left = orgRect.right - rectWidth;
            }
            float left =(float) Math.ceil(orgRect.left/widthScale);
            float top = (float) Math.ceil(orgRect.top/heightScale);
            float right = (float) Math.ceil(orgRect.right/widthScale);
            float bottom = (float) Math.ceil(orgRect.bottom/heightScale);
            info.rect = new RectF(left,top,right,bottom);
        }
    }

    /**
     * True for quarter turns: 90 and 270 give odd quotients, while 0 and 180 give even ones.
     */
    public static boolean exchangeFrameSize(int rotation){
        return rotation/90 % 2 != 0;
    }

    public static byte[] yuvTransform(byte[] data,int width,int height,int rotation,Rect rect,boolean mirror){
        // Every buffer is sized width*height*3/2, the 4:2:0 layout; a 640 by 480 frame needs
        // 460800 bytes.
        byte[] i420 = new byte[width*height*3/2];
        YuvUtil.yuvNV21ToI420(data,width,height,i420);
        byte[] out = new byte[i420.length];
        YuvUtil.yuvRotateI420(i420,width,height,out,rotation);

        byte[] mirrorOut;
        int mirrorWidth;
        int mirrorHeight;
        // After a quarter turn the frame's dimensions are swapped, and the mirror and crop steps
        // must use the swapped sizes.
        if (exchangeFrameSize(rotation)){
            mirrorWidth = height;
            mirrorHeight = width;
        }else {
            mirrorWidth = width;
            mirrorHeight = height;
        }
        if (mirror){
            mirrorOut = new byte[mirrorWidth*mirrorHeight*3/2];
            YuvUtil.yuvMirrorI420(out,mirrorWidth,mirrorHeight,mirrorOut);
        }else {
            mirrorOut = out;
        }

        byte[] resultOut = null;
        if (rect != null){
            resultOut = new byte[rect.width()*rect.height()*3/2];
            YuvUtil.yuvCropI420(mirrorOut,mirrorWidth,mirrorHeight,resultOut,
                    rect.left,rect.top,rect.width(),rect.height());
            mirrorWidth = rect.width();
            mirrorHeight = rect.height();
        }else {
            resultOut = mirrorOut;
        }

        byte[] nv21 = new byte[mirrorWidth*mirrorHeight*3/2];
        YuvUtil.yuvI420ToNV21(resultOut,mirrorWidth,mirrorHeight,nv21);
        return nv21;
    }
}
