/*
 * Replaces DexFile.getClassNameList with a class-path scan. Every class-path root that holds the
 * routes package is read, as a jar or as a directory, and each class file in it becomes a dotted
 * class name.
 */
package com.ralvovio.paperall.host;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setup: ARouter finds its generated route tables by listing the APK's dex entries. Under
 * Robolectric there is no dex, so this lists the route classes on the class path instead (this
 * module's kapt output and arouter-api's own). The rest of DexFile runs as Robolectric leaves it.
 */
@Implements(className = "dalvik.system.DexFile")
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    /**
     * The cookie is ignored, so every call returns the same route classes whatever dex file is
     * asked about.
     */
    @Implementation
    protected static String[] getClassNameList(Object cookie) throws Exception {
        List<String> names = new ArrayList<>();
        // There is one URL per class-path entry that has the package, so route classes from
        // several jars and directories are merged into one list.
        Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    add(names, e.nextElement().getName());
                }
            } else {
                // A directory is listed only one level deep; listFiles returns null when it cannot
                // list, which yields no names.
                File[] files = new File(url.toURI()).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    add(names, ROUTES + "/" + f.getName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    private static void add(List<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            // Cuts the six characters of .class and turns slashes into dots, e.g.
            // com/alibaba/android/arouter/routes/A.class becomes
            // com.alibaba.android.arouter.routes.A; jar entries outside the package fail the
            // prefix test and are dropped.
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
