/*
 * Compresses one image file on its own thread. run reports onStart and derives a sibling output
 * name with a _small suffix. It then has ImageCompressor write a JPEG of at most 800 KB there and
 * checks that the output exists. The listener gets the output path, or null when the file is
 * absent.
 */
package com.valrelin.noseprint.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class CompressThread extends Thread {

    private final ImageCompressor.OnCompressListener listener;
    private final String path;
    private final int maxSizeKb;
    private final String outputDir;


    public CompressThread(ImageCompressor.OnCompressListener listener, String path, String outputDir) {
        this.listener = listener;
        this.path = path;
        // The size limit is fixed at 800 KB for every instance.
        this.maxSizeKb = 800;
        this.outputDir = outputDir;

    }

    @Override
    public void run() {
        listener.onStart();
        String curFileName = path;//原文件名
        File file = new File(curFileName);
        // A name without a dot ends the run right after onStart, so the listener never gets
        // onCompressed.
        int index = file.getName().lastIndexOf(".");
        if (index == -1) {
            return;
        }
        String ext = file.getName().substring(index + 1);
        // The dot and extension are cut from the end of the path. For example, "/a/b.jpg" becomes
        // "/a/b", then "/a/b_small.jpg".
        String descFileName = curFileName.substring(0, curFileName.length() - ext.length() - 1);
        descFileName = descFileName + "_small" + "." + ext;
        //压缩文件
        ImageCompressor.compressImage(curFileName, descFileName, maxSizeKb);

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            // outputDir is prefixed to a relative output path for this check. If the file is absent,
            // onCompressed gets null.
            File fileAsset = new File(descFileName).isAbsolute()
                    ? new File(descFileName) : new File(outputDir + descFileName);
            if (!fileAsset.exists()) {
                this.listener.onCompressed(null);
                return;
            } else {
                fis = new FileInputStream(fileAsset);
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
                baos.toByteArray();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached once the output exists and both streams are closed.
        this.listener.onCompressed(descFileName);
    }
}
