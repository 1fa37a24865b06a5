/*
 * One server city, whose name is matched against the picked row's name to find its id.
 */
package com.bm.jyg.activity.city;

public class cityDto
{
	public String	cityId;
	public String	cityName;
}
