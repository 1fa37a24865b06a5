/*
 * Server group of cities: a keyWord and its cityList, read by Gson.
 */
package com.bm.jyg.activity.city;

import java.util.List;

public class CityListDto
{
	public String keyWord;
	public List<cityDto> cityList;
}
