/*
 * Decrypts an image file that is empty or whose first four bytes hold a set marker value, and
 * writes the plaintext to a sibling file ending in .dh. fileImageDecode reads the marker through
 * MagicReader and calls decryptWithKey with the default key, and on a key error it tries once more
 * with the user key. Each attempt hashes the key with MD5, reads the whole source file and calls
 * the SDK decrypter, retrying once with a doubled buffer. A non-null listener hears which key
 * worked or gets the key-error code.
 */
package com.mm.android.direct.cloud.storage.util;

import android.text.TextUtils;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * 解密算法适配类
 *
 */
public class DhFileImageDecoder {
    /**
     * Set to true by every decryptWithKey call and never set back to false in this code; volatile
     * so other threads see the change.
     */
    volatile boolean decrypted = false;
    public static interface DecodeListener {
        public void onSuccess(String key);
        public void onError(int errCode);
    }
    /**
     * User key, tried only after the default key fails with a key error; null under the
     * one-argument constructor, which skips that second try.
     */
    private String key;
    private String defaultKey;

    private DecodeListener listener;


    public DhFileImageDecoder(String key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public DhFileImageDecoder( String defaultKey) {
        this.defaultKey = defaultKey;
    }


    public static String normalizeKey(String key) {
        return key;
    }


    /*
    * 通知用户解密失败
    * */
    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    /*
    * 通知用户解密成功
    * */
    private void notifySuccess(String key) {
        if (listener != null) {
            listener.onSuccess(key);
        }
    }

    /*
    *
    * 标记解密完成
    */
    void markDecrypted(boolean releaseParam) {
        if (!decrypted) {
            decrypted = true;
        }
    };

    static class MagicReader {
        /**
         * Packs the first four bytes little-endian, e.g. bytes 01 02 03 04 give 0x04030201; a null
         * or shorter array gives 0.
         */
        public static int readMagic(byte[] data) {
            int magic = 0;
            if (null != data && data.length >= 4) {
                for (int i = 0; i < 4; i++) {
                    magic += (data[i] & 0xff) << (8 * i);
                }
            }

            return magic;
        }
    }

    /*
    *
    * 解密算法具体实现
    * */
    private int decryptWithKey(String dest, String src, long file_len, String key) {

        boolean bNative = false;

        // Any nonzero platform type counts as native; the result only goes to markDecrypted.
        if (ProviderLocator.getAppProvider().getPlatformType() != 0) {
            bNative = true;
        }

        byte[] rst = null;
        int[] len = new int[] {0,0};
        // The SDK gets the lowercase MD5 hex of the key, not the key itself.
        key = Md5Utils.md5Lower(key);
        markDecrypted(bNative);

        try {
            rst = FileCrypto.readBytes(src);
            // The buffer starts at the input size; len[0] passes its capacity and on success holds
            // the decrypted length, which trims the copy that is written.
            byte[] out = new byte[rst.length];
            len[0] = out.length;
            len[1] = 0;
            // file_len is cast to int, so only lengths up to Integer.MAX_VALUE pass through
            // intact.
            int ret = LCOpenSDK_Crypter.decryptDataWithoutHead(rst, (int) file_len, key, out, len);
            if (ret == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
                FileCrypto.writeBytes(dest, Arrays.copyOf(out, len[0]));
                return ret;
            } else if (ret == LCOpenSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                byte[] out_dup = new byte[out.length * 2];// 缓冲区太小，2倍大小数据再次解密
                len[0] = out_dup.length;
                len[1] = 0;
                ret = LCOpenSDK_Crypter.decryptDataWithoutHead(rst, (int) file_len, key, out_dup, len);
                if (ret == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
                    FileCrypto.writeBytes(dest, Arrays.copyOf(out_dup, len[0]));
                    return ret;
                }

            }
            // Reached for any failure code, including a second buffer shortfall; dest is not
            // written then.
            return ret;
        } catch (IOException e) {
            return LCOpenSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }
    }

    public File fileImageDecode(File imageFile) {

        byte[] data = new byte[4];
        FileInputStream fis = null;
        int magic = 0;
        if (imageFile != null) {

            try {
                fis = new FileInputStream(imageFile);
                // read returns -1 only for an empty file; a short read leaves the unread marker
                // bytes at zero.
                boolean hasData = fis.read(data) >= 0;
                if (hasData) {
                    magic = MagicReader.readMagic(data);
                }
                // Empty files and files carrying the marker are decrypted; all others are returned
                // unchanged.
                if (!hasData || magic == 1447118916) {
                    //加密文件
                    fis.close();
                    // Output goes beside the source with .dh appended, e.g. a.jpg becomes
                    // a.jpg.dh.
                    File tmp_file = new File(imageFile.getAbsolutePath() + ".dh");
                    if (!tmp_file.exists()) {
                        tmp_file.createNewFile();
                    }
                    String dest = tmp_file.getAbsolutePath();
                    String src = imageFile.getAbsolutePath();
                    long faile_len = imageFile.length();
                    //先用默认密钥解密
                    int nRet = decryptWithKey(dest, src, faile_len, defaultKey);

                    if (nRet == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
                        //解码成功
                        Logger2.debug("DHFileImageDecode", "onSuccess defaultkey"+defaultKey);
                        notifySuccess(defaultKey);
                        // The encrypted original is deleted and the caller gets the .dh file
                        // instead.
                        imageFile.delete();
                        imageFile = tmp_file;
                    } else if (nRet == LCOpenSDK_Crypter.DECRYPT_KEY_ERROR) {
                        //解码错误，使用用户密钥解码
                        if (TextUtils.isEmpty(key) || key.equals(defaultKey)) {
                            Logger2.debug("DHFileImageDecode", "onError defaultkey"+defaultKey);
                            notifyError(nRet);
                            return imageFile;
                        }

                        nRet = decryptWithKey(dest, src, faile_len, key);
                        if(nRet == LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                            Logger2.debug("DHFileImageDecode", "onSuccess key"+key);
                            notifySuccess(key);
                            imageFile.delete();
                            imageFile = tmp_file;
                            return imageFile;
                        }else if(nRet == LCOpenSDK_Crypter.DECRYPT_KEY_ERROR){
                            Logger2.debug("DHFileImageDecode", "onError key"+key);
                            notifyError(nRet);
                        }
                    }
                } else {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null input returns null.
        return imageFile;
    }
}
