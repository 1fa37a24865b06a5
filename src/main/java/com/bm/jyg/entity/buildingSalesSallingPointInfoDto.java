/*
 * Holds a building's selling points as text: offers, developer, handover standard, competitive
 * edge, living facilities, price edge, nearby schools and transport. A delete flag and create and
 * update audit fields follow, as in the other buildingSales classes.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

public class buildingSalesSallingPointInfoDto implements Serializable {
	private static final long serialVersionUID = 5142120132075376186L;
	
	public String pointId;
	public String buildingSalesInfoId;
	public String preferential;//优惠信息
	public String developerInfo;//开发商信息
	public String houseArea;//交房标准
	public String competitiveAdvantage;//竞争优势
	public String livingSupportingFacilities;//生活配套设施
	public String priceAdvantage;//项目价格优势
	public String schoolSupportingFacilities;//周边配套中小学
	public String trafficSupportingFacilities;//周边配套交通
	public String deleteFlag;
	public String createUser;
	public String createDate;
	public String lastUpdateDate;
	public String lastUpdateUser;
	

}
