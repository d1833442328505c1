/*
 * Converts objects to and from a tag-per-field XML text by reflection over their public fields.
 * toXml runs obj2Xml, which writes basic values as escaped text, Lists as one repeated tag per
 * item and other objects as nested, tab-indented blocks. fromXml reverses this: SimpleXmlObject
 * finds each field's tag contents, string2Object parses basic values, and anything it can't parse
 * is rebuilt by calling fromXml again on the inner text.
 */
package com.telberen.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class HSxml {
	private static String cDataBegin = "<![CDATA["; 
	private static String cDataEnd = "]]>"; 
	public static class Test{
		public String str1;
		public String str2;
		public String str3;
		public String str4;
		public String str5;
	}
	
	/**
	 * Matches by simple type name, so "String" counts as basic while boxed names such as "Integer"
	 * do not; list items are mapped through basicTypeName first.
	 */
	private boolean isBasicType(String clazz){
		if (clazz.equals("int") 
				|| clazz.equals("long")
				|| clazz.equals("short")
				|| clazz.equals("float")
				|| clazz.equals("double")
				|| clazz.equals("String")
				|| clazz.equals("char")
				|| clazz.equals("byte")
				|| clazz.equals("boolean")) 
			return true;
		else 
			return false;
	}
	
	/** The primitive name of a boxed class (Integer gives "int"); any other class's simple name. */
	private String basicTypeName(Class<?> clazz) {
		try {
			return ((Class<?>) clazz.getField("TYPE").get(null)).getSimpleName();
		} catch (Exception e) {
			return clazz.getSimpleName();
		}
	}
	
	/**
	 * In this round trip, str1 holds '&' and is escaped to "android_1&amp;   11", while str3 holds
	 * only spaces and becomes "<![CDATA[0 ss 11]]>"; fromXml undoes both.
	 */
	public static void main(String[] args){
		Test obj = new Test();
		obj.str1 = "android_1&   11";
		obj.str2 = "a8:15:4<d:>13:26:66";
		obj.str3 = "0 ss 11";
		obj.str4 = "WPA-PSK/WPA2-PSK";
		obj.str5 = "5";
		String xml = new HSxml().toXml(obj);
		System.out.println(xml);
		Test t = new HSxml().fromXml(xml, Test.class);
		System.out.println(t.str1);
		System.out.println(t.str2);
		System.out.println(t.str3);
		System.out.println(t.str4);
		System.out.println(t.str5);
	}

	/**
	 * Writes every public field of obj, inherited public ones included, on its own line after the
	 * given tabs; nested objects and non-basic list items recurse with one more tab.
	 */
	private  String obj2Xml(Object obj, String tabs) throws IllegalArgumentException, IllegalAccessException{

		String xml = "";
		Class objClass = obj.getClass();
		Field[] fields = objClass.getFields();

		for (int i=0; i<fields.length; i++){
			Field f = fields[i];
			if(f.isSynthetic()) continue;
			String fieldType = f.getType().getSimpleName();
			String fieldName = f.getName();
			Object fieldValue = f.get(obj);
			if (isBasicType(fieldType)) {
				// For example, str2 "a8:15:4<d:>13:26:66" is written as
				// "a8:15:4&lt;d:&gt;13:26:66".
				xml += tabs + "<" + fieldName + ">" + encodeToXml(String.valueOf(fieldValue)) + "</" + fieldName + ">\r\n";
			}else if (fieldValue == null) {
				// A null List or nested object is left out, so fromXml keeps its default.
				continue;
			}else if(fieldType.equals("List")){
				// Each item gets its own tag named after the field, so three items become three
				// sibling tags that fromXml collects with getStringArray.
				List list = (List)fieldValue;
				for (int j = 0; j < list.size(); j++) {
					Object listItem = list.get(j);
					// Boxed items are checked under their primitive names, so an Integer is
					// written as text.
					if(isBasicType(basicTypeName(listItem.getClass())))
						xml += tabs + "<" + fieldName + ">" + encodeToXml(String.valueOf(listItem)) + "</" + fieldName + ">\r\n";
					else{
						xml += tabs + "<" + fieldName + ">\r\n";
						xml += obj2Xml(listItem, tabs + "\t");		
						xml += tabs + "</" + fieldName + ">\r\n";
					}
				}
			}else{
				xml += tabs + "<" + fieldName + ">\r\n";
				xml += obj2Xml(fieldValue, tabs + "\t");		
				xml += tabs + "</" + fieldName + ">\r\n";
			}
		}
		return xml;        
	}
	/**
	 * Returns null for types it cannot parse (List, nested classes), which fromXml takes as a cue
	 * to recurse; a malformed number throws NumberFormatException.
	 */
	private Object string2Object(String fieldValueStr, String fieldType) {
		if (fieldType.equals("int")) {
			return Integer.valueOf(fieldValueStr);
		}else if (fieldType.equals("long")) {
			return Long.valueOf(fieldValueStr);
		}else if (fieldType.equals("short")) {
			return Short.valueOf(fieldValueStr);
		}else if (fieldType.equals("float")) {
			return Float.valueOf(fieldValueStr);
		}else if (fieldType.equals("double")) {
			return Double.valueOf(fieldValueStr);
		}else if (fieldType.equals("String")) {
			// Only String and char values are decoded; numbers and booleans are parsed from the
			// raw text.
			return decodeFromXml(fieldValueStr);
		}else if (fieldType.equals("boolean")) {
			// Boolean.valueOf gives false for any text other than "true" in any letter case.
			return Boolean.valueOf(fieldValueStr);
		}else if (fieldType.equals("byte")) {
			return Byte.valueOf(fieldValueStr);
		}else if (fieldType.equals("char")) {
			// An empty element makes charAt(0) throw StringIndexOutOfBoundsException.
			return decodeFromXml(fieldValueStr).charAt(0);
		}
		return null;
	}
	
	public String decodeFromXml(String encodedXmlStr){
		if(encodedXmlStr != null){
			if(encodedXmlStr.startsWith(cDataBegin)
					&& encodedXmlStr.endsWith(cDataEnd)){
				// Entities are then also replaced inside the unwrapped text, which encodeToXml
				// wraps only when it holds no '&', so its output still reads back unchanged.
				encodedXmlStr = encodedXmlStr.substring(cDataBegin.length(), encodedXmlStr.length() - cDataEnd.length());
			}
			// Unescaping &amp; first means "&amp;lt;" becomes "<" rather than "&lt;".
			encodedXmlStr = encodedXmlStr.replaceAll("&amp;","&").replaceAll("&quot;","\"").replaceAll("&apos;","'").replaceAll("&lt;","<").replaceAll("&gt;",">");
		}
		return encodedXmlStr;
	}
	
	
	public String encodeToXml(String orgXmlStr){
		if (orgXmlStr!=null) {
			// values containing spaces and no markup characters are wrapped in CDATA instead of being escaped
			if (orgXmlStr.contains(" ")
					&& orgXmlStr.indexOf('&') < 0
					&& orgXmlStr.indexOf('<') < 0
					&& orgXmlStr.indexOf('>') < 0) {
				orgXmlStr = cDataBegin + orgXmlStr + cDataEnd;
			}else{
				// '&' is replaced first so the '&' of entities added later is not escaped again;
				// "<" becomes "&lt;", not "&amp;lt;".
				orgXmlStr = orgXmlStr.replaceAll("&","&amp;").replaceAll("\"","&quot;").replaceAll("'","&apos;").replaceAll("<","&lt;").replaceAll(">","&gt;");
			}
		}
		return orgXmlStr;
	}
	
	/**
	 * Needs a no-argument constructor; a field whose tag is absent keeps the constructor's value.
	 * Any exception prints a trace and returns null, so a failure inside a nested object sets only
	 * that field to null while the outer object still comes back.
	 */
	@SuppressWarnings("unchecked")
	public <T> T fromXml(String xml, Class<T> clazz){

		SimpleXmlObject xo = new SimpleXmlObject(xml);
		T obj;
		try {
			obj = clazz.newInstance();
			Field[] fields = clazz.getFields();
			for (int i=0; i<fields.length; i++){
				Field f = fields[i];
				// Constants can't be set; they keep the class's value.
				if (Modifier.isFinal(f.getModifiers())) continue;
				String fieldType = f.getType().getSimpleName();
				List<String> fieldValueStrs = xo.getStringArray(f.getName());

				if(fieldValueStrs.size() == 0) continue;
				Object fieldValue = string2Object(fieldValueStrs.get(0), fieldType);
				if (fieldValue == null) {
					
					if (fieldType.equals("List")) {
						// The element type comes from the declared generic argument: List<Integer>
						// gives Integer, which basicTypeName turns into "int" so items parse with
						// Integer.valueOf; a raw List fails this cast and the call returns null.
						ParameterizedType pt = (ParameterizedType)f.getGenericType();
						Class<?> realType = (Class<?>)pt.getActualTypeArguments()[0];
						List<Object> list = new ArrayList<Object>();
						for (int j=0; j<fieldValueStrs.size(); j++) {
							Object fv = string2Object(fieldValueStrs.get(j), basicTypeName(realType));
							if (fv == null) {
								list.add(fromXml(fieldValueStrs.get(j), realType));
							}else {
								list.add(fv);
							}
						}
						f.set(obj,list);
					}else f.set(obj,fromXml(fieldValueStrs.get(0), f.getType()));
				}else f.set(obj,fieldValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	/**
	 * Returns "" if reflection throws; the trace is printed instead.
	 */
	public  String toXml(Object obj){

		String xml = "";
		try {
			xml = obj2Xml(obj,"");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return xml;
	}
}
