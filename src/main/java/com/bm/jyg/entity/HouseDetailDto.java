package com.bm.jyg.entity;

public class HouseDetailDto {
	
	/**
	 * This field is private and has no accessors, so only this class can read or set it.
	 */
	private BuildingSalesCooperationRuleDto buildingSalesCooperationRule;//合作规则信息
	

}
