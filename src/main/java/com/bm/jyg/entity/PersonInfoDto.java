/*
 * Carries an agent's profile as strings: identity, contact details, photo and card URLs, company,
 * store, city, level and approval flags. It has the same fields in the same order as User, but it
 * is not Serializable.
 */
package com.bm.jyg.entity;

public class PersonInfoDto {
	public String userId;
	public String userName;
	public String age;
	public String experience;
	public String image;
	public String url;
	public String inviterPhone;
	public String mobileEmailAddress;
	public String telephoneNumber;
	public String mobileNumber;
	public String appMGImageUrl;
	public String titleMultiUrl;
	public String identityNoUrl;
	public String identityNo;
	public String companyId;
	public String companyName;
	public String storeId;
	public String storeName;
	public String cityId;
	public String cityName;
	public String userLevel;
	public String personApproveFlag;
	public String companyApproveFlag;
	public String businessCardUrl;
	
}
