/*
 * Holds the building name, city name and project type for a report.
 */
package com.bm.jyg.entity;

public class ReportUnderHouseInfoDto {
	public String buildingName;
	public String cityName;
	public String projectType;
	

}
