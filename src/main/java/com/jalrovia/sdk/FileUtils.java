/*
 * Copies each entry under the assets "models" folder into a directory on disk and skips names that
 * already exist there. It also deletes a file or a whole directory tree. Both are static helpers
 * on a class that cannot be instantiated.
 */
package com.jalrovia.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUtils {
    private static final String MODELS = "models";

    private FileUtils() {
    }

    /**
     * 将assets中的模型文件拷贝到modulesPath，已存在的文件不再拷贝
     */
    static void installModules(Context context, String modulesPath) throws IOException {
        AssetManager assets = context.getAssets();
        File dir = new File(modulesPath);
        // An existing directory is reused; if the directory is missing and cannot be created, the
        // install stops before any copy.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + modulesPath);
        }
        for (String name : assets.list(MODELS)) {
            File target = new File(dir, name);
            // Existing files are never overwritten, so an asset that changed under the same name
            // is not copied again.
            if (target.exists()) {
                continue;
            }
            try (InputStream in = assets.open(MODELS + "/" + name);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed copy removes its partial file, so the next install does not skip it and
                // copies it again.
                target.delete();
                throw e;
            }
        }
    }

    /**
     * 删除文件或目录
     */
    static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
