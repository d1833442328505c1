/*
 * Builds and parses the names of recorded video and thumbnail files under the app's record
 * directory. buildRecordFileNames composes an underscore-separated name from a timestamp, an album
 * id and a channel, then creates the parent directories. toDisplayName and extractTag work the
 * other way and keep only the fields after the fourth underscore as a short tag.
 */
package com.mm.android.direct.cloud.storage.util;

import android.os.Environment;

import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.session.ProviderLocator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordFileNames {

    /**
     * Resolved once, when the class loads, from the external storage directory.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    public static final String tmpDir = storageRoot + "/LorreNoDownloadTmp/";

    public static String toDisplayName(String path) {
        // Precondition: path starts with the record directory, because that many characters are
        // cut off without checking; a shorter path throws StringIndexOutOfBoundsException.
        return extractTag(path.substring(ProviderLocator.getAppProvider().getRecordDir().length()));
    }

    /**
     * Gathers paths through FileUtils.collectFiles with the given suffix and returns their display
     * names, not the full paths.
     */
    public static ArrayList<String> listFilesRecursively(String path, String suffix) {
        ArrayList<String> files = new ArrayList<>();
        FileUtils.collectFiles(path, files, suffix);
        return toDisplayNames(files);
    }

    public static ArrayList<String> toDisplayNames(ArrayList<String> files) {
        ArrayList<String> ret = new ArrayList<>();
        for(String file : files){
            ret.add(toDisplayName(file));
        }
        return ret;
    }

    /**
     * 递归建立多级目录
     *
     * @param parent
     * @param path
     */
    public static boolean createDirs(File parent, String path) {
        boolean result = false;
        // Walks the path one "/" segment at a time, and the part after the last "/" counts as a
        // file name that is never created. For example, "/a/b/c.mp4" loses its leading slash, then
        // a is created, then a/b, and the walk stops at c.mp4.
        int end = path.indexOf("/");
        if (end == -1) {
            return result;
        } else {
            if (end == 0) {
                path = path.substring(1, path.length());
                end = path.indexOf("/");
            }
            String dirName = path.substring(0, end);
            File child = null;
            if (parent == null) {
                child = new File(dirName);
            } else {
                child = new File(parent.getPath() + "/" + dirName);
            }
            if (!child.exists()) {
                result = child.mkdir();
                // A failed mkdir returns false, while an existing directory is not an error.
                if (!result) {
                    return result;
                }
            }
            // Recursion stops when the slash is the last character, so "a/" creates only a.
            if (end < path.length() - 1) {
                createDirs(child, path.substring(end + 1, path.length()));
            }
        }
        return true;
    }

    /**
     * 生成录像文件与缩略图文件的路径，并建立所需目录
     * @param albumId
     * @param channel
     * @param cTime
     * @return
     */
    public static String[] buildRecordFileNames(String albumId, String channel, long cTime) {
        String[] results = new String[2];

        // The first formatter gives a 17-digit stamp down to milliseconds and the second a
        // 10-digit month-to-second stamp; both use the default time zone.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat formatter2 = new SimpleDateFormat("MMddHHmmss");
        Date recordTime = new Date(cTime);
        Date curTime = new Date(cTime);
        // getYear counts from 1900, so a value of 116 gives 116 - 115 + 1 = 2, which is padded to
        // "02".
        int currentYear = recordTime.getYear() - 115 + 1;
        String currentYear_str = String.format("%02d", currentYear);

        // Name layout is <timestamp>_<albumId>_<channel>_0_<channel><yy><MMddHHmmss>; both files
        // share it and differ only in the .mp4 or .jpg extension.
        String filePrefix = ProviderLocator.getAppProvider().getRecordDir() + formatter.format(recordTime) + "_" + albumId + "_" + channel + "_0_" + channel
                + currentYear_str + formatter2.format(curTime);
        results[0] = filePrefix + ".mp4";
        results[1] = filePrefix + ".jpg";
        // Both calls create the same parent directories; the second finds them already there.
        createDirs(null, results[0]);
        createDirs(null, results[1]);
        return results;
    }

    public static String extractTag(String file) {
        // Drops ".mp4", splits on "_" and rejoins fields 4 onward with "_". For "T_A_3_0_3X.mp4"
        // this gives "3X", and a name with four or fewer fields gives "". An underscore inside
        // albumId or channel shifts the fields.
        String[] filepaths = file.replace(".mp4", "").split("_");
        StringBuffer tag = new StringBuffer();
        for(int i = 4; i < filepaths.length; i++){
            tag.append(filepaths[i] + "_");
        }
        return tag.length() > 0 ? tag.substring(0, tag.length() - 1) : "";
    }

}
