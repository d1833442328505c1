/*
 * Static helpers. decryptPic decrypts a captured picture with an MD5-derived key. The class also
 * keeps the process-wide stream-saving flag, which talk sessions read through
 * getStreamSaveDirectory, and passes log settings on to Logger.
 */
package com.lorreno.opensdk;

import android.os.Environment;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;

/**
 * 
 * 介绍: 一些常用操作的工具类
 */
public class LCOpenSDK_Utils {

	private final static String TAG = "LCOpenSDK_Utils";
	private static boolean saveStreamFlag = false; // 保存视频源码流的标志
	/**
	 * Fixed when the class loads, from the external storage path; no method here changes it.
	 */
	private static String streamSaveDirectory = Environment.getExternalStorageDirectory()+"/data/";//保存的码流的目录

	static {
		Loader.init();
	}
	
    /** 
     * 解密截屏图片
     **/
	public static int decryptPic(byte[] dataBuf, int dataLen, String deviceID, String devicePWD, byte[] rgbBuf,
			int[] outWidthAndHeight) {
		//解密字符串密码
		String streamPwd  = deviceID;
		//如果存在自定义的密钥，使用自定义密钥解密
		if(devicePWD!=null && !devicePWD.equals("")){
			// A null or empty devicePWD makes the device ID the source of the key.
			streamPwd = devicePWD;
		}
		//md5后小写字符串作为解密密钥
		try {
			// If MD5 is unavailable, the exception is only printed and the unhashed password is
			// used as the key.
			streamPwd = ((MD5Utils.getMD5(streamPwd)).toLowerCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}		
		Decrypter decrypter = new Decrypter();
		decrypter.initDecrypter(0);
		int result = decrypter.decryptDataWithoutHead(dataBuf, dataLen, streamPwd, rgbBuf, outWidthAndHeight);
		return result;		
	}
	/**
	 * 获取是否保存流标志
	 */
	public static boolean getSaveStreamFlag(){
		return saveStreamFlag;
	}
	/**
	 * 获取流保存目录
	 */
	public static String getStreamSaveDirectory(){
		// Returns "" while saving is off. A talk session therefore gets an empty
		// streamSaveDirectory unless setSaveStreamFlag(true) ran before that session's start task.
		return saveStreamFlag?streamSaveDirectory:"";
	}
	/**
	 * 设置是否保存流标志
	 */
	public static void setSaveStreamFlag(boolean flag){
		saveStreamFlag = flag;
	}

	/**
	 * 设置SDK的日志文件
	 * 
	 * @param fileName 日志文件
	 * @param maxSize 日志文件大小
	 * @param maxCount 保存日志个数
	 * 
	 */
	public static void setMobileLogFile(String fileName, int maxSize, int maxCount){
		Logger.setLogFile(fileName, maxSize, maxCount);
	}
	
	/**
	 * 设置SDK运行时日志的输出级别和屏蔽的TAG
	 * 
	 * @param logLevel 日志级别
	 * 
	 * @param masks 手机日志屏蔽标签
	 */
	public static void setMobileLogLevel(int logLevel, String masks){
		Logger.setLogLevel(logLevel, masks);
	}
}
