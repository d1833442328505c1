/*
 * File helpers for three jobs: copying one file to another, saving a bitmap as a JPEG picture, and
 * copying a bundled asset into a directory. copyFile moves data between NIO channels in bounded
 * chunks, returns the elapsed milliseconds and lets exceptions propagate. saveBitmap and
 * copyAssetToFile catch their failures and report them as false. saveBitmap writes to a "qrcode"
 * folder on mounted external storage and asks the media scanner to index the file; otherwise it
 * inserts the image through MediaStore.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileUtils {

    /**
     * Returns the copy duration in milliseconds as measured with Date. It throws if the source
     * cannot be opened or the target cannot be created.
     */
    public final static long copyFile(File sourceFile, File targetFile) throws Exception {
        long startTimestamp = new Date().getTime();
        FileInputStream inputStream = new FileInputStream(sourceFile);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(targetFile);
        } catch (Exception e) {
            // Closes the already opened input before rethrowing, so a failed target open does not
            // leak it.
            inputStream.close();
            throw e;
        }
        FileChannel srcChannel = inputStream.getChannel();
        FileChannel toChannel = outputStream.getChannel();
        try {
            while (srcChannel.position() != srcChannel.size()) {
                int writeSize;
                // Each chunk is capped at 20480 * 1024 bytes (20 MiB), which keeps the int cast in
                // range. A 50 MiB file copies as 20, 20 and 10 MiB.
                if (srcChannel.size() - srcChannel.position() < 20480 * 1024) {
                    writeSize = (int) (srcChannel.size() - srcChannel.position());
                } else {
                    writeSize = 20480 * 1024;
                }
                // transferTo with an explicit position leaves the channel's own position
                // unchanged, which is why it is advanced by hand below.
                long writed = srcChannel.transferTo(srcChannel.position(), writeSize, toChannel);
                if (writed >= 0) {
                    // Advances by the count actually written, so the loop ends once position
                    // reaches size.
                    srcChannel.position(srcChannel.position() + writed);
                }
            }
            // The channels are closed here before timing and again in finally; closing an already
            // closed channel has no effect.
            srcChannel.close();
            toChannel.close();
            long endTimestamp = new Date().getTime();
            return endTimestamp - startTimestamp;
        } finally {
            srcChannel.close();
            toChannel.close();
            inputStream.close();
            outputStream.close();
        }
    }

    public static boolean saveBitmap(Context mContext, Bitmap mBitmap) {
        String savePath;
        // Without mounted external storage the else branch stores the image through MediaStore
        // instead of writing a file.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/qrcode/";

            File filePic = new File(savePath);
            if (!filePic.exists())
                if (!filePic.mkdir()) return false;
            try {
                // The name comes from the current time in milliseconds, so each save gets a new
                // file unless two saves land in the same millisecond.
                String fileName = System.currentTimeMillis() + ".jpg";
                filePic = new File(savePath + fileName);

                FileOutputStream fos;
                fos = new FileOutputStream(filePic);

                try {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // The scan broadcast makes the new JPEG visible to gallery apps; it is sent only after
            // the file has been written and closed.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + filePic.getAbsolutePath());
            intent.setData(uri);
            mContext.sendBroadcast(intent);
        } else {
            // The result of insertImage is not checked, so this branch always ends with true.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, "", "");
        }

        return true;
    }

    /**
     * Returns false if the directory or file cannot be created or any IOException occurs while
     * copying; otherwise true.
     */
    public static boolean copyAssetToFile(Context context, String assetFilename, String dstDir) {
        boolean success = true;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File dstFile = new File(dstDir);
            if (!dstFile.exists() && !dstFile.mkdirs()) {
                return false;
            }

            dstFile = new File(dstFile, assetFilename);
            // An existing file is reused, and FileOutputStream truncates it before the asset is
            // written.
            if (!dstFile.exists() && !dstFile.createNewFile()) {
                return false;
            }

            inputStream = context.getAssets().open(assetFilename);
            outputStream = new FileOutputStream(dstFile);

            byte[] buffer = new byte[1024];
            int readCount;
            // Copies in 1024-byte blocks until read returns -1 at end of stream.
            while ((readCount = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Each stream is closed separately, and a failure to close is only logged and does not
            // change the returned result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
