/*
 * Turns a JSON string into a concrete Camera by reading its className field, then letting Gson
 * fill that subclass from the same text.
 */
package com.mm.Api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraFactory {
	/**
	 * 通过解析Json字符串,获得相应的摄像机对象
	 */
	public static Camera getCameraByJson(String json) {
		Class<? extends Camera> classType = null; // 对应的类型

		try {
			JSONObject obj = new JSONObject(json); // 将字串解析为Json
													// 然后查看className成员判断出摄像机类型
			String className = obj.getString("className");

			// An unrecognised name matches no branch and leaves classType null.
			if (className.equals("RTSPCamera"))
				classType = RTSPCamera.class; // RTSPCamera

			else if (className.equals("FileCamera"))
				classType = FileCamera.class; // FileCamera

			else if (className.equals("DirectPBCamera"))
				classType = DirectPBCamera.class; // 直连回放

			else if (className.equals("DirectRTCamera"))
				classType = DirectRTCamera.class; // 直连实时

			else if (className.equals(CloudCamera.CLASS_NAME))
				classType = CloudCamera.class; // 云存储
		} catch (JSONException e) {
			// Malformed JSON or a missing className both throw here, giving null.
			return null;
		}

		if (classType == null)
			return null;

		// The whole string is parsed a second time, now into the chosen subclass.
		return new Gson().fromJson(json, classType); // 据相应的摄像机类型转化json字符串
	}
}
