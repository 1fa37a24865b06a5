/*
 * Pairs a list of cityDto entries with a search keyword.
 */
package com.bm.jyg.entity;

import java.util.List;

public class CityListDto {
	public List<cityDto> cityList;
	public String keyWord;//{"keyWord":"ss"}---返回格式搜索关键字Keyword

}
