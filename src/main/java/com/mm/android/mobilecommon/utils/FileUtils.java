package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File helpers of the play and record screens.
 */
public class FileUtils {

    /** Adds the paths of all files under path (sub-directories too) ending with suffix. */
    public static void collectFiles(String path, List<String> files, String suffix) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child.getPath(), files, suffix);
            } else if (suffix == null || child.getName().endsWith(suffix)) {
                files.add(child.getPath());
            }
        }
    }

    /** Creates path (relative to parent when parent is given) with its missing parents. */
    public static boolean createDirectories(File parent, String path) {
        File dir = parent == null ? new File(path) : new File(parent, path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies src to dest (replacing it); returns the bytes copied, or -1 when it failed. */
    public static long copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            return total;
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Deletes everything inside the directory; the directory itself stays. */
    public static void clearDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child.getPath());
            }
            child.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
