/*
 * Static helpers for null checks, substring extraction, MD5 hex digests, random strings, reading
 * and writing whole text files, and converting between JSON and objects with public fields. The
 * JSON conversion uses reflection and org.json, chooses handling by the ending of each field's
 * type name, and recurses into nested objects and list elements. Most failures are printed and
 * turned into a null, false or partly filled result rather than thrown.
 */
package com.lorreno.opensdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	/**
	 * Created and seeded with the current time on the first randomString call, without
	 * synchronization.
	 */
	private static Random rand;

	public static boolean checkNUll(Object object) {
		return object == null;
	}

	public static boolean checkNUll(Object object, Object object1) {
		return object == null || object1 == null;
	}

	public static boolean checkNUll(Object object, Object object1, Object object2) {
		return object == null || object1 == null || object2 == null;
	}

	public static boolean checkNUll(Object object, Object object1, Object object2, Object object3) {
		return object == null || object1 == null || object2 == null || object3 == null;
	}

	/**
	 * An empty string throws StringIndexOutOfBoundsException from substring(0, 1); case mapping
	 * follows the default locale.
	 */
	public static String firstLetterLowerCase(String str) {
		return str.substring(0, 1).toLowerCase(Locale.getDefault()) + str.substring(1);
	}

	public static String firstLetterUpperCase(String str) {
		return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
	}

	/**
	 * Only a millisecond timestamp, so two calls in the same millisecond return the same value.
	 */
	public static long generateUUID() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns the text after the first s1 up to the next s2, else null. Example: ("key=val;", "=",
	 * ";") gives i = 3 + 1 = 4 and j = 7, so "val".
	 */
	public static String getSubString(String s, String s1, String s2) {
		String s3 = null;
		int i = s.indexOf(s1);
		if (i >= 0) {
			i += s1.length();
			int j = s.indexOf(s2, i);
			if (j >= 0)
				s3 = s.substring(i, j);
		}
		return s3;
	}

	/**
	 * Returns the text between the last s2 and the last s1 ending at or before it, else null. Example:
	 * ("a[b]c[d]", "[", "]") finds "]" at 7 and "[" at 5, giving substring(6, 7) = "d".
	 */
	public static String getSubStringFromLast(String s, String s1, String s2) {
		String s3 = null;
		int i = s.lastIndexOf(s2);
		if (i >= 0) {
			// Starting the search at i - s1.length() makes s1 end at or before s2; a negative
			// start makes lastIndexOf return -1, so the result is null.
			int j = s.lastIndexOf(s1, i - s1.length());
			if (j >= 0)
				s3 = s.substring(s1.length() + j, i);
		}
		return s3;
	}

	public static String md5hex(String s) {
		String s1;
		try {
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across platforms.
			byte abyte0[] = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder stringbuilder = new StringBuilder(16 * Byte.SIZE);
			for (int i = 0; i < abyte0.length; i++) {
				// Bytes below 0x10 get a leading zero, for example 0x0a becomes "0a", so the
				// digest is always 32 hex characters.
				if ((0xff & abyte0[i]) < 16)
					stringbuilder.append("0");
				stringbuilder.append(Integer.toHexString(0xff & abyte0[i]));
			}
			s1 = stringbuilder.toString();
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
			nosuchalgorithmexception.printStackTrace();
			s1 = null;
		}
		return s1;
	}

	final static String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	/**
	 * Returns "" for a length of zero or less; each character is drawn uniformly from the 62 in
	 * VEC.
	 */
	public static String randomString(int i) {
		if (rand == null)
			rand = new Random(System.currentTimeMillis());
		String s = "";
		for (int j = 0; j < i; j++)
			s += "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(rand.nextInt(VEC.length()));

		return s;
	}

	/**
	 * Returns null when the file is missing or a read fails; bytes are decoded with the platform
	 * default charset.
	 */
	public static String readTxtfile(File file) {
		String s = null;
		FileInputStream bufferedreader = null;
		try {
			bufferedreader = new FileInputStream(file);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int l;
			// 读*bytes 表示把字节流读入到bytes中，返回的是读出的字节数组的实际长度。如果没有读到，那么他会返回“-1“表示读完了。
			while ((l = bufferedreader.read(bytes)) != -1) {
				//bytes 读入的数组 0起始位置 l 字节个数（这里是返回来的实际读到的字节个数）
				bytearrayoutputstream.write(bytes, 0, l);
			}
			s = bytearrayoutputstream.toString();

		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} finally {
			// Closed in finally so the stream is released on the success path and on both error
			// paths.
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				} catch (IOException ioexception2) {
					ioexception2.printStackTrace();
				}
			}
		}

		return s;
	}

	public static String readTxtfile(String s) {
		File file = new File(s);
		return readTxtfile(file);
	}

	/**
	 * A count of zero or less gives "".
	 */
	public static String repeatString(String s, int i) {
		String s1 = "";
		for (int j = 0; j < i; j++)
			s1 += s;

		return s1;
	}

	/**
	 * Writes text s1 to path s, replacing any existing content, and returns false on an
	 * IOException. A null s1 throws NullPointerException, which is not caught here.
	 */
	public static boolean saveTxtfile(String s, String s1) {
		FileOutputStream outputStream = null;
		boolean flag = false;
		File file = new File(s);
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(s1.getBytes());

			outputStream.flush();
			flag = true;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioexception2) {
					ioexception2.printStackTrace();
				}
			}
		}

		return flag;
	}

	/**
	 * Needs a public no-argument constructor and fills only public fields. If creation fails, null
	 * is returned; any later exception stops filling and returns the bean as filled so far.
	 */
	public static <T> T toBeanByJSON(JSONObject jsonobject, Class<T> clazz) {
		Object obj = null;
		try {
			obj = clazz.newInstance();
			Field afield[] = clazz.getFields();
			Field afield1[] = afield;
			int i = afield1.length;
			for (int j = 0; j < i; j++) {
				Field field = afield1[j];
				// Matched by type-name suffix. Primitives are named "int", "long" and so on, so
				// boxed fields such as Integer, and float or short, are filled in the last branch.
				// Missing keys get 0, NaN, false or "" from the opt getters.
				String s = field.getType().getName();
				if (s.endsWith("int")) {
					field.set(obj, Integer.valueOf(jsonobject.optInt(field.getName())));
				} else if (s.endsWith("long")) {
					field.set(obj, Long.valueOf(jsonobject.optLong(field.getName())));
				} else if (s.endsWith("double")) {
					field.set(obj, Double.valueOf(jsonobject.optDouble(field.getName())));
				} else if (s.endsWith("boolean")) {
					field.set(obj, Boolean.valueOf(jsonobject.optBoolean(field.getName())));
				} else if (s.endsWith("String")) {
					field.set(obj, jsonobject.optString(field.getName()));
				} else if (s.endsWith("List")) {
					JSONArray jsonarray = jsonobject.optJSONArray(field.getName());
					if (jsonarray != null) {
						// The field must be declared with a type argument such as List<Integer>. A
						// raw List throws ClassCastException here, which ends the whole
						// conversion.
						Class class1 = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						String s1 = class1.getName();
						// A list the bean already holds is kept and appended to, so its existing
						// items stay before the JSON ones.
						List list = (List) field.get(obj);
						// A list the bean leaves null is created, so the array's items still fill it.
						if (list == null)
							field.set(obj, list = new ArrayList());
						int l;
						if (s1.endsWith("Integer")) {
							for (l = 0; l < jsonarray.length(); l++)
								list.add(Integer.valueOf(jsonarray.optInt(l)));

						} else if (s1.endsWith("Long")) {
							for (l = 0; l < jsonarray.length(); l++)
								list.add(Long.valueOf(jsonarray.optLong(l)));

						} else if (s1.endsWith("Double")) {
							for (l = 0; l < jsonarray.length(); l++)
								list.add(Double.valueOf(jsonarray.optDouble(l)));

						} else if (s1.endsWith("Boolean")) {
							for (l = 0; l < jsonarray.length(); l++)
								list.add(Boolean.valueOf(jsonarray.optBoolean(l)));

						} else if (s1.endsWith("String")) {
							for (l = 0; l < jsonarray.length(); l++)
								list.add(jsonarray.optString(l));

						} else {
							for (int i1 = 0; i1 < jsonarray.length(); i1++)
								list.add(toBeanByJSON(jsonarray.optJSONObject(i1), class1));

						}
					}
				} else if (jsonobject.optJSONObject(field.getName()) != null) {
					field.set(obj, toBeanByJSON(jsonobject.optJSONObject(field.getName()), field.getType()));
				} else {
					// A key that is absent or of another type leaves the field null (a primitive unchanged).
					Object value = toFieldValue(jsonobject.opt(field.getName()), field.getType());
					if (value != null || !field.getType().isPrimitive())
						field.set(obj, value);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return (T) obj;
	}

	/**
	 * Numbers are narrowed or widened to the target type, so 7.9 for an Integer field gives 7 and
	 * 3 for a float field gives 3.0f. Any other value is returned only if it is already an
	 * instance of clazz, which a primitive class never matches, so those cases give null.
	 */
	public static Object toFieldValue(Object obj, Class<?> clazz) {
		if (obj instanceof Number) {
			Number number = (Number) obj;
			if (clazz == Integer.class || clazz == int.class) return number.intValue();
			if (clazz == Long.class || clazz == long.class) return number.longValue();
			if (clazz == Double.class || clazz == double.class) return number.doubleValue();
			if (clazz == Float.class || clazz == float.class) return number.floatValue();
			if (clazz == Short.class || clazz == short.class) return number.shortValue();
			if (clazz == Byte.class || clazz == byte.class) return number.byteValue();
		}
		return clazz.isInstance(obj) ? obj : null;
	}

	/**
	 * Builds JSON text from public fields; a null object becomes the literal null, and fields
	 * appear in the order that getFields returns them.
	 */
	public static String toJSONByBean(Object obj) {
		if (obj == null)
			return "null";
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("{");
		try {
			Field afield[] = obj.getClass().getFields();
			Field afield1[] = afield;
			int i = afield1.length;
			for (int j = 0; j < i; j++) {
				Field field = afield1[j];
				String s = field.getType().getName();
				if (s.endsWith("int") || s.endsWith("long") || s.endsWith("double") || s.endsWith("boolean")) {
					stringbuilder.append("\"").append(field.getName()).append("\":").append(field.get(obj)).append(",");
				} else if (s.endsWith("String")) {
					stringbuilder.append("\"").append(field.getName()).append("\":")
							.append(JSONObject.quote((String) field.get(obj))).append(",");
				} else if (s.endsWith("List")) {
					stringbuilder.append("\"").append(field.getName()).append("\":[");
					List list = (List) field.get(obj);
					if (list != null && list.size() != 0) {
						// The handling for every element is chosen from the first element's class
						// alone.
						String s1 = list.get(0).getClass().getName();
						if (s1.endsWith("Integer") || s1.endsWith("Long") || s1.endsWith("Double") || s1.endsWith("Boolean")) {
							Iterator iterator = list.iterator();
							do {
								if (!iterator.hasNext())
									break;
								Object obj1 = iterator.next();
								stringbuilder.append(obj1).append(",");
							} while (true);
						} else if (s1.endsWith("String")) {
							Iterator iterator1 = list.iterator();
							do {
								if (!iterator1.hasNext())
									break;
								String s2 = (String) iterator1.next();
								stringbuilder.append(JSONObject.quote(s2)).append(",");
							} while (true);
						} else {
							Iterator iterator2 = list.iterator();
							do {
								if (!iterator2.hasNext())
									break;
								Object obj2 = iterator2.next();
								stringbuilder.append(toJSONByBean(obj2)).append(",");
							} while (true);
						}
						// Removes the comma after the last element, for example "1,2," becomes
						// "1,2"; an empty or null list stays "[]".
						stringbuilder.replace(stringbuilder.length() - 1, stringbuilder.length(), "");
					}
					stringbuilder.append("],");
				} else {
					// Any other type is serialized recursively, so a null field is written as
					// null.
					stringbuilder.append("\"").append(field.getName()).append("\":").append(toJSONByBean(field.get(obj)))
							.append(",");
				}
			}

			// Removes the comma after the last field; with no fields the buffer is only "{", so
			// the result is "{}".
			if (stringbuilder.charAt(stringbuilder.length() - 1) == ',')
				stringbuilder.replace(stringbuilder.length() - 1, stringbuilder.length(), "");
		} catch (IllegalAccessException illegalaccessexception) {
			illegalaccessexception.printStackTrace();
		}
		stringbuilder.append("}");
		return stringbuilder.toString();
	}
}
