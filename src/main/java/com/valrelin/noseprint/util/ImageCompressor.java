/*
 * Shrinks an image file to a JPEG under a size limit. compressImage decodes the source at full
 * resolution and turns it upright using the EXIF orientation from getExifRotation. It then
 * re-encodes at falling JPEG quality until the bytes fit and writes them to the target path. The
 * listener interfaces let callers such as CompressThread report start and finish.
 */
package com.valrelin.noseprint.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCompressor {

    public interface OnCompressListener extends OnStartListener {
        void onCompressed(String filePath);
    }


    public interface OnStartListener {
        void onStart();
    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees, while mirrored, transposed or undefined
     * orientations, an empty path and a read error all give 0.
     */
    private static int getExifRotation(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return 0;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }


    /**
     * 同步方法压缩图片
     *
     * @param curFileName  照片地址
     * @param descFileName 压缩后保存地址
     * @param size         压缩至多少 k
     */
    public static synchronized void compressImage(String curFileName, String descFileName,
                                                  int size) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = false;
            op.inSampleSize = 1;// 不进行像素缩放
            fis = new FileInputStream(curFileName);
            // The rotation is read from the file by path, while the bitmap is decoded from the
            // open descriptor.
            int rotation = getExifRotation(curFileName);
            Bitmap bitMat = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, op);
            Matrix matrix = new Matrix();
            float degress = (float) rotation;
            // A file that cannot be decoded leaves bitmap null, so the compress call below throws,
            // the catch prints it and no output file is written.
            if (bitMat == null) {
                bitmap = null;
            } else {
                int width = bitMat.getWidth(),
                        height = bitMat.getHeight();
                matrix.setRotate(degress);
                // With a zero rotation createBitmap can hand back the source itself, so the source
                // is recycled only when a new bitmap was made.
                bitmap = Bitmap.createBitmap(bitMat, 0, 0, width, height, matrix,
                        false);
                if (!bitmap.equals(bitMat)) {
                    bitMat.recycle();
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 循环判断如果压缩后图片是否大于压缩至多少 k,大于继续压缩
            while (baos.toByteArray().length / 1024 > size && options > 0) {
                baos.reset();// 重置baos即清空baos
                options -= 10;// 每次都减少10
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            // The file is written from the checked buffer.
            File file = new File(descFileName);
            // Missing parent folders are created first so the output stream can open.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fios = new FileOutputStream(file);
            try {
                baos.writeTo(fios);
                fios.flush();
            } finally {
                fios.close();
            }

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A garbage collection is requested after every call, on success and on failure alike.
            System.gc();
        }
    }
}
