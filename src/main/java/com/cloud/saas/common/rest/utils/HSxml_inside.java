/*
 * Converts objects to and from tab-indented XML text by reading and writing their public fields
 * through reflection. toXml goes through obj2Xml: each field whose declared type is a primitive or
 * String becomes one element with encoded text, each List becomes one sibling element per item,
 * and any other non-null value nests one tab deeper. fromXml builds an instance with the no-arg
 * constructor, finds every matching element with SimpleXmlObject_inside.getStringArray, and parses
 * values with string2Object or recurses for nested and List types. encodeToXml and decodeFromXml
 * are a matched pair, so text survives a round trip.
 */
package com.cloud.saas.common.rest.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * xml解析工具(内部使用，谨慎修改)
 *
 */
public class HSxml_inside {
	private static String cDataBegin = "<![CDATA[";
	private static String cDataEnd = "]]>";
	
	//判断是否是基本数据类型
	private boolean isBasicType(String typeName) {
		// Compares the simple name, so only the eight primitives and String count; a field
		// declared as Integer is not basic here.
		if (typeName.equals("int") || typeName.equals("long")
				|| typeName.equals("short") || typeName.equals("float")
				|| typeName.equals("double") || typeName.equals("String") 
				|| typeName.equals("char") || typeName.equals("byte") || typeName.equals("boolean")) {
			return true;
		}
		return false;
	}

	//取包装类对应的基本类型名
	private String basicTypeName(Class<?> clazz) {
		try {
			// Wrapper classes have a public static TYPE holding their primitive class, so Integer
			// gives "int"; String has no TYPE, getField throws, and the catch returns "String".
			return ((Class<?>) clazz.getField("TYPE").get(null)).getSimpleName();
		} catch (Exception e) {
			return clazz.getSimpleName();
		}
	}

	//将object对象转换为xml
	private String obj2Xml(Object object,String tempLine) throws IllegalArgumentException, IllegalAccessException {
		// tempLine is the indentation prefix for this level; nested levels add one tab to it.
		String xml = "";
		// getFields returns public fields only, inherited ones included.
		for (Field f : object.getClass().getFields()) {
			if (f.isSynthetic()==true){
				continue;
			}
			String paramType = f.getType().getSimpleName();
			String bParamName = f.getName();
			Object paramValue = f.get(object);

			// Basic fields are written even when null, because String.valueOf turns null into the
			// text "null".
			if (isBasicType(paramType)) {
                xml += tempLine + "<" + bParamName + ">";
                xml += encodeToXml(String.valueOf(paramValue));
                xml += "</" + bParamName + ">\r\n";
            } else if (paramValue == null) {
                continue;
            } else if (paramType.equals("List")) {
                List<?> paramValueS = (List<?>) paramValue;
                // Each item repeats the field's tag as a sibling, e.g. ids = [1, 2] gives
                // <ids>1</ids> and <ids>2</ids>.
                for(int j=0;j<paramValueS.size();j++){
                	Object paramValueI=paramValueS.get(j);
                    // For elements, boxed classes are mapped to their primitive names before the check.
                    if(isBasicType(basicTypeName(paramValueI.getClass()))){
	                	xml += tempLine + "<" + bParamName + ">" ;
	                    xml += encodeToXml(String.valueOf(paramValueI));
	                	xml += "</" + bParamName + ">\r\n";
                    }else{
	                	String c = tempLine + "<" + bParamName + ">\r\n";
	                	xml += c;
	                	
	                	String tc = tempLine + "\t";
						xml += obj2Xml(paramValueI,tc);
						
	                	c = tempLine + "</" + bParamName + ">\r\n";
	                	xml += c;
                    }
                }
            } else {
            	// Any other type is walked field by field, one tab deeper. A self-referencing
            	// object graph makes this fail.
            	String c = tempLine + "<" + bParamName + ">\r\n";
            	xml += c;
            	
            	String tc = tempLine + "\t";
				xml += obj2Xml(paramValue,tc);
				
				c = tempLine + "</" + bParamName + ">\r\n";
				xml += c;
            }
		}
		return xml;
	}

	//将String转换为指定的基本类型
	private Object string2Object(String valueStr,String clazzName) {
		//int
		if (clazzName.equals("int")) {
			return Integer.valueOf(valueStr);
		}
		//long
		if (clazzName.equals("long")) {
			return Long.valueOf(valueStr);
		}
		//short
		if (clazzName.equals("short")) {
			return Short.valueOf(valueStr);
		}
		//float
		if (clazzName.equals("float")) {
			return Float.valueOf(valueStr);
		}
		//double
		if (clazzName.equals("double")) {
			return Double.valueOf(valueStr);
		}
		//String
		if (clazzName.equals("String")) {
			// Only String and char text is decoded; number text is parsed as it stands.
			return decodeFromXml(valueStr);
		}
		//boolean
		if (clazzName.equals("boolean")) {
			// Boolean.valueOf gives true only for "true" in any case, and false for any other
			// text.
			return Boolean.valueOf(valueStr);
		}
		//char
		if (clazzName.equals("char")) {
			// Empty text throws here, since charAt(0) has nothing to read.
			return Character.valueOf(decodeFromXml(valueStr).charAt(0));
		}
		//byte
		if (clazzName.equals("byte")) {
			return Byte.valueOf(valueStr);
		}
		// Other types fall through to null, so fromXml treats them as nested objects rather than
		// values.
		return null;
	}
	
	public String decodeFromXml(String value)
	{
		String result=value;
		
		if (result!=null)
		{
			// The CDATA body is returned verbatim with no entity decoding, matching encodeToXml,
			// which escapes nothing inside CDATA.
			if (result.startsWith(cDataBegin) && result.endsWith(cDataEnd))
			{
				result=result.substring(cDataBegin.length(), result.length()-cDataEnd.length());
			}
			else
			{
				// "&amp;" is decoded last, so "&amp;lt;" comes back as "&lt;".
				result=result.replaceAll("&quot;", "\"");
				result=result.replaceAll("&apos;", "'");
				result=result.replaceAll("&lt;", "<");
				result=result.replaceAll("&gt;", ">");
				result=result.replaceAll("&amp;", "&");
			}
		}

		return result;
	}
	
	public String encodeToXml(String value)
	{
		String result=value;
		if (result!=null)
		{
			//包含空格，则使用CDATA流
			if (result.contains(" "))
			{
				// "a b" becomes "<![CDATA[a b]]>".
				result=cDataBegin+result+cDataEnd;
			}
			else
			{
				// "&" must go first; otherwise the "&" of "&lt;" added later would be escaped
				// again into "&amp;lt;".
				result=result.replaceAll("&", "&amp;");
				result=result.replaceAll("\"", "&quot;");
				result=result.replaceAll("'", "&apos;");
				result=result.replaceAll("<", "&lt;");
			    result=result.replaceAll(">", "&gt;");
			}
		}

		return result;
	}
	
	/**
	 * 把xml转换为实例
	 * @param xml
	 * @param clazz
	 * @return
	 */
	public <T> T fromXml(String xml,Class<T> clazz) {
		T object=null;
		SimpleXmlObject_inside simpleXmlObject=new SimpleXmlObject_inside(xml);
		try {
			// Needs an accessible no-arg constructor; any failure from here on lands in the catch
			// and the result is null.
			object=clazz.newInstance();
			
			Field[] fields=clazz.getFields();

			for (int i=0;i<fields.length;++i)
			{
				Field field=fields[i];
				// Constants can't be set; they keep the class's value.
				if (Modifier.isFinal(field.getModifiers())) continue;

				String paramType=field.getType().getSimpleName();
				// Tag names are matched case-insensitively, and every occurrence is returned, not
				// just the first.
				List<String>xmlList=simpleXmlObject.getStringArray(field.getName());
				if (xmlList.size()==0)
				{
					//不赋值
				}
				else if (string2Object(xmlList.get(0), paramType)!=null)
				{
					field.set(object,string2Object(xmlList.get(0), paramType));
				}
				else
				{
					if (paramType.equals("List"))
					{
						// The element class comes from the field's type argument, e.g.
						// List<Integer> gives Integer.class.
						Class<?> clazzItem =(Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						List list=new ArrayList();

						for (int j=0;j<xmlList.size();++j)
						{
							// basicTypeName maps Integer to "int", so boxed items are parsed as
							// values rather than built as objects.
							if (string2Object(xmlList.get(j),basicTypeName(clazzItem))==null)
							{
								list.add(fromXml(xmlList.get(j),clazzItem));
							}
							else
							{
								list.add(string2Object(xmlList.get(j),basicTypeName(clazzItem)));
							}
						}

						field.set(object, list);
					}
					else
					{
						// A nested object is rebuilt from the first occurrence's inner text only.
						field.set(object,fromXml(xmlList.get(0),field.getType()));
					}
				}
			}
		}catch (Exception e) {
			// Any exception throws away the partly filled object, so the caller gets null.
			object = null;
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * 把实例转换为xml
	 * @param object
	 * @return
	 */
	public String toXml(Object object){
		try {
			// Starts with no indentation; a reflection access failure makes the result "".
			return obj2Xml(object,"");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return "";
	}
}
