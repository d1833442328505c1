/*
 * Serializable record for one node of a tree-shaped list. It holds the node's level, its parent id
 * and name, its has-parent and has-child flags and its expanded state, along with integer online,
 * favorite, group and device-type attributes, a three-way selection state and a preview number.
 * Both constructors set the same twelve fields, and the second also sets deviceType, which the
 * first leaves at 0. isShow, filePath and isShared are set only through setters. previewNum starts
 * at -1 and the selection state starts as NO_SELECTED.
 */
package com.mm.android.direct.gdmssphone;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * changing fields makes previously serialized instances unreadable.
 */
@SuppressWarnings("serial")
public class ListElement implements Serializable
{
	private int id;
	
	private int num;
	
	private String name;
	
	private boolean mhasParent;
	
	private boolean mhasChild;
	
	/**
	 * Stored separately from parentName, and the setters update each one without checking that
	 * they still agree.
	 */
	private int parent;
	
	private String parentName;
	
	private int level;
	
	private boolean expanded;
	
	/**
	 * Starts as NO_SELECTED until setSelectState is called.
	 */
	private SELECT_STATE select_state = SELECT_STATE.NO_SELECTED;
	
	private boolean isShow;
	
	/**
	 * Stored as an int rather than a boolean, and passed through unchanged.
	 */
	private int isOnline;
	
	private int isFavorite;
	
	private int groupId;
	
	private int deviceType;
	
	/**
	 * Public, so callers may write it directly as well as through setPreviewNum; it starts at -1.
	 */
	public int previewNum = -1;
	
	private String filePath;
	
	private boolean isShared;
	
	/**
	 * Leaves deviceType at 0, filePath null, and isShow and isShared false.
	 */
	public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
			String parentName, int level, boolean expanded, int isOnline, int isFavorite, int groupId)
	{
		super();
		this.id = id;
		this.num = num;
		this.name = name;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.parentName = parentName;
		this.level = level;
		this.expanded = expanded;
		this.isOnline = isOnline;
		this.isFavorite = isFavorite;
		this.groupId = groupId;
	}
	
	/**
	 * Identical to the constructor above except for the final deviceType argument.
	 */
	public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent,
			String parentName, int level, boolean expanded, int isOnline, int isFavorite, int groupId, int deviceType)
	{
		super();
		this.id = id;
		this.num = num;
		this.name = name;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.parentName = parentName;
		this.level = level;
		this.expanded = expanded;
		this.isOnline = isOnline;
		this.isFavorite = isFavorite;
		this.groupId = groupId;
		this.deviceType = deviceType;
	}
	
	public int getDeviceType()
	{
		return deviceType;
	}
	
	public String getFilePath()
	{
		return filePath;
	}
	
	public int getGroupId()
	{
		return groupId;
	}
	
	public int getId()
	{
		return id;
	}
	
	public int getIsFavorite()
	{
		return isFavorite;
	}
	
	public int getIsOnline()
	{
		return isOnline;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getNum()
	{
		return num;
	}
	
	public int getParent()
	{
		return parent;
	}
	
	public String getParentName()
	{
		return parentName;
	}
	
	public int getPreviewNum()
	{
		return previewNum;
	}
	
	public SELECT_STATE getSelectState()
	{
		return select_state;
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public boolean isMhasChild()
	{
		return mhasChild;
	}
	
	public boolean isMhasParent()
	{
		return mhasParent;
	}
	
	public boolean isShared()
	{
		return isShared;
	}
	
	public boolean isShow()
	{
		return isShow;
	}
	
	public void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}
	
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
	
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setIsFavorite(int isFavorite)
	{
		this.isFavorite = isFavorite;
	}
	
	public void setIsOnline(int isOnline)
	{
		this.isOnline = isOnline;
	}
	
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	public void setMhasChild(boolean mhasChild)
	{
		this.mhasChild = mhasChild;
	}
	
	public void setMhasParent(boolean mhasParent)
	{
		this.mhasParent = mhasParent;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setNum(int num)
	{
		this.num = num;
	}
	
	public void setParent(int parent)
	{
		this.parent = parent;
	}
	
	public void setParentName(String parentName)
	{
		this.parentName = parentName;
	}
	
	public void setPreviewNum(int previewNum)
	{
		this.previewNum = previewNum;
	}
	
	/**
	 * Any value is accepted, including null, which getSelectState then returns as it is.
	 */
	public void setSelectState(SELECT_STATE select)
	{
		this.select_state = select;
	}
	
	public void setShared(boolean isShared)
	{
		this.isShared = isShared;
	}
	
	public void setShow(boolean isShow)
	{
		this.isShow = isShow;
	}
	
	/**
	 * deviceType, select_state and isShared are left out of this text.
	 */
	@Override
	public String toString()
	{
		return "ListElement [id=" + id + ", num=" + num + ", name=" + name + ", mhasParent=" + mhasParent
				+ ", mhasChild=" + mhasChild + ", parent=" + parent + ", parentName=" + parentName + ", level=" + level
				+ ", isShow=" + isShow + ", isOnline=" + isOnline + ", isFavorite=" + isFavorite + ", groupId="
				+ groupId + ", expanded=" + expanded + ", previewNum=" + previewNum + ", filePath=" + filePath + "]";
	}
	
	/**
	 * The three selection states stored by setSelectState.
	 */
	public enum SELECT_STATE
	{
		ALL_SELECTED, HALF_SELECTED, NO_SELECTED
	}
	
	/**
	 * The three constants have distinct values 1, 2 and 3, so they can be compared with ==.
	 */
	public static final int TYPE_FAVORITE = 0x1;
	
	public static final int TYPE_CLOUD = 0x2;
	
	public static final int TYPE_LOCAL = 0x3;
}
