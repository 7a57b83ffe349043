/*
 * Holds process-wide detection settings in static fields: the tuning values in params and the
 * picture counts for one-to-one and one-to-many matching. SystemConfigCallback overwrites them
 * from the server's configuration.
 */
package com.valrelin.noseprint.manage;

public final class DetectConfig {

    public static DetectParams params = new DetectParams();
    private static int oneToOnePicNum = 1;
    private static int oneToManyPicNum = 6;

    public static int getOneToOnePicNum() {
        // The getter repairs a zero or negative count to 1, so a server value read as 0 still
        // yields one picture. The setter stores whatever it is given.
        if (oneToOnePicNum <= 0) {
            oneToOnePicNum = 1;
        }
        return oneToOnePicNum;
    }

    public static void setOneToOnePicNum(int picNum) {
        oneToOnePicNum = picNum;
    }

    public static int getOneToManyPicNum() {
        // As with the one-to-one count, a non-positive value falls back to 1, not to the starting
        // value of 6.
        if (oneToManyPicNum <= 0) {
            oneToManyPicNum = 1;
        }
        return oneToManyPicNum;
    }

    public static void setOneToManyPicNum(int picNum) {
        oneToManyPicNum = picNum;
    }

    public final static class DetectParams {
        public int commonNumber = 15;  //检测选取的有效nose帧数
        public int quickNumber = 10;   //快速通过帧数（连续 n 帧选择的帧都一致 即可快速通过）
        public double confidenceThreshold = 0.6;  //阈值大于这个值直接判断阳性
        public double qualityThreshold = 0.96;  //鼻纹质量阈值，低于此阈提示晃动，以便重新扫描
        public double positiveThreshold = 0.4;  //置信度大于这个阈值 ，认为有效
    }
}
