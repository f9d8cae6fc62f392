/*
 * Serializable record of one person with about two dozen fields and getters only. With no setters
 * or constructor, its private fields can only be filled by reflection or Java deserialization, and
 * any field read before that is null, or 0 for family_num.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class PersonEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String cunweihui;
	private String id_card;
	/**
	 * The only non-string field; as an int it reads 0 when never set, so a missing count and a
	 * zero count look the same.
	 */
	private int family_num;
	private String income;
	private String tel;
	private String occupation;
	private String familyNames;
	private String poor_reason;
	/**
	 * prAddon and ocpmAddon follow poor_reason and overcome_poverty_measure but are separate
	 * strings with their own getters.
	 */
	private String prAddon;
	private String overcome_poverty_measure;
	private String ocpmAddon;
	private String bank;
	private String account_num;
	private String address;
	private String responsible_person;
	private String create_date;
	private String phone_num;
	private String status;
	private String picture;
	private String images;
	private String s1;
	private String s2;
	private String s3;
	private String s4;

	public String getName() {
		return name;
	}

	public String getCunweihui() {
		return cunweihui;
	}

	public String getId_card() {
		return id_card;
	}

	public int getFamily_num() {
		return family_num;
	}

	public String getIncome() {
		return income;
	}

	public String getTel() {
		return tel;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getFamilyNames() {
		return familyNames;
	}

	public String getPoor_reason() {
		return poor_reason;
	}

	public String getPrAddon() {
		return prAddon;
	}

	public String getOvercome_poverty_measure() {
		return overcome_poverty_measure;
	}

	public String getOcpmAddon() {
		return ocpmAddon;
	}

	public String getBank() {
		return bank;
	}

	public String getAccount_num() {
		return account_num;
	}

	public String getAddress() {
		return address;
	}

	public String getResponsible_person() {
		return responsible_person;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public String getStatus() {
		return status;
	}

	public String getPicture() {
		return picture;
	}

	public String getImages() {
		return images;
	}

	public String getS1() {
		return s1;
	}

	public String getS2() {
		return s2;
	}

	public String getS3() {
		return s3;
	}

	public String getS4() {
		return s4;
	}
}
