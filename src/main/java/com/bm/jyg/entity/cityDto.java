/*
 * Pairs a city id with its name.
 */
package com.bm.jyg.entity;

public class cityDto {
	
	public String cityId;
	public String cityName;

}
