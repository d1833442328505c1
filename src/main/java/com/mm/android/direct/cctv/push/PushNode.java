/*
 * A Serializable tree node for push settings, holding an id, a num, a title, a type, a checked
 * flag and a list of child nodes. Each constructor starts with an empty child list. Lookups by
 * child id or num return the first match or null, and hasChildren also treats a list replaced with
 * null as empty.
 */
package com.mm.android.direct.cctv.push;

import java.io.Serializable;
import java.util.ArrayList;

public class PushNode implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int id;
	private int num;
	private String title;
	private String type;
	private boolean isChecked;
	
	
	private ArrayList<PushNode> pushItems;
	
	
	public PushNode() {
		super();
		pushItems=new ArrayList<PushNode>();
	}

	public PushNode(int id,String title,String type) {
		super();
		this.id = id;
		this.title = title;
		this.type = type;
		pushItems=new ArrayList<PushNode>();
	}
	
	public PushNode(int id,String title,String type,int num) {
		super();
		this.id = id;
		this.title = title;
		this.type = type;
		this.num=num;
		pushItems=new ArrayList<PushNode>();
	}
	
	public int getId() {
		return id;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Searches direct children only, not deeper levels.
	 */
	public PushNode getPushChildByChildId(int id){
		for (PushNode pushNode : pushItems) {
			if (pushNode.getId()==id) {
				return pushNode;
			}
		}
		return null;
	}
	
	public PushNode getPushChildByChildNum(int childNum){
		for (PushNode pushNode : pushItems) {
			if (pushNode.getNum()==childNum) {
				return pushNode;
			}
		}
		return null;
	}

	public ArrayList<PushNode> getPushItems() {
		return pushItems;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
	
	public boolean hasChildren(){
		if (pushItems!=null&&pushItems.size()!=0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only the first child is inspected, so a tree is treated as three levels deep when that child
	 * has children of its own.
	 */
	public boolean hasGrandson(){
		if (hasChildren()&&pushItems.get(0).hasChildren()) {
			return true;
		}
		return false;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPushItems(ArrayList<PushNode> pushItems) {
		this.pushItems = pushItems;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
