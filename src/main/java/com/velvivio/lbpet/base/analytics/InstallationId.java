/*
 * Gives the app a random UUID that is kept in a file in its private files directory, created on
 * first use and then cached in a static field. DataApi uses it as the device id when the Android
 * ID is empty.
 */
package com.velvivio.lbpet.base.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {


    private static String installationId;

    /**
     * Synchronized so that concurrent first calls create and read the file only once. An I/O
     * failure is rethrown as RuntimeException and leaves the cache null, so the next call tries
     * again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(),
                    "Pet_INSTALLATION");
            try {
                if (!installation.exists())
                    writeInstallationId(installation);
                installationId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        // Reads the whole file, sized by its own length, as the id.
        byte[] bytes = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        return new String(bytes);
    }

    private static void writeInstallationId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        } catch (IOException e) {
            try { out.close(); } catch (IOException ignored) { }
            // A failed write deletes the partial file, so a later call writes a fresh id instead
            // of reading a truncated one.
            installation.delete();
            throw e;
        }
    }
}
