/*
 * Holds an XML-like string built by appending <key>value</key> pairs and read by searching,
 * ignoring letter case, for the first or every tag with a given key. The put methods append text
 * without escaping, and putObject embeds another object's string, so nested records are read by
 * wrapping a found substring in a new SimpleXmlObject. HSxml.fromXml uses getStringArray to find
 * field values.
 */
package com.telberen.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleXmlObject {

	/**
	 * The whole text; only the put methods change it, always by appending.
	 */
	private String xmlstr;
	
	// searches in the upper-cased source, so start and end must be upper case
	private static int[] getSubString(String xmlstr2, String start, String end) {
		int[] result = null;
		// A character whose upper-case form is longer than one char is kept as is ('ß' would
		// become "SS"), so each index in the copy matches the original and the returned [content
		// start, closing-tag start] can cut the caller's original text.
		StringBuilder upper = new StringBuilder(xmlstr2.length());
		for (int i = 0; i < xmlstr2.length(); i++) {
			String u = String.valueOf(xmlstr2.charAt(i)).toUpperCase();
			upper.append(u.length() == 1 ? u : String.valueOf(xmlstr2.charAt(i)));
		}
		xmlstr2 = upper.toString();
		int p = xmlstr2.indexOf(start);
		if (p>=0) {
			int p2 = xmlstr2.indexOf(end, p);
			if (p2 >= 0) {
				result = new int[2];
				result[0] = p + start.length();
				result[1] = p2;
			}
		}
		return result;
	}
	/**
	 * The three objects stored under "xxx" come back as a list of three through getObjectArray.
	 */
	public static void main(String[] args) {
		SimpleXmlObject xo = new SimpleXmlObject();
		xo.putFloat("test", (float)11.11);
		for (int i=0; i<3; i++) {
			SimpleXmlObject xo2 = new SimpleXmlObject();
			xo2.putInt("id", i);
			xo2.putString("haha", "nihao"+i);
			xo.putObject("xxx", xo2);
		}
		String str = xo.toString();
		System.out.println(str);
		SimpleXmlObject result = new SimpleXmlObject(str);
		System.out.println(result.getFloat("test"));
		List<SimpleXmlObject> xmls = result.getObjectArray("xxx");
		for (int i = 0; i < xmls.size(); i++) {
			SimpleXmlObject x = xmls.get(i);
			System.out.println(x.getString("id") + ", " + x.getString("haha"));
		}
	}
	
	public float getFloat(String key){
		// A missing key gives "" and so NumberFormatException.
		return Float.valueOf(getString(key));
	}
	
	public int getInt(String key){
		return Integer.valueOf(getString(key));
	}
	
	public SimpleXmlObject getObject(String key){
		return new SimpleXmlObject(getString(key));
	}
	
	public List<SimpleXmlObject> getObjectArray(String key){
		List<String> strs = getStringArray(key);
		List<SimpleXmlObject> results = new ArrayList<SimpleXmlObject>();
		for (int i = 0; i < strs.size(); i++) {
			results.add(new SimpleXmlObject(strs.get(i)));
		}
		return results;
	}
	public String getString(String key){
		int[] result = getSubString(xmlstr, ("<" + key + ">").toUpperCase(), ("</" + key + ">").toUpperCase());
		// An absent key gives "", the same as an empty element.
		return result == null ? "" : xmlstr.substring(result[0], result[1]);
	}
	public List<String> getStringArray(String key){
		String source = xmlstr;
		String start = "<" + key.toUpperCase() + ">";
		String end = "</" + key.toUpperCase() + ">";
		int[] result;
		List<String> array = new ArrayList<String>();
		do {
			result = getSubString(source, start, end);
			if (result != null) {
				array.add(source.substring(result[0], result[1]));
				// Cutting at the closing tag's start lets the next search begin after this match:
				// "<a>1</a><a>2</a>" yields "1", then the rest "</a><a>2</a>" yields "2".
				source = source.substring(result[1]);
			}else break;
		} while (true);
		return array;
	}
	public Iterator<String> keys(){
		List<String> keys = new ArrayList<String>();
		String source = xmlstr;
		String key;
		do {
			// Takes the text between the first '<' and '>' as a key and skips past its closing
			// tag, matched case-sensitively, so only top-level keys are listed, repeats included,
			// stopping at the first tag with no closing tag.
			key = Utils.getSubString(source, "<", ">");
			if (key != null) {
				String end = "</" + key + ">";
				int p =  source.indexOf(end);
				if (p >= 0) {
					source = source.substring(p + end.length());
					keys.add(key);
				}else break;
			}else break;
		} while (true);
		return keys.iterator();
	}
	
	public void putFloat(String key, float value){
		putString(key, String.valueOf(value));
	}
	
	public void putInt(String key, int value){
		putString(key, String.valueOf(value));
	}
	
	public void putObject(String key, SimpleXmlObject value){
		putString(key, value.toString());
	}
	
	public void putString(String key, String value){
		xmlstr += "<" + key + ">" + value + "</" + key + ">";
	}
	
	public SimpleXmlObject(){
		xmlstr = "";
	}

	public SimpleXmlObject(String xmlstr){
		this.xmlstr = xmlstr;
	}
	
	@Override
	public String toString() {
		return xmlstr;
	}
}
