/*
 * Push message entity that carries a pushed notification's text fields and maps the server's
 * numeric push codes to a Type value. The string fields are filled one by one through setters,
 * while convertFromPushCode is static and independent of them, so the stored mType string is not
 * derived from it.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniUserPushMessageInfo extends UniMessageInfo {

	/**
	 * Pins the serialization version so that Java serialization does not compute one from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The mapping below picks constants by name, so reordering them does not change it, though
	 * their ordinal() values would shift.
	 */
	public enum Type {
		OnLine,                       //device online 11
		OffLine,                      //device offline 12
		CloudPackageExpiration,       //cloud package expiration 17
		MotionDetectedChange,         //motion detected config change 37
		MotionRecordChange,           //motion record config change 38
		LeChatFriendRequest,          //friend request 40
		LeChatFriendResponse,         //friend response 41
		ShareFriend,         //share device 70
		SharedPackageExpiration,       //share package expiration 85
		SharedPackageEmptyReminders,       //share package empty reminders  86
		SharedPackageEmptyRemindersEx,       //share package empty reminders  87
		EmptySharedRelationships,       //Empty shared relationships  88
	}
	
	
	//将服务器推送的标记值转化为对应的枚举类型值
	public static Type convertFromPushCode(int code) {
		// Starts at OnLine, so any code without a case, such as 99 or a negative value, comes back
		// as OnLine, the same as code 11; for example, 86 maps to SharedPackageEmptyReminders and
		// 87 maps to SharedPackageEmptyRemindersEx.
		Type type = Type.OnLine;
		switch (code) {
		case 11:
			type = Type.OnLine;
			break;
		case 12:
			type = Type.OffLine;
			break;
		case 17:
			type = Type.CloudPackageExpiration;
			break;
		case 37:
			type = Type.MotionDetectedChange;
			break;
		case 38:
			type = Type.MotionRecordChange;
			break;
		case 40:
			type = Type.LeChatFriendRequest;
			break;
		case 41:
			type = Type.LeChatFriendResponse;
			break;
		case 70:
			type = Type.ShareFriend;
			break;
		case 85:
			type = Type.SharedPackageExpiration;
			break;
		case 86:
			type = Type.SharedPackageEmptyReminders;
			break;
		case 87:
			type = Type.SharedPackageEmptyRemindersEx;
			break;
		case 88:
			type = Type.EmptySharedRelationships;
			break;
		default:
			break;
		}

		return type;
	}

	private String mContent;
	private String mTitle;
	private String mType;
	private String mDeviceId;
	private String mUrl;
	private String mChannelId;

	public String getChannelId() {
		return mChannelId;
	}
	public String getContent() {
		return mContent;
	}
	public String getDeviceId() {
		return mDeviceId;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getType() {
		return mType;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setChannelId(String mChannelId) {
		this.mChannelId = mChannelId;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setType(String mType) {
		this.mType = mType;
	}
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
		
}
