/*
 * Static helpers: MD5 digests of UTF-8 text as Base64 or lowercase hex, first-letter case changes,
 * text between two markers found from the first or the last occurrence, random alphanumeric
 * strings, and whole-file UTF-8 reading and writing. Most failures are printed and turned into a
 * null or false result instead of being thrown.
 */
package com.cloud.saas.common.rest.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

/**
 * Utils utils class(内部使用，谨慎修改)
 * 
 */
public class Utils_inside {
	/**
	 * Created on the first randomString call and shared by all later calls.
	 */
	private static Random rand ;
				
	public static String base64Md5(String text) {
		String result = null ;
		try {
			byte[] encrypt = new byte[0];
			try {
				// The 16-byte MD5 digest is Base64-encoded by Base64_inside; the result is null if
				// MD5 is unavailable.
				encrypt = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			result = Base64_inside.encode(encrypt);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}


	public static String firstLetterLowerCase(String name) {
		// name must be non-empty; "" makes substring(0, 1) throw.
		return name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1);
	}

	public static String firstLetterUpperCase(String name) {
		return name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
	}

	public static String getSubString(String srcString, String start, String end) {
        /*
         * return the substring between start and end, or null if not found
         */
		int start_pos = srcString.indexOf(start);
		if (start_pos < 0) {
			return null;
		}
		// The end marker is searched after the start marker, so getSubString("<a>x</a>", "<", ">")
		// gives "a".
		int end_pos = srcString.indexOf(end, start_pos + start.length());
		if (end_pos < 0) {
			return null;
		}

		// 取子串起始位置(start_pos+start.length()) 子串长度(end_pos-(start_pos+start.length()))
		int begin=start_pos + start.length();
		return srcString.substring(begin, end_pos);
	}


	public static String getSubStringFromLast(String srcString, String start, String end) {
        /*
         * return the substring between the last start and end, or null if not found
         */
		int end_pos = srcString.lastIndexOf(end);
		if (end_pos < 0) {
			return null;
		}
		// The start must begin at least start.length() before the end; for "<a>1</a><b>2</b>" with
		// ">" and "</", end is 12, start is 10, and the result is "2".
		int start_pos = srcString.lastIndexOf(start, end_pos - start.length());
		if (start_pos < 0) {
			return null;
		}
		// 取子串起始位置(start_pos+start.length()) 子串长度(end_pos-(start_pos+start.length()))
		return srcString.substring(start_pos + start.length(), end_pos);
	}
	
	public static String md5hex(String text)
	{
		String result = null ;
		try {
			byte[] encrypt = new byte[0];
			try {
				encrypt = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	
		    StringBuilder sb = new StringBuilder(2 * encrypt.length);
		    for (byte b : encrypt) {
		        // b & 0xff turns the signed byte into 0..255, and small values get a leading zero;
		        // -1 gives "ff" and 5 gives "05", so the output is 32 characters.
		        if ((b & 0xff) < 0x10) {
		            sb.append("0");
		        }
		        sb.append(Integer.toHexString(b & 0xff));
		    }
		    result = sb.toString() ;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    return result ;
	}

	static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890" ;
	/**
	 * 生成随机字符串
	 * @param length
	 * @return
	 */
	public static String randomString(int length){
		if(rand == null){
			rand = new SecureRandom();
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<length;i++){
			// Each character is picked uniformly from the 62 in VEC; a length of 0 or less gives
			// "".
			sb.append(VEC.charAt(rand.nextInt(VEC.length()))) ;
		}
		return sb.toString() ;
	}
	
	/**
	 * 读取文本文件
	 * @param path
	 * @return
	 */
	public static String readTxtfile(String path){
		File file = new File(path) ;
		return readTxtfile(file) ;
	}
	
	/**
	 * 读取文本文件(utf-8)
	 * @param file
	 * @return
	 */
	public static String readTxtfile(File file){
		FileInputStream fin = null;
		String data = null ;
		try {
			fin = new FileInputStream(file);
			// 先收集全部字节，再整体按utf-8解码
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// 内存用的缓存
			byte[] buffer = new byte[1024];
			int n = 0;
			while ((n = fin.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// Decoding once at the end keeps a multi-byte character that straddles two 1024-byte
			// reads intact; a missing or unreadable file leaves data null.
			data = new String(bytes.toByteArray(), "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/**
	 * 保存文本文件（utf-8）
	 * @param path
	 * @param data
	 * @return
	 */
	public static boolean saveTxtfile(String path,String data){
		File file = new File(path) ;
		boolean result = false ;
		FileOutputStream fos =null ;
		try {
			try {
				// Replaces any existing file content, since the stream is not opened in append
				// mode.
				fos = new FileOutputStream(file);
				fos.write(data.getBytes("UTF-8"));
				fos.flush();
				// true only after write and flush succeed; a later close failure is printed and
				// does not change the result.
				result = true ;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result ;
	}
}
