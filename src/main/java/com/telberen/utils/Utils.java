/*
 * Static string and file helpers: MD5 digests as Base64 or hex text, substrings between markers,
 * random alphanumeric strings, repeated strings, first-letter case changes, and reading or writing
 * whole text files in the platform default charset. Failures are printed and reported as a null or
 * false return rather than thrown.
 */
package com.telberen.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {
	/**
	 * The 62 letters and digits randomString draws from.
	 */
	final static  String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	/**
	 * Created on first use of randomString and shared by later calls.
	 */
	static private Random rand;
	
	public static String base64Md5(String info){
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text can hash differently
			// where defaults differ; the result is null if MD5 is unavailable.
			byte[] digest =md5.digest(info.getBytes());
			result =Base64.encode(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}        
		return result;
	}
	
	public static String firstLetterLowerCase(String str){
		// An empty str makes substring(0,1) throw StringIndexOutOfBoundsException.
		return str.substring(0,1).toLowerCase() + str.substring(1);
	}
	

	public static String firstLetterUpperCase(String str){
		return str.substring(0,1).toUpperCase() + str.substring(1);
	}
	
	public static String getSubString(String s, String mark1, String mark2){
		String result = null;
		int p = s.indexOf(mark1);
		if (p>=0) {
			// mark2 is searched only after the end of mark1: ("<a>x</a>", "<", ">") gives "a".
			int p2 = s.indexOf(mark2, p + mark1.length());
			if (p2 >= 0) {
				result = s.substring(p + mark1.length(),p2);
			}
		}
		return result;
	}
	/**
	 * Uses the last mark2 and the nearest mark1 ending before it. Returns null if either is missing.
	 */
	public static String getSubStringFromLast(String s, String mark1, String mark2){
		String result = null;
		int p2 = s.lastIndexOf(mark2);
		if (p2>=0) {
			// For "[x][y]" with "[" and "]", the last "]" is at 5 and the nearest "[" before it at
			// 3, giving "y".
			int p = s.lastIndexOf(mark1, p2 - mark1.length());
			if (p >= 0) {
				result = s.substring(p + mark1.length(),p2);
			}
		}
		return result;
	}
	
	public static String md5hex(String info){
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest =md5.digest(info.getBytes());
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b&0xFF maps a signed byte to 0..255, so -1 becomes 255 ("ff"); values below 16
				// get a leading "0", so 10 becomes "0a" and the result is always 32 hex
				// characters.
				if ((b&0xFF)<0x10) sb.append("0");
				sb.append(Integer.toHexString(b&0xFF));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}        
		return result;
	}
	
	/**
	 * A size of 0 or less gives "".
	 */
	public static String randomString( int size ){
		if(rand == null)
			rand = new Random();
		String str = "";
		for( int i = 0; i < size; i++ ) {
			int randomIndex = rand.nextInt( VEC.length() );
			str += VEC.charAt( randomIndex );
		}
		return str;

	}
	
	public static String readTxtfile(File file){
		// Returns null if the file can't be opened or read; the stream is closed in finally either
		// way.
		String result = null;
		FileInputStream fi = null;
		try{
			fi =  new  FileInputStream(file);
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n = 0;
			while((n = fi.read(b))!=-1){
				// All chunks are decoded together with the default charset, so a multi-byte
				// character split across two chunks stays whole.
				sb.write(b, 0, n);
			}
			result = sb.toString();  
		} catch(FileNotFoundException e)  {  
			e.printStackTrace();    
		}catch(IOException e){      
			e.printStackTrace(); 
		}finally{
			if (fi!=null) {
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	public static String readTxtfile(String file){
		return readTxtfile(new File(file));
	}
	
	public static String repeatString(String str, int count) {
		String result = "";
		for (int i=0; i<count; i++) {
			result += str;
		}
		return result;
	}
	
	public static boolean saveTxtfile(String filename, String content){
		FileOutputStream fo = null;
		boolean result = false;
		try{
			fo =  new FileOutputStream(new File(filename));
			// Creates or overwrites the file with content in the platform default charset; returns
			// true once write and flush succeed, even if close fails afterwards.
			fo.write(content.getBytes());
			fo.flush();
			result = true;
		}catch(IOException e){ 
			e.printStackTrace(); 
		}finally{
			if(fo != null){
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
