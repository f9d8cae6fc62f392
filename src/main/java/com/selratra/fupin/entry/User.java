/*
 * Getter-only account record with login name, profile fields, uid, token and type, all strings;
 * isFellow and fake are strings too, not booleans, so checks on them compare text.
 */
package com.selratra.fupin.entry;

public class User {
	private String loginName;
	private String name;
	private String id;
	private String gender;
	private String email;
	private String phone;
	private String province;
	private String namechange;
	private String uid;
	private String isFellow;
	private String fake;
	private String photo;
	/**
	 * As with every field here, no setter or constructor exists, so only reflection can fill it.
	 */
	private String token;
	private String type;

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getNamechange() {
		return namechange;
	}

	public String getUid() {
		return uid;
	}

	public String getIsFellow() {
		return isFellow;
	}

	public String getFake() {
		return fake;
	}

	public String getPhoto() {
		return photo;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}
}
