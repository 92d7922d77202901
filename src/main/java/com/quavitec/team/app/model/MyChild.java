/*
 * One node in a tree of types: each holds an int id, a name, an icon string, two selection flags
 * and an optional list of child nodes of the same class.
 */
package com.quavitec.team.app.model;

import java.util.ArrayList;

public class MyChild {

	private int type_id;
	private String type_name, type_icon;
	private String icon;
	/**
	 * The list is null until setChild is called, so callers must check it before walking a leaf.
	 */
	private ArrayList<MyChild> child;
	
	public boolean isCheckType() {
		return isCheckType;
	}


	public void setCheckType(boolean isCheckType) {
		this.isCheckType = isCheckType;
	}


	/**
	 * Both flags start false: isCheck is set explicitly and isCheckType takes the boolean default.
	 */
	private boolean isCheck = false, isCheckType;
	
	public boolean isCheck() {
		return isCheck;
	}


	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}


	public int getType_id() {
		return type_id;
	}


	public void setType_id(int type_id) {
		this.type_id = type_id;
	}


	public String getType_name() {
		return type_name;
	}


	public void setType_name(String type_name) {
		this.type_name = type_name;
	}


	// The icon path is always derived from the type id
	public String getType_icon() {
		// For example, type id 7 gives "/static/icon/icon-7.png".
		return "/static/icon/icon-"+getType_id()+".png";
	}


	public void setType_icon(String type_icon) {
		this.type_icon = type_icon;
	}


	public ArrayList<MyChild> getChild() {
		return child;
	}


	public void setChild(ArrayList<MyChild> child) {
		this.child = child;
	}

	@Override
	public String toString() {
		// Child nodes are printed through ArrayList.toString, which calls each child's toString,
		// so the whole subtree appears nested in one string.
		return "MyChild [type_id=" + type_id + ", type_name=" + type_name
				+ ", child=" + child + ", isCheck=" + isCheck
				+ ", isCheckType=" + isCheckType + "]";
	}


	public String getIcon() {
		return icon;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}

	
	
	
	
}
