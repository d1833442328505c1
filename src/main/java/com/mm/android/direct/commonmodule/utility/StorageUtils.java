/*
 * Answers questions about external storage and builds names and paths for saved media. It reports
 * whether storage is mounted, its root path and how many bytes are free, and whether that exceeds
 * a fixed reserve. It also builds a face-picture folder path under the root, plus paired video and
 * snapshot file names stamped with the current time.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 存储工具类
 */
public class StorageUtils {

    /**
     * 检测外部存储是否挂载
     *
     * @return 是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储根路径
     *
     * @return 外部存储路径
     */
    public static String getExternalStoragePath() {
        // Returns the path whether or not the storage is mounted.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取人脸图片路径
     *
     * @param context 上下文
     * @return 人脸图片路径
     */
    public static String getFacePicturePath(Context context) {
        String pkgName = context.getPackageName();
        // The substring keeps the leading dot: package "x.y.z" gives ".z", so the folder becomes
        // "<root>/.z/facepicture/". A package name without a dot would make lastIndexOf return -1
        // and substring throw.
        String path = pkgName.substring(pkgName.lastIndexOf("."));
        StringBuilder sb = new StringBuilder(getExternalStoragePath());
        sb.append("/");
        sb.append(path);
        sb.append("/");
        sb.append("facepicture");
        sb.append("/");
        return sb.toString();
    }

    /**
     * 生成回放录像文件名称，数组中，第一个为视频名，第二个为截图文件名
     *
     * @param channelName 通道名
     * @return 文件名称
     */
    public static String[] generateRecordFileNames(String channelName) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // One timestamp feeds both names so a video and its snapshot pair up; channel "ch1" gives
        // "ch1" plus 14 digits plus ".dav" or ".jpg". Two calls within the same second return the
        // same names.
        String time = sdf.format(new Date());

        String recordFileName = channelName + time + ".dav";
        String picFileName = channelName + time + ".jpg";

        return new String[]{
                recordFileName,
                picFileName,
        };
    }

    /**
     * 判断剩余存储空间是否足够
     *
     * @return 是否足够
     */
    @SuppressWarnings("deprecation")
    public static boolean hasEnoughStorage() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both values are longs before they are multiplied, so large volumes do not overflow.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        long available = blockSize * availableBlocks;
        // The reserve is 30 * 1024 * 1024 = 31,457,280 bytes, and free space must be strictly
        // greater than it.
        long appReservedMemory = 30 * 1024 * 1024;
        return available > appReservedMemory;
    }

    /**
     * 生成视频文件名称，数组中，第一个为视频名，第二个为截图文件名
     *
     * @param channelName 通道名
     * @return 文件名称
     */
    public static String[] generateVideoFileNames(String channelName) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Same scheme as generateRecordFileNames, but the video name ends in .mp4.
        String time = sdf.format(new Date());

        String recordFileName = channelName + time + ".mp4";
        String picFileName = channelName + time + ".jpg";

        return new String[]{
                recordFileName,
                picFileName,
        };
    }

    /**
     * 获取可用存储空间
     *
     * @return 可用存储空间单位Bytes
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorageBytes() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Free bytes are available blocks times block size, the same product hasEnoughStorage
        // compares with its reserve.
        return availCount * blockSize;
    }

}
