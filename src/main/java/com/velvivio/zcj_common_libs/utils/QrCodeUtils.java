/*
 * Draws a CODE_128 barcode with ZXing into an ARGB bitmap, optionally with the content text in a
 * band below the bars.
 */
package com.velvivio.zcj_common_libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * 生成条形码（CODE_128）图片
 */
public class QrCodeUtils {

    /**
     * @param width       图片宽（像素），不大于 0 时按内容最小宽度
     * @param height      图片高（像素）
     * @param displayCode 是否在条码下方显示内容文字
     * @return 内容为空或无法编码时返回 null
     */
    public static Bitmap createCodeBitmap(Context context, String content, int width, int height, boolean displayCode) {
        if (content == null || content.isEmpty() || height <= 0) return null;
        // A quarter of the height is kept for text: height 200 gives 50 for the text and 150 for
        // the bars, and without text the bars take all of it.
        int textHeight = displayCode ? height / 4 : 0;
        BitMatrix matrix;
        try {
            // ZXing throws IllegalArgumentException for content that CODE_128 cannot encode, which
            // turns into a null return; the matrix can be wider than requested, so its own size is
            // used below.
            matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, Math.max(width, 0), height - textHeight);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major copy with one pixel per matrix cell: set cells become black bars, and
                // all others white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
        // The white fill gives the text band a white background, since setPixels covers only the
        // top h rows.
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textHeight * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text size is 80% of the band and the baseline sits 85% of the way down it, centered
            // horizontally under the bars.
            new Canvas(bitmap).drawText(content, w / 2f, h + textHeight * 0.85f, paint);
        }
        return bitmap;
    }
}
