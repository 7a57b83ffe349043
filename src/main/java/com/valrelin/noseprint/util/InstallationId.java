/*
 * Gives the app installation a random UUID string. The string is created on first use, stored in
 * the app's private files directory, and cached in memory for later calls.
 */
package com.valrelin.noseprint.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "Pet_NOSE_INSTALLATION");
            try {
                // If writing the new id fails, the partial file is deleted so that a later call
                // generates a fresh id instead of reading a truncated one.
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    try {
                        String id = UUID.randomUUID().toString();
                        out.write(id.getBytes());
                        out.close();
                    } catch (Exception e) {
                        try { out.close(); } catch (Exception ignored) { }
                        installation.delete();
                        throw e;
                    }
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                // Reads the whole file back instead of keeping the new UUID. The first call and
                // every later call therefore return the same stored text.
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                installationId = new String(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String installationId;

}
