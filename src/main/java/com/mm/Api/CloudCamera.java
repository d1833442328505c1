/*
 * Holds the settings for a cloud-storage camera: bucket, host and path, login credentials, a
 * playlist URL with its slice prefix, token and decryption data, and timeout, protocol type and
 * start time. Every field is a plain get/set pair. The constructor fills only the playlist, token
 * and decryption fields, and it stamps className so that CameraFactory can recognise the JSON that
 * toJsonString produces. toString gives a short label built from the bucket, host and path.
 */
package com.mm.Api;

import com.google.gson.Gson;

public class CloudCamera extends Camera {
	/**
	 * The constructor writes this value into className and CameraFactory matches it when parsing,
	 * so changing it stops existing JSON from being read back as a CloudCamera.
	 */
	public static final String CLASS_NAME = "CloudCamera";

	private String m_pcBucket;
	private String m_pcCryptType;
	private String m_pcFAQIP;
	private String m_pcFAQPort;
	private String m_pcHost;
	private String m_pcPasswd;
	private String m_pcPath;
	private String m_pcUserName;
	private String m_pcVerifier;
	private String m3uUrl;
	private String slicePrefix;
	private String decryptKey;

	private String strToken;
	private boolean needDecrypt;
	/**
	 * The field initializers set these defaults, so they hold for objects built with the
	 * constructor. Gson finds no no-argument constructor and may create instances without running
	 * the initializers.
	 */
	private int timeout = 50;
	private int protoType = 5;
	private int startTime;

	public String getBucket() {
		return this.m_pcBucket;
	}

	public String getCryptType() {
		return this.m_pcCryptType;
	}

	public String getDecryptKey() {
		return decryptKey;
	}

	public String getFAQIP() {
		return this.m_pcFAQIP;
	}

	public String getFAQPort() {
		return this.m_pcFAQPort;
	}

	public String getHost() {
		return this.m_pcHost;
	}

	public String getM3u8Url() {
		return m3uUrl;
	}

	public boolean getNeedDecrypt() {
		return needDecrypt;
	}

	public String getPasswd()
	{
		return this.m_pcPasswd;
	}

	public String getPath() {
		return this.m_pcPath;
	}

	public int getProtoType()
	{
		return this.protoType;
	}

	public String getSlicePrefix() {
		return slicePrefix;
	}

	public int getStartTime() {
		return startTime;
	}

	public String getStrToken()
	{
		return this.strToken;
	}

	public int getTimeout()
	{
		return this.timeout;
	}

	public String getUserName()
	{
		return this.m_pcUserName;
	}

	public String getVerifier()
	{
		return this.m_pcVerifier;
	}

	public void setBucket(String bucket) {
		this.m_pcBucket = bucket;
	}

	public void setCryptType(String cryptType) {
		this.m_pcCryptType = cryptType;
	}

	public void setDecryptKey(String decryptKey) {
		this.decryptKey = decryptKey;
	}

	public void setFAQIP(String IP) {
		this.m_pcFAQIP = IP;
	}

	public void setFAQPort(String faqPort) {
		this.m_pcFAQPort = faqPort;
	}

	public void setHost(String host) {
		this.m_pcHost = host;
	}

	public void setM3u8Url(String m3uUrl) {
		this.m3uUrl = m3uUrl;
	}

	public void setNeedDecrypy(boolean needDecrypt) {
		this.needDecrypt = needDecrypt;
	}

	public void setPasswd(String password) {
		this.m_pcPasswd = password;
	}

	public void setPath(String path) {
		this.m_pcPath = path;
	}

	public void setProtoType(int protoType)
	{
		this.protoType = protoType;
	}

	public void setSlicePrefix(String slicePrefix) {
		this.slicePrefix = slicePrefix;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setStrToken(String strToken)
	{
		this.strToken = strToken;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setUserName(String UserName)
	{
		this.m_pcUserName = UserName;
	}

	public void setVerifier(String verifier)
	{
		this.m_pcVerifier = verifier;
	}

	/**
	 * Bucket, host, path, credentials, timeout and protoType are left at their defaults and must
	 * be set through the setters when needed.
	 */
	public CloudCamera(String m3uUrl, String slicePrefix, String strToken,
			String decryptKey, boolean needDecrypt) {
		this.m3uUrl = m3uUrl;
		this.slicePrefix = slicePrefix;
		this.decryptKey = decryptKey;
		this.needDecrypt = needDecrypt;
		this.strToken = strToken;
		this.className = CLASS_NAME;
	}

	/**
	 * Passing getClass() makes Gson serialize by the runtime type, so inherited fields such as
	 * className are written out for CameraFactory to read.
	 */
	@Override
	public String toJsonString() {
		return new Gson().toJson(this, this.getClass());
	}

	/**
	 * For example, bucket "b", host "h" and path "p" give "[filePath=b.h/p]"; unset parts print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ClouldCamera" + " [filePath=" + this.m_pcBucket + "."
				+ this.m_pcHost + "/" + this.m_pcPath + "]";
	}
}
