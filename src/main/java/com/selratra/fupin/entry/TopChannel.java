/*
 * Serializable menu channel node that can nest: children holds further TopChannel objects, while
 * parent_id and is_child are plain strings. Most fields have both a getter and a setter, but
 * children, redirect_url and img_url can only be read.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;
import java.util.List;

public class TopChannel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Starts as an empty string, so getName returns "" rather than null unless setName is given
	 * null.
	 */
	private String name = "";
	private String e_name;
	private String menu_type;
	private String menu_children_show_type;
	/**
	 * A list of the same type, so channels form a tree of any depth; getChildren returns the list
	 * itself, or null when it was never filled.
	 */
	private List<TopChannel> children;
	private String redirect_url;
	private String img_url;
	private String parent_id;
	private String name_extend;
	private String avatar;
	private String click_avatar;
	private String is_child;
	private String redirect_type;
	private String timestamp;
	/**
	 * Defaults to false; apart from children, it is the only field that is not a string.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getE_name() {
		return e_name;
	}

	public void setE_name(String e_name) {
		this.e_name = e_name;
	}

	public String getMenu_type() {
		return menu_type;
	}

	public void setMenu_type(String menu_type) {
		this.menu_type = menu_type;
	}

	public String getMenu_children_show_type() {
		return menu_children_show_type;
	}

	public void setMenu_children_show_type(String menu_children_show_type) {
		this.menu_children_show_type = menu_children_show_type;
	}

	public List<TopChannel> getChildren() {
		return children;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getName_extend() {
		return name_extend;
	}

	public void setName_extend(String name_extend) {
		this.name_extend = name_extend;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getClick_avatar() {
		return click_avatar;
	}

	public void setClick_avatar(String click_avatar) {
		this.click_avatar = click_avatar;
	}

	public String getIs_child() {
		return is_child;
	}

	public void setIs_child(String is_child) {
		this.is_child = is_child;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public void setRedirect_type(String redirect_type) {
		this.redirect_type = redirect_type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
