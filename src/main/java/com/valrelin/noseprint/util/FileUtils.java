/*
 * Writes a byte array to a file path and creates a missing parent directory first. Errors are
 * printed and swallowed, so callers get no signal that the write failed.
 */
package com.valrelin.noseprint.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    public static void writeBytes(byte[] bytes, String outFile) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File fileDir = new File(outFile);
            // A false result means the directory or the file could not be made, and nothing is
            // written.
            if (!createFileIfMissing(outFile)) {
                return;
            }
            fos = new FileOutputStream(fileDir);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so that its pending bytes are flushed into fos.
            // That close also closes fos, so the second close has no further effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private static boolean createFileIfMissing(File file) {
        try {
            if (!file.exists()) {
                File parentPath = file.getParentFile();
                // The directory and the file are created here only when the parent directory is
                // missing. If the parent already exists, this returns true and FileOutputStream
                // creates the file when it is opened.
                if (!parentPath.exists()) {
                    String path = parentPath.getPath();
                    File fileDir = new File(path);
                    if (!(fileDir.exists() || fileDir.mkdirs())) {
                        return false;
                    }
                    return file.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean createFileIfMissing(String filePath) {
        return createFileIfMissing(new File(filePath));
    }
}
