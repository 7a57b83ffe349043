package com.valrelin.youdianmeng.testing;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Host stand-in for the app's dex: on a device ARouter scans the APK's dex for its generated route
 * tables; here the dex lists the classes of the class-path folders, which is what the APK would hold.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                try {
                    File dir = new File(root.toURI());
                    collect(dir, dir.getAbsolutePath().length() + 1, names);
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File file, int prefix, List<String> names) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, prefix, names);
            }
        } else if (file.getName().endsWith(".class")) {
            String path = file.getAbsolutePath();
            names.add(path.substring(prefix, path.length() - ".class".length()).replace(File.separatorChar, '.'));
        }
    }
}
