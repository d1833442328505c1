/*
 * Reports on primary external storage: its directory, whether it is mounted, and how many bytes
 * are free. hasEnoughStorage compares those free bytes with a fixed 20 MiB floor. A failing
 * free-space query counts as zero bytes, which reads as not enough.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 保存相关工具类
 */
public class StorageUtils {
    /**
     * 获取外置卡目录
     * 
     * @return
     */
    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 获取外置卡剩余可用字节
     * 
     * @return
     */
    public static long getAvailableExternalStorageSize() {
        long size = 0;
        try {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // The product is computed in long, so it cannot overflow int; 5,120 free blocks of
            // 4,096 bytes give 20,971,520 bytes.
            size = blocks * blockSize;
        } catch (IllegalArgumentException e) {

        }

        // Stays 0 when StatFs rejects the path with IllegalArgumentException.
        return size;
    }

    /**
     * 外置卡是否挂载
     * 
     * @return
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有足够的空间
     * 
     * @return
     */
    public static boolean hasEnoughStorage() {
        long size = getAvailableExternalStorageSize();

        // 20 * 1024 * 1024 = 20,971,520 bytes, so the 5,120 × 4,096 example is exactly enough and
        // one block fewer is not.
        if (size >= 20 * 1024 * 1024) {
            return true;
        } else {
            return false;
        }
    }
}
