/*
 * Describes a local recording file to play; className is "FileCamera", and toJsonString serializes
 * it along with the file path through Gson.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * A local recording file played back.
 */
public class FileCamera extends Camera {
	private String filePath;

	public FileCamera() {
		this.className = "FileCamera";
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this, getClass());
	}
}
