/*
 * Whole-file byte I/O for DhFileImageDecoder: readBytes loads a file fully into memory, and
 * writeBytes writes a byte array to a path, creating or truncating the file.
 */
package com.mm.android.direct.cloud.storage.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 解密算法辅助类
 *
 */
public class FileCrypto {

    public static byte[] readBytes(String srcPath) throws IOException {
        File file = new File(srcPath);
        // A missing file fails at once with the path as the exception message.
        if (!file.exists()) throw new FileNotFoundException(srcPath);

        // Initial capacity is the file length, so a file whose size does not change while it is
        // read needs no buffer regrowth.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1; a zero-length file yields an empty
            // array.
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown, so callers still see the failure.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }

    public static void writeBytes(String newPath, byte[] newBuf) throws IOException {
        // Opening the stream truncates any existing file at newPath.
        FileOutputStream out = new FileOutputStream(newPath);
        try {
            out.write(newBuf);
            out.close();
        } finally {
            out.close();
        }
    }

}
