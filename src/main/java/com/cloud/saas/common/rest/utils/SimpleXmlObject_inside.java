/*
 * Holds an XML string and reads or appends elements by tag name through plain string search, with
 * no parser. Lookups find "<NAME>" and the next "</NAME>" case-insensitively and return the text
 * between them. Puts append "<name>value</name>" to the end of the held string without escaping.
 * getObject and getObjectArray wrap the found inner text in a new instance, so nested elements can
 * be looked up the same way.
 */
package com.cloud.saas.common.rest.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 简单的xml工具(内部使用，谨慎修改)
 * 
 */
public class SimpleXmlObject_inside {
	private String xmlstr;

	public SimpleXmlObject_inside() {
		xmlstr = "";
	}

	public SimpleXmlObject_inside(String xmlstr) {
		this.xmlstr = xmlstr;
	}

	private static int indexOfIgnoreCase(String src, String target, int from) {
		// A negative from is clamped to 0; when target is longer than the rest of src, nothing is
		// tried and -1 comes back.
		for (int i = Math.max(from, 0); i <= src.length() - target.length(); i++) {
			if (src.regionMatches(true, i, target, 0, target.length())) {
				return i;
			}
		}
		return -1;
	}

	private static final int[] getSubString(String srcString, String start, String end) {
        /*
         * return an int array containing [begin,end] or null if not found
         */
		int start_pos = indexOfIgnoreCase(srcString, start, 0);
		if (start_pos < 0) {
			return null;
		}
		// The close tag is searched from the open tag's position, so it must come after it;
		// "<A>x</A>" gives [3, 4].
		int end_pos = indexOfIgnoreCase(srcString, end, start_pos);
		if (end_pos < 0) {
			return null;
		}
		// 取子串起始位置(start_pos+start.length())
		// 子串长度(end_pos-(start_pos+start.length()))
		int begin = start_pos + start.length();
		int tmp[] = { begin, end_pos };
		return tmp;
	}

	public float getFloat(String name) {
		// A missing element yields "", so this throws NumberFormatException.
		return Float.valueOf(getString(name));
	}

	public int getInt(String name) {
		return Integer.valueOf(getString(name));
	}
	public SimpleXmlObject_inside getObject(String name){
		return new SimpleXmlObject_inside(getString(name));
	}
	public List<SimpleXmlObject_inside> getObjectArray(String name) {
		List<String> subStrs = getStringArray(name);
		List<SimpleXmlObject_inside> xmls = new ArrayList<SimpleXmlObject_inside>();
		for (int i = 0; i < subStrs.size(); i++) {
			xmls.add(new SimpleXmlObject_inside(subStrs.get(i)));
		}
		return xmls;
	}

	public String getString(String name) {
		// getSubString 不区分大小写查找，标签名统一大写
		String szUpString = name.toUpperCase(Locale.US);
		int[] pos = getSubString(xmlstr, "<" + szUpString + ">", "</" + szUpString + ">");
		if (pos == null) {
			// A missing element gives "", not null.
			return "";
		}
		return xmlstr.substring(pos[0], pos[1]);
	}

	public List<String> getStringArray(String name) {
		String srcString = xmlstr;
		String szUpString = name.toUpperCase(Locale.US);
		List<String> tmp = new ArrayList<String>();
		for (;;) {
			int[] pos = getSubString(srcString, "<" + szUpString + ">", "</" + szUpString + ">");
			if (pos == null) {
				return tmp;
			}
			tmp.add(srcString.substring(pos[0], pos[1]));
			// Cutting at the close tag's start puts the next search past this element, so
			// "<N>1</N><N>2</N>" yields ["1", "2"].
			srcString = srcString.substring(pos[1]);
		}
	}
	
	public Iterator<String> keys(){
		List<String> keyList = new ArrayList<String>();
		String srcString = xmlstr;
		for (;;) {
			// Case-sensitive; the key is the text between the first "<" and ">".
			String tmpkey=Utils_inside.getSubString(srcString, "<", ">");
			if(tmpkey==null){
				break;
			}
			String endKey = "</"+tmpkey+">" ;
			int startInd = srcString.indexOf(endKey);
			if(startInd<0){
				break;
			}
			// Skipping past the matching close tag lists only top-level sibling names, in order
			// and with repeats; scanning stops at the first element without a close tag.
			srcString = srcString.substring(startInd+endKey.length());
			keyList.add(tmpkey);
		}
		return keyList.iterator();
	}

	public void putFloat(String name, float value) {
		putString(name, String.valueOf(value));
	}

	public void putInt(String name, int value) {
		putString(name, String.valueOf(value));
	}
	
	public void putObject(String name, SimpleXmlObject_inside value){
		putString(name, value.toString());
	}

	public void putString(String name, String value) {
		// Name and value are appended as given, with no case change and no escaping.
		xmlstr += "<" + name + ">" + value + "</" + name + ">";
	}

	@Override
	public String toString() {
		return xmlstr;
	}
}
