/*
 * Holds an agent's profile as strings: identity, contact details, photo and card URLs, company,
 * store, city, level and approval flags.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

public class User implements Serializable {
	

	
	/**
	 * A fixed serialVersionUID keeps earlier serialized User objects readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -7819498102619483872L;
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
	
	
	public String appMGImageUrl;//个人中介证照片路径
	public String titleMultiUrl;
	
	public String 		identityNoUrl;
	public String identityNo;
	public String 	companyId;
	public String 	companyName;
	public String 	storeId;
	public String 	storeName;
	public String 	cityId;
	public String 	cityName;
	public String 	userLevel;
	public String 	personApproveFlag;
	public String 	companyApproveFlag;
	public String businessCardUrl;//名片上传地址
	
}
