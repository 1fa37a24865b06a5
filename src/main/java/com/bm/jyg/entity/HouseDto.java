/*
 * Summarizes one building with its id, name, price, image, type, expiry, agent count, commission
 * and city.
 */
package com.bm.jyg.entity;

public class HouseDto {
	
	public String infoId;

	public String buildingName;

	public String averagePrice;

	public String buildingImageUrl;

	public String projectType;

	public String cooperatioendingTime; //项目过期时间
	public String agentCount;
	public String commission;
	public String cityId;
	public String cityName;
}
